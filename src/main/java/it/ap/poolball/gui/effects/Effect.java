package it.ap.poolball.gui.effects;

import it.ap.poolball.gui.Geometry;
import it.ap.poolball.gui.shape.Drawable;

public interface Effect extends Drawable {
	
	/** 
	 * Returns false when this effect is done.
	 */
	public boolean isActive();
	
	/**
	 * Advances one frame; callers keep calling it until isActive returns false.
	 */
	public void update(Geometry geometry);
	
}
