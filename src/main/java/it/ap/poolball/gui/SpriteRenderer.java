/*
 * Static drawing helpers for sprites taken from ImageCache images. They tile an image over a
 * clipped shape, draw digit glyphs cut from number strips, and draw text from a strip of printable
 * ASCII characters. They also draw whole images or sub-regions, placed by alignment bits (12
 * center, 8 right, 3 middle, 2 bottom). The methods that return a Shape give the screen rectangle
 * they covered, and drawDigit returns how far to move right for the next glyph.
 */
package it.ap.poolball.gui;

import it.ap.physics.Vector2;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

public class SpriteRenderer {

	private static final SilentImageObserver observer = new SilentImageObserver();
	
	public static double angle(Vector2 v) {
		// atan2(y, x) negated: (1, 0) gives 0 and (0, 1) gives -π/2.
		return 0.0 - Math.atan2(v.getY(), v.getX());
	}
	
	// Changes rect so it will include extra pixels around it
	public static Rectangle2D inflate(Rectangle2D rc, int sz) {
		// Rectangle2D.add grows the rectangle to contain each point, so both corners move out by
		// sz; rc itself is changed and then returned.
		rc.add(rc.getMinX() - sz, rc.getMinY() - sz);
		rc.add(rc.getMaxX() + sz, rc.getMaxY() + sz);
		return rc;
	}
	
	// Fills area given by shape.bounds with image, clipped on shape
	public static void tileImage(Graphics2D g, Image img, Shape shape, ImageObserver observ) {
		Shape clip = g.getClip();
		g.setClip(shape);

		Rectangle2D rc = shape.getBounds2D();
		// Tiles start at the truncated top-left corner of the bounds, and the clip set above trims
		// tiles that overhang the shape.
		for (int x = (int)rc.getMinX(); x < (int)rc.getMaxX(); x += img.getWidth(observ)) {
			for (int y = (int)rc.getMinY(); y < (int)rc.getMaxY(); y += img.getHeight(observ))
				g.drawImage(img, x, y, observ);
		}
		
		// Restore clip
		g.setClip(clip);
	}
	
	// Font types: 1 = red/blue numbers, 2 = score numbers
	
	private static boolean isScaled(int type, int size) {
		switch (type) {
			case 2:
				return true;
			default:
				return false;
		}
	}
	
	private static int glyphWidth(int type, int size) {
		switch (type) {
			case 1:
				return 12;
			case 2:
				if (size == 1)
					return 29;
				else if (size == 2)
					return 16;
		}
		return 0;
	}
	
	private static int glyphHeight(int type, int size) {
		switch (type) {
			case 1:
				return 17;
			case 2:
				if (size == 1)
					return 39;
				else if (size == 2)
					return 28;
		}
		return 0;
	}
	
	private static int glyphGap(int type, int size) {
		switch (type) {
			case 1:
				return 1;
			case 2:
				if (size == 1)
					return 0;
				else if (size == 2)
					return 0;
		}
		return 0;
	}
	
	private static int glyphAdvance(int type, int size) {
		if (type == 2 && size == 2)
			return 2;
		return glyphGap(type, size);
	}
	
	public static int drawDigit(Graphics2D g, int x, int y, int digit, int type, int size, ImageObserver observ) {
		BufferedImage img;
		int gw = glyphWidth(type, size);
		int gh = glyphHeight(type, size);
		// Glyph cells sit gw + 1 - gap pixels apart in the strip: 12 for type 1, 30 for type 2
		// size 1, and 17 for type 2 size 2.
		int glyphnSize = gw + 1 - glyphGap(type, size);
		
		if (type == 1) {
			if (size == 1)
				img = ImageCache.redNumbers();
			else if (size == 2)
				img = ImageCache.blueNumbers();
			else
				return 0;
		}
		else if (type == 2) {
			if (size == 1)
				img = ImageCache.scoreNumbers();
			else if (size == 2)
				img = ImageCache.smallScoreNumbers();
			else
				return 0;
		}
		else
			return 0;
		
		int xg;
		// Type 2 strips take the cell after 9 for any value above 9. Type 1 uses digit % 10, so a
		// value of 10 draws the 0 glyph.
		if (digit > 9 && isScaled(type, size))
			xg = glyphnSize * 10;
		else
			xg = digit % 10 * glyphnSize;

		// Align 5 passes none of the center, right, middle or bottom tests in drawImageRegion, so
		// the glyph's top-left corner goes at (x, y).
		drawImageRegion(g, img, x, y, xg, 0, gw, gh, 5, observ);
		
		// The step to the next glyph is 13 for type 1, 29 for type 2 size 1, and 18 for type 2
		// size 2.
		return gw + glyphAdvance(type, size);
	}
	
	public static void drawChar(Graphics2D g, int xs, int ys, char c, ImageObserver iobs) {
		int xe = xs + charWidth();
		int ye = ys + fontHeight();
	
		// Characters outside '!'..'~', space included, draw nothing but still take a cell in
		// drawText. The source x steps by 10 per character, so '#' starts at 20.
		if (c >= '!' && c <= '~') {
			final int sx1 = (c - '!') * (charWidth() + charSpacing());
			final int sx2 = sx1 + charWidth();

			g.drawImage(ImageCache.textImage(), xs, ys, xe, ye, sx1, 0, sx2, fontHeight(), observer);
		}
	}
	
	public static void drawNumber(Graphics2D g, int value, int slots, int type, int size, int x, int y, ImageObserver iobs) {
		int digits;
		if (value < 10)
			digits = 1;
		else if (value < 100)
			digits = 2;
		else
			digits = 3;

		// A negative slot count means exactly as many slots as digits; a larger count pads on the
		// left.
		if (slots < 0)
			slots = digits;
		// x and y arrive as the center of the number. Two type 1 slots span 2*12 + 1 = 25 pixels,
		// so x moves left by 12.
		x -= (slots * glyphWidth(type, size) + (slots - 1) * glyphAdvance(type, size)) / 2;
		y -= glyphHeight(type, size) / 2;
		
		for (int i = 1; i <= slots; i++) {
			int div = (int)Math.pow(10.0, slots - i);
			int d;
			// Slots ahead of the first real digit get the value 10; value 7 in 3 slots draws 10,
			// 10, 7.
			if (i > slots - digits)
				d = value / div;
			else
				d = 10;
			x += drawDigit(g, x, y, d, type, size, iobs);
			value %= div;
		}
	}
	
	public static void drawNumberAt(Graphics2D g, int value, int type, int size, int x, int y, ImageObserver iobs) {
		drawNumber(g, value, -1, type, size, x, y, iobs);
	}
	
	public static int fontHeight() {
		return 17;
	}
	
	public static int charWidth() {
		return 9;
	}
	
	public static int charSpacing() {
		return 1;
	}
	
	public static Shape drawText(Graphics2D g, String str, int x, int y, int align, ImageObserver obs) {
		final int len = str.length();
		// Three characters are 3*9 + 2*1 = 29 pixels wide, so centering moves x left by 14.
		if ((align & 12) == 12)
			x -= (len * charWidth() + (len - 1) * charSpacing()) / 2;
		else if ((align & 8) == 8)
			x -= len * charWidth() + (len - 1) * charSpacing();
		
		if ((align & 3) == 3)
			y -= fontHeight() / 2;
		else if ((align & 2) == 2)
			y -= fontHeight();
		else
			y--;
		
		for (int i = 0; i < len; i++)
			drawChar(g, x + i *  (charWidth() + charSpacing()), y, str.charAt(i), obs);
			
		// The returned width includes a spacing after the last character, so it is one pixel wider
		// than the width used for alignment.
		return new Rectangle2D.Double(x, y, len * (charWidth() + charSpacing()), fontHeight());
	}
	
	public static Shape drawImageRegion(Graphics2D g, BufferedImage img, int x, int y, int pxs, int pys, int w, int h, int align, ImageObserver obs) {
		// Keep size in image bounds
		if (h > img.getHeight() - pys)
			h = img.getHeight() - pys;
		if (w > img.getWidth() - pxs)
			w = img.getWidth() - pxs;
			
		if ((align & 12) == 12)
			x -= w / 2;
		else if ((align & 8) == 8)
			x -= w;
		
		if ((align & 3) == 3)
			y -= h / 2;
		else if ((align & 2) == 2)
			y -= h;
		
		g.drawImage(
			img,
			x, y, x + w, y + h,
			pxs, pys, pxs + w, pys + h,
			obs
		);
			
		return new Rectangle2D.Double(x, y, w, h);
	}
	
	public static Shape drawImageAligned(Graphics2D g, BufferedImage img, int x, int y, int align, ImageObserver obs) {
		if ((align & 12) == 12)
			x -= img.getWidth() / 2;
		else if ((align & 8) == 8)
			x -= img.getWidth();
		
		if ((align & 3) == 3)
			y -= img.getHeight() / 2;
		else if ((align & 2) == 2)
			y -= img.getHeight();
		
		g.drawImage(
			img,
			x, y,
			obs
		);
			
		return new Rectangle2D.Double(x, y, img.getWidth(), img.getHeight());
	}
	
	// val = 0..255
	public static int withAlpha(int col, int val) {
		// The shift is done in long, so a val of 128 or more sets the top bit. After the cast back
		// to int, col 0x123456 with val 128 becomes 0x80123456, a negative int.
		return (int)((col & 0xffffff) | (long)val << 24);
	}

}
