/*
 * Draws a horizontal row of images and turns mouse events on it into hover marks and a click on
 * one item. The constructor makes a hover image for each item that has none and sums the row's
 * width and tallest height. getItemX and getItemY place every item from alignment, origin and the
 * owner's stage size, so paint and hitTest always agree. handlePress records the item under a left
 * press, handleMove marks the items under a pointer moved with no button held, and handleRelease
 * calls the listener only when the left release lands on that same item.
 */
package it.ap.poolball.gui.tutorial;

import it.ap.state.StateHolder;
import it.ap.poolball.gui.Widget;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.ArrayList;

public class ImageStrip {
	
	/**
	 * totalWidth is the widths of all images plus one spacing between neighbours, e.g. widths 40
	 * and 60 with spacing 10 give 110; maxHeight is the tallest image.
	 */
	private int originX, originY, spacing, maxHeight, totalWidth, alignment;
	/**
	 * Index of the item hit by the last left press, or -1 when none was hit.
	 */
	private int selectedIndex = -1;
	/**
	 * selected[i] is true while item i is drawn with its hover image.
	 */
	private boolean selected[];
	private BufferedImage[] images, hoverImages;
	private StripListener listener; 
	private Widget owner;

	public ImageStrip(Widget owner, StripListener listener,
			BufferedImage[] images, BufferedImage[] hoveritems, int alignment) 
	{
		this(owner, listener, images, hoveritems, alignment, 10);
	}
	
	public ImageStrip(Widget owner, StripListener listener,
			BufferedImage[] images, BufferedImage[] hoveritems, int alignment, int spacing) 
	{
		this.images = images;
		this.alignment = alignment;
		totalWidth = 0;
		this.listener = listener;
		this.owner = owner;
		this.spacing = spacing;
		
		selected = new boolean[images.length];
		
		// A given hover array is stored as is, and its null slots are filled in place by the loop
		// below.
		if( hoveritems != null )
			hoverImages = hoveritems;
		else {
			hoverImages = new BufferedImage[images.length];
			for(int i = 0; i < images.length; i++)
				hoverImages[i] = null;
		}
	
		maxHeight = 0;
		
		for(int i = 0; i < images.length; i++) {
			selected[i] = false;
			
			if( hoverImages[i] == null ) {
				// The generated hover image is a copy of the item with white at alpha 80 of 255
				// painted over it, so it looks lighter.
				hoverImages[i] = new BufferedImage(images[i].getWidth(), images[i].getHeight(), 
						BufferedImage.TYPE_4BYTE_ABGR);
				Graphics2D gr = hoverImages[i].createGraphics();
				gr.drawImage(images[i], 0, 0, null);
				gr.setColor(new Color(255,255,255, 80));
				
				gr.fillRect(0, 0, hoverImages[i].getWidth(), hoverImages[i].getHeight());
				gr.dispose();
			}
			
			// Spacing is added only before items after the first.
			if( totalWidth > 0 )
				totalWidth += spacing;

			totalWidth += images[i].getWidth();
			
			if( maxHeight < images[i].getHeight() )
				maxHeight = images[i].getHeight();
		}
	}

	public void handleRelease(int button, int x, int y) {
		if( button == MouseEvent.BUTTON1 ) {
			// Starting at -2 means a release over no item never matches the -1 left by a press
			// that hit nothing.
			int index = -2;
			for(int i = 0; i < selected.length; i++) {
				boolean h = hitTest(i, x, y);
				selected[i] = h;
				if( h )
					index = i;
			}
			
			// A click counts only when press and release hit the same item.
			if( index == selectedIndex ) {
				StateHolder.getCurrent().notifySelect();
				listener.onStripSelected(this, selectedIndex);
			}
			owner.redraw(false);
		}
	}

	public void handleMove(int button, int x, int y) {
		boolean change = false;
		
		// Hover marks change only on moves with no button held.
		if( button == MouseEvent.NOBUTTON ) {
			for(int i = 0; i < selected.length; i++) {
				boolean h = hitTest(i, x, y);
				if( selected[i] != h ) {
					selected[i] = h;
					change = true;
					owner.redraw(false);
				}
			}
		}
		
		if( change )
			StateHolder.getCurrent().notifyHover();
	}

	public void handlePress(int button, int x, int y) {
		// Reset first, so a press with any other button also cancels an earlier pick.
		selectedIndex = -1;
		
		if( button == MouseEvent.BUTTON1 ) {
			for(int i = 0; i < selected.length; i++) {
				selected[i] = false; 
				if( hitTest(i,x,y) ) {
					StateHolder.getCurrent().notifyPress();
					selectedIndex = i;
					break;
				}
			}
			
			owner.redraw(false);
		}
	}	

	public void paint(Graphics2D gr, ArrayList<Shape> shapes, boolean collectShapes, ImageObserver o) 
	{
		for(int i = 0; i < images.length; i++) {
			BufferedImage im;
			
			if( selected[i] )
				im = hoverImages[i];
			else
				im = images[i];
			
			int x = getItemX(i);
			int y = getItemY(i);

			// Either image is drawn at the same spot; the collected rectangle uses the size of the
			// image actually drawn.
			gr.drawImage(im, x, y, o);
			
			if( collectShapes )
				shapes.add( new Rectangle2D.Double(x, y, im.getWidth(), im.getHeight()) );
		}
	}

	public void setOrigin(int x, int y) {
		// The owner redraws only when a coordinate really changed.
		if( x != originX ) {
			originX = x;
			owner.redraw(false);
		}
		
		if( y != originY ) {
			originY = y;
			owner.redraw(false);
		}
	}
	
	// alignment 0 centres the strip on the stage, the others place it relative to the origin
	private int getItemX(int idx) {
		// With alignment 1 or 2, origin 500, totalWidth 110, a first image 40 wide and spacing 10,
		// item 0 starts at 445 and item 1 at 495; alignment 3 puts the left edge at the origin and
		// 4 puts the right edge there.
		switch(alignment) {
		case 0:
		{
			int x = (owner.getStageWidth() - totalWidth) / 2;
			for(int i = 0; i < idx; i++)
				x += images[i].getWidth() + spacing;
			
			return x;
		}
		
		case 1:
		case 2:
		{
			int x = originX - totalWidth / 2;
			for(int i = 0; i < idx; i++)
				x += images[i].getWidth() + spacing;
			
			return x;
		}
		
		case 3:
		{
			int x = originX;
			for(int i = 0; i < idx; i++)
				x += images[i].getWidth() + spacing;
			
			return x;
		}
		
		case 4:
		{
			int x = originX - totalWidth;
			for(int i = 0; i < idx; i++)
				x += images[i].getWidth() + spacing;
			
			return x;
		}
		
		default:
			return -1;
		}
	}

	private int getItemY(int idx) {
		// Alignment 0 puts the top edge at half the stage height, 1 and 4 put it at originY, and 2
		// and 3 centre the tallest image on originY.
		switch(alignment) {
		case 0:
			return owner.getStageHeight() / 2;
		
		case 1:
		case 4:
			return originY;
		
		case 2:
		case 3:
			return originY - maxHeight / 2;
		
		default:
			return -1;
		}
	}

	private boolean hitTest(int idx, int x, int y) {
		int x0 = getItemX(idx);
		int y0 = getItemY(idx);
		
		// The bounds are half-open and use the normal image's size, not the hover image's.
		return x >= x0 && x < x0 + images[idx].getWidth() &&
			y >= y0 && y < y0 + images[idx].getHeight();
			
	}

	
}
