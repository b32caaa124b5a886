package it.ap.poolball.gui;

/**
 * World-to-screen mapping: lengths both ways and the screen x and y of a world point, plus the
 * area's width and height.
 */
public interface Geometry {

	public double toScreenLength(double length);

	public double fromScreenLength(double length);

	public double toScreenX(double x);

	public double toScreenY(double y);
	
	public int getWidth();
	
	public int getHeight();
}
