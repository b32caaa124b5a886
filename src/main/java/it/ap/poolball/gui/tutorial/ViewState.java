/*
 * Holds the last game status values given to setState, including the drag counts, and reports
 * whether any changed. Its paint, collectShapes and setCells do nothing, so an instance draws an
 * empty status bar; RankPanel extends it to draw the values.
 */
package it.ap.poolball.gui.tutorial;

import it.ap.state.StateHolder;
import it.ap.poolball.gui.Widget;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.util.ArrayList;

public class ViewState {
	
	/**
	 * Only setState writes these; they start at zero and false.
	 */
	protected int team, homeGoals, awayGoals, half, move, moves;
	protected boolean computerTurn, choosing;
	protected int[] drags = null;
	protected Widget owner;
	
	public ViewState(Widget owner) {
		this.owner = owner;
	}

	public int getLayer() {
		// RankPanel returns 1 and passes the layer to its number and icon drawing.
		return 2;
	}

	public void collectShapes(ArrayList<Shape> shapes) {
	}

	public void paint(Graphics2D graphics2d, boolean collectShapes, boolean force, ImageObserver o) {
	}

	public void setCells(int[][] c) {
	}

	public int getHomeGoals() {
		return homeGoals;
	}

	public int getAwayGoals() {
		return awayGoals;
	}

	/**
	 * Returns true if any field differs from the stored one. drags must not be null, and its
	 * values are copied element by element, so the caller's array is never stored.
	 */
	public boolean setState(int team, boolean computerTurn, boolean choosing, int homeGoals, int awayGoals, int half, 
			int move, int moves, int [] drags ) {
		boolean change = false;
		
		if( team != this.team ) {
			this.team = team;
			change = true;
		}
		
		if( computerTurn != this.computerTurn ) {
			this.computerTurn = computerTurn;
			change = true;
		}
		
		if( choosing != this.choosing ) {
			this.choosing = choosing;
			change = true;
		}
		
		if( homeGoals != this.homeGoals ) {
			this.homeGoals = homeGoals;
			change = true;
		}
		
		if( awayGoals != this.awayGoals ) {
			this.awayGoals = awayGoals;
			change = true;
		}

		if( half != this.half ) {
			this.half = half;
			change = true;
		}
		
		if( move != this.move ) {
			// The notification fires before the new move is stored.
			StateHolder.getCurrent().playTurnEnd();
			this.move = move;
			change = true;
		}
		
		if( moves != this.moves ) {
			this.moves = moves;
			change = true;
		}
		
		
		// A first call or a length change allocates a zeroed array and already counts as a change,
		// so an all-zero drags array still returns true.
		if( this.drags == null ) {
			this.drags = new int[drags.length];
			change = true;
		}
		
		if( this.drags.length != drags.length ) {
			this.drags = new int[drags.length];
			change = true;
		}
		
		for(int i = 0; i < drags.length; i++) {
			if( this.drags[i] != drags[i] ) {
				this.drags[i] = drags[i];
				change = true;
			}
		}
		
		return change;
	}

	public int getZOrder() {
		// RankPanel returns 69 for the same role.
		return 0;
	}
}
