/*
 * Animates a shrinking copy of a ball's appearance. The constructor copies the ball's centre,
 * radius and paint settings once. Each update scales the radius by 0.9, and drawing fills and
 * outlines a circle of the current radius around the fixed centre until the radius is no longer
 * positive.
 */
package it.ap.poolball.gui.effects;

import it.ap.physics.MathUtil;
import it.ap.poolball.gui.Geometry;
import it.ap.poolball.gui.shape.CachedBallShape;
import it.ap.poolball.gui.tutorial.PaintFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.image.ImageObserver;

public class FadingBall implements Effect {
	
	public double x, y, radius;
	public int paintType, firstColor, secondColor;
	
	public FadingBall(CachedBallShape ball0) {
		x = ball0.centerX;
		y = ball0.centerY;
		radius = ball0.radius;
		paintType = ball0.paintType;
		firstColor = ball0.firstColor;
		secondColor = ball0.secondColor;
	}

	@Override
	public void draw(Geometry g, ImageObserver observer, Graphics2D g2) {
		if (!isActive())
			return;
		Shape shape = getShape(g);
		g2.setPaint(PaintFactory.createRadialPaint(paintType, firstColor, secondColor, (int) g.toScreenX(x), (int) g.toScreenY(y), (int) g.toScreenLength(radius)));
		g2.fill(shape);
		g2.setPaint(new Color(0,0,0));
		g2.draw(shape);
	}

	@Override
	public void update(Geometry g) {
		// Ten percent smaller per update, e.g. 10 → 9 → 8.1; the effect only ends once clampTiny
		// returns a value that is not positive.
		radius = MathUtil.clampTiny(radius * 0.9d);
	}

	@Override
	public boolean isActive() {
		return radius > 0;
	}

	@Override
	public Shape getShape(Geometry g) {
		// Offsetting by the radius keeps the circle centred on x, y as it shrinks; each coordinate
		// is mapped through the geometry.
		double cx = Math.round(g.toScreenX(x - radius));
		double cy = Math.round(g.toScreenY(y - radius));
		double dia = Math.round(g.toScreenLength(radius * 2));
		return new Ellipse2D.Double(cx, cy, dia, dia);
	}

}
