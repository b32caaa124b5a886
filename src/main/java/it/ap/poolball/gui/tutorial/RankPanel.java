/*
 * Draws the bottom status cell from the values stored by ViewState.setState. The content sits in a
 * 206 by 58 cell centred at the bottom of the stage, with the drag counters in the lower-left and
 * lower-right corners. A paint with collectShapes set rebuilds the shapes list from what it draws,
 * and collectShapes later hands those areas to the caller. setState sets dirty whenever any stored
 * value changed.
 */
package it.ap.poolball.gui.tutorial;

import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.Widget;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.util.ArrayList;

/**
 * Bottom status cell showing the two goal counts, a "half move/moves" line and up to two drag
 * counters. It repaints only when its state changed or a repaint is forced.
 */
public class RankPanel extends ViewState {

	/**
	 * Kept by setCells, but not read by this class's drawing.
	 */
	protected int[][] cells = null;
	/**
	 * Areas drawn by the last paint that collected shapes.
	 */
	protected ArrayList<Shape> shapes = new ArrayList<Shape>(); 
	
	/**
	 * Starts true so the first paint draws.
	 */
	protected boolean dirty = true;
	
	public RankPanel(Widget owner) {
		super(owner);
	}

	public int getLayer() {
		return 1;
	}

	public void collectShapes(ArrayList<Shape> shapes) {
		// Handing out the areas also marks the panel dirty, so the next paint draws over them
		// again.
		dirty = true;
		shapes.addAll(this.shapes);
	}

	public final void paint(Graphics2D graphics2d, boolean collectShapes,
			boolean force, ImageObserver o) {
		if( collectShapes )
			shapes.clear();
		
		if( dirty || force )
			paintContent(graphics2d, shapes, collectShapes, o);
		
		// Cleared even when nothing was drawn.
		dirty = false;
	}

	protected void paintContent(Graphics2D graphics2d, ArrayList<Shape> shapes,
			boolean collectShapes, ImageObserver o) {
		final int cellHeight = 58;
		final int cellWidth = 206;
		
		// A stage 800 wide gives a left margin of 297.
		int leftMargin = (owner.getStageWidth() - cellWidth) / 2;
		int topMargin = owner.getStageHeight() - cellHeight;
		
		if( collectShapes )
			shapes.add(new Rectangle2D.Double(leftMargin, topMargin, cellWidth, cellHeight));
		
		// The two goal counts sit 70 pixels in from each side of the cell and 20 below its top.
		SpriteRenderer.drawNumberAt(graphics2d, homeGoals, getLayer(), 1, leftMargin + 70, topMargin + 20, o);
		SpriteRenderer.drawNumberAt(graphics2d, awayGoals, getLayer(), 2, leftMargin + cellWidth - 70, topMargin + 20, o);
		
		// Only 1, 2 and 3 get st/nd/rd, every other value gets "th". Half 2, move 3, moves 5
		// gives "2nd  3/5".
		StringBuilder sb = new StringBuilder(Integer.toString(half));
		if( half == 1 )
			sb.append("st  ");
		else if( half == 2 )
			sb.append("nd  ");
		else if( half == 3 )
			sb.append("rd  ");
		else
			sb.append("th  ");
		
		sb.append(move);
		sb.append("/");
		sb.append(moves);

		SpriteRenderer.drawText(graphics2d, sb.toString(),
				owner.getStageWidth() / 2, owner.getStageHeight() - 5, 14, o);
		
		// drags[0] is drawn at the left with the team 1 icon and drags[1] at the right with the
		// team 2 icon; the count is shown as an absolute value, and only a positive value gets a
		// translucent white box with a black outline around text and icon, grown by 3.
		if( drags != null ) {
			if( drags.length > 0 ) {
				Shape shape = SpriteRenderer.drawText(graphics2d, Math.abs(drags[0]) + "x", 28, owner.getStageHeight() - 20, 11, o);
				Rectangle2D backgroundRect = shape.getBounds2D();
				if( collectShapes )
					shapes.add(shape);
				
				shape = SpriteRenderer.drawImageAligned(graphics2d, ImageCache.canDragImage(1, getLayer()), 30, owner.getStageHeight() - 20, 7, o);
				backgroundRect.add(shape.getBounds2D());
				if( collectShapes )
					shapes.add(shape);
			
				if( drags[0] > 0 ) {
					SpriteRenderer.inflate(backgroundRect, 3);
					graphics2d.setPaint(new Color(255, 255, 255, 60));
					graphics2d.fill(backgroundRect);
					graphics2d.setPaint(new Color(0,0,0));
					graphics2d.draw(backgroundRect);
					if( collectShapes )
						shapes.add(backgroundRect);
				}
			}
			
			if( drags.length > 1 ) {
				Shape shape = SpriteRenderer.drawText(graphics2d, Math.abs(drags[1]) + "x", owner.getStageWidth() - 32, owner.getStageHeight() - 20, 11, o);
				Rectangle2D backgroundRect = shape.getBounds2D();
				if( collectShapes )
					shapes.add(shape);
				
				shape = SpriteRenderer.drawImageAligned(graphics2d, ImageCache.canDragImage(2, getLayer()), owner.getStageWidth() - 30, owner.getStageHeight() - 20, 7, o);
				backgroundRect.add(shape.getBounds2D());
				if( collectShapes )
					shapes.add(shape);
			
				if( drags[1] > 0 ) {
					SpriteRenderer.inflate(backgroundRect, 3);
					graphics2d.setPaint(new Color(255, 255, 255, 60));
					graphics2d.fill(backgroundRect);
					graphics2d.setPaint(new Color(0,0,0));
					graphics2d.draw(backgroundRect);
					if( collectShapes )
						shapes.add(backgroundRect);
				}
			}
		}
	}

	/**
	 * Stores the array reference without copying.
	 */
	public void setCells(int[][] c) {
		cells = c;
	}

	public boolean setState(int team, boolean computerTurn, boolean choosing,
			int homeGoals, int awayGoals, int half, int move, int moves,
			int[] drags) {
		boolean change = super.setState(team, computerTurn, choosing, homeGoals,
				awayGoals, half, move, moves, drags);

		if( change )
			dirty = true;
		
		return change;
	}

	/**
	 * Above the plain ViewState's 0.
	 */
	public int getZOrder() {
		return 69;
	}
}
