package it.ap.poolball.gui.tutorial;

import it.ap.state.StateHolder;
import it.ap.poolball.gui.Widget;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.util.ArrayList;

/**
 * Base status renderer that keeps the state but paints nothing. TutorialView uses it before step
 * 16 so the status bar stays empty.
 */
public class ViewState {
	
	protected int phase, homeGoals, awayGoals, place, kind, total;
	protected boolean enabled, highlighted;
	protected int[] scores = null;
	protected Widget owner;
	
	public ViewState(Widget owner) {
		this.owner = owner;
	}

	public int getLayer() {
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
	 * Returns true if any field differs from the stored one. scores must not be null, and its
	 * values are copied element by element, so the caller's array is never stored.
	 */
	public boolean setState(int phase, boolean enabled, boolean highlight, int homeGoals, int awayGoals, int place, 
			int kind, int total, int [] scores ) {
		boolean change = false;
		
		if( phase != this.phase ) {
			this.phase = phase;
			change = true;
		}
		
		if( enabled != this.enabled ) {
			this.enabled = enabled;
			change = true;
		}
		
		if( highlight != highlighted ) {
			this.highlighted = highlight;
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

		if( place != this.place ) {
			this.place = place;
			change = true;
		}
		
		if( kind != this.kind ) {
			// The notification fires before the new kind is stored.
			StateHolder.getCurrent().playTurnEnd();
			this.kind = kind;
			change = true;
		}
		
		if( total != this.total ) {
			this.total = total;
			change = true;
		}
		
		
		// A fresh array is all zeros, so the loop below fills it. A new or resized array always
		// counts as a change.
		if( this.scores == null ) {
			this.scores = new int[scores.length];
			change = true;
		}
		
		if( this.scores.length != scores.length ) {
			this.scores = new int[scores.length];
			change = true;
		}
		
		for(int i = 0; i < scores.length; i++) {
			if( this.scores[i] != scores[i] ) {
				this.scores[i] = scores[i];
				change = true;
			}
		}
		
		return change;
	}

	public int getZOrder() {
		return 0;
	}
}
