/*
 * Shows text on a 20-pixel-high strip at y=30. The strip first fades in by 20 alpha per update.
 * Then the text slides in from the right edge 10 pixels per update. Once slide passes the view
 * width plus a hold time of ten per character, the strip fades out and the effect marks itself
 * finished.
 */
package it.ap.poolball.gui.effects;

import it.ap.poolball.gui.Geometry;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.tutorial.PaintFactory;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

public class TextBanner implements Effect {

	int paintType, firstColor, secondColor, alpha;
	int slide, holdTime;
	String text;
	boolean finished;
	
	public TextBanner(int type, int first, int second, String text) {
		paintType = type;
		firstColor = first;
		secondColor = second;
		alpha = 0;
		slide = 0;
		finished = false;
		this.text = text;
		holdTime = text.length() * 10;
	}
	
	@Override
	public boolean isActive() {
		return !finished;
	}

	@Override
	public void update(Geometry geometry) {
		// slide stays 0 until alpha reaches 255, which takes 13 updates (20, 40 … 240, then 260
		// clamped to 255), and the next update starts the slide.
		if (slide == 0) {
			// Fading in
			if (alpha < 255) {
				alpha += 20;
				if (alpha > 255)
					alpha = 255;
			}
			else
				slide += 10;
		}
		else {
			// Sliding to left or finished
			slide += 10;
			if (slide > geometry.getWidth() + holdTime) {
				// Finished sliding
				alpha -= 20;
				if (alpha <= 0) {
					alpha = 0;
					finished = true;
				}
			}
		}			
	}

	@Override
	public void draw(Geometry geometry, ImageObserver observer, Graphics2D g2) {
		if (finished)
			return;
		Rectangle2D shape1 = getShape(geometry);
		g2.setPaint(PaintFactory.createPaint(paintType, SpriteRenderer.withAlpha(firstColor, alpha), SpriteRenderer.withAlpha(secondColor, alpha), 30, 50));		
		g2.fill(shape1);
		// The text's x is the right edge minus slide, so it enters from the right and keeps moving
		// left.
		SpriteRenderer.drawText(g2, text, geometry.getWidth() - slide, 34, 5, observer);
	}
	
	@Override
	public Rectangle2D getShape(Geometry geometry) {
		return new Rectangle2D.Double(0, 30, geometry.getWidth(), 20);
	}
	
}
