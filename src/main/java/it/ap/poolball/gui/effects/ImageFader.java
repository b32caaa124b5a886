/*
 * Fades an image in and out at the centre of the view. Each update moves a progress counter by
 * one, up to 200 and then back down. Drawing turns progress into opacity: full from 100 upward,
 * proportional between 0 and 100, and nothing at or below 0. The effect finishes once progress
 * drops below -60.
 */
package it.ap.poolball.gui.effects;

import it.ap.poolball.gui.Geometry;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.RescaleOp;

public class ImageFader implements Effect {
	
	BufferedImage image;
	boolean finished = false;
	int progress, step;
	
	int imageWidth, imageHeight;
	
	public ImageFader(BufferedImage image) {
		this.image = image;
		imageWidth = image.getWidth();
		imageHeight = image.getHeight();
		progress = 0;
		step = 1;
	}

	@Override
	public boolean isActive() {
		return !finished;
	}

	@Override
	public void update(Geometry geometry) {
		progress += step;
		// With step 1 this means about 200 rising updates, then 261 falling ones from 200 to -61
		// before finished is set; the values at or below 0 draw nothing.
		if (progress > 200) {
			// Go back down again
			progress = 200;
			step = -step;
		}
		if (progress < -60)
			finished = true;
	}
	
	private int centerX(Geometry geometry) {
		return (geometry.getWidth() - imageWidth) / 2;
	}
	
	private int centerY(Geometry geometry) {
		return (geometry.getHeight() - imageHeight) / 2;
	}

	@Override
	public void draw(Geometry geometry, ImageObserver observer, Graphics2D g2) {
		if (finished)
			return;
		
		float a;
		if (progress >= 100)
			a = 1.0f;		
		else if (progress > 0)
			a = progress/100.0f;
		else
			// No need to draw anything
			return;
		
		// RescaleOp scales only the alpha band by a, so progress 50 draws at half opacity; the
		// top-left is offset so the image sits centred.
		g2.drawImage(image, new RescaleOp(new float[]{1f,1f,1f,a}, new float[]{0f,0f,0f,0f}, null), centerX(geometry), centerY(geometry));
	}

	@Override
	public Rectangle2D getShape(Geometry geometry) {
		int cx = centerX(geometry);
		int cy = centerY(geometry);
		return new Rectangle2D.Double(cx, cy, imageWidth, imageHeight);
	}
	
}
