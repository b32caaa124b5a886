package it.ap.poolball.gui;

/**
 * Easing curves over progress t, plus the area's width and height.
 */
public interface Geometry {

	public double easeIn(double t);

	public double easeOut(double t);

	public double easeInOut(double t);

	public double easeOutBounce(double t);
	
	public int getWidth();
	
	public int getHeight();
}
