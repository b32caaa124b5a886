/*
 * Draws a stack of horizontal tracks, one per color, each 13 pixels tall with a knob at a pixel
 * offset, and lets the left mouse button drag the knobs. mousePressed finds the track under the
 * cursor and moves its knob there at once. mouseDragged clamps the offset to 0..width, stores it
 * and notifies the listener, and mouseReleased ends the drag. setPosition turns an anchor point
 * into the top-left corner using the alignment bits, and asks the owner to redraw when that corner
 * moves.
 */
package it.ap.poolball.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class Slider {
	/**
	 * The caller's array is used as is, so dragging writes the knob offsets straight into it.
	 */
	private int[] positions;
	private int[] colors;

	private int width;
	private int gap = 0;
	private int x, y, layoutWidth, totalHeight;
	
	private int alignment; // alignment bits: 12 = center, 8 = right, 3 = middle, 2 = bottom
	private int anchorX, anchorY;
	
	private Widget owner;
	private int selectedIndex = -1;
	private SliderListener listener;
	
	public Slider(Widget p, SliderListener sll, int colr[], int[] vals, int w, int align) {
		owner = p;
		listener = sll;
		colors = colr;
		positions = vals;
		alignment = align;
		width = w;
		anchorX = anchorY = x = y = 0;
		
		// Each track takes 13 pixels plus the gap except the last; with gap 0, three colors give
		// 39.
		totalHeight = colr.length * (13 + gap) - gap;
		layoutWidth = width;
	}
	
	public void mouseReleased(int button, int x, int y) {
		if (button == 1)
			selectedIndex = -1;
	}
	
	public void mouseDragged(int button, int x2, int y2) {
		if (selectedIndex >= 0) {
			// The offset is taken from the aligned left edge, where the track is drawn. It is clamped
			// so the knob stays on the track.
			int x = x2 - this.x;
			if (x < 0)
				x = 0;
			if (x > width)
				x = width;
			positions[selectedIndex] = x;
			if (listener != null)
				listener.valueChanged(positions[selectedIndex], this, selectedIndex);
		}
	}
	
	private boolean hitsKnob(int x, int y, int idx) {
		if (x < this.x)
			return false;
		if (x > this.x + layoutWidth)
			return false;
			
		// With gap 0, track idx covers y from this.y + 13*idx to 13 pixels lower, both ends
		// included; idx 2 covers 26..39 below the top.
		if (y < this.y + (13 + gap) * idx)
			return false;
		if (y > this.y + 13 + (13 + gap) * idx)
			return false;
		return true;
	}
	
	public void mousePressed(int button, int x, int y) {
		selectedIndex = -1;
		if (button == 1) {
			// left
			for (int i = 0; i < positions.length; i++) {
				if (hitsKnob(x, y, i)) {
					selectedIndex = i;
					mouseDragged(button, x, y);
					break;
				}
			}
			owner.redraw(false);
		}
	}
	
	public void paint(Graphics2D g, ArrayList<Shape> shapes, boolean shape) {
		int yk = y;
		for (int i = 0; i < colors.length; i++) {
			g.setPaint(new Color(colors[i]));
			g.fillRect(x, yk + 5, width, 3);
			
			if (selectedIndex == i)
				g.setPaint(new Color(0xffffff));
			else
				g.setPaint(new Color(colors[i]));
			g.fillRect(x + positions[i] - 1, yk, 3, 13);
			g.setPaint(new Color(0));
			g.drawRect(x + positions[i] - 1, yk, 3, 13);
			
			if (shape)
				shapes.add(new Rectangle2D.Double(x - 1, yk, width + 2, 13));
			yk += 13 + gap;
		}
	}

	public void setPosition(int x, int y) {
		anchorX = x;
		anchorY = y;
		
		if ((alignment & 12) == 12)
			x -= layoutWidth / 2;
		else if ((alignment & 8) == 8)
			x -= layoutWidth;
			
		if ((alignment & 3) == 3)
			y -= totalHeight / 2;
		else if ((alignment & 2) == 2)
			y -= totalHeight;
		else
			y--;
			
		if (x != this.x) {
			this.x = x;
			owner.redraw(false);
		}
		if (y != this.y) {
			this.y = y;
			owner.redraw(false);
		}
	}

	public void setWidth(int w) {
		for (int i = 0; i < positions.length; i++)
			positions[i] *= (double)w / width;
		width = w;
		layoutWidth = width;
		setPosition(anchorX, anchorY);
	}
	
	public int getHeight() {
		return totalHeight;
	}

	public int getValue(int idx) {
		return positions[idx];
	}
}
