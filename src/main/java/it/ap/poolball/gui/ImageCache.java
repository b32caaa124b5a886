/*
 * Loads PNG images from the classpath and keeps each one under its resource path in a static map,
 * so later requests for a loaded path reuse the same image object. Most public getters build a
 * path string and pass it to getCachedImage, which calls loadImage on a miss. A flag picks the on
 * or off variant, and a style number picks the theme folder. When StealthDetector reports stealth,
 * requests for targets, grass tiles and the grass background go to plain placeholder images
 * instead. A resource that is missing or cannot be read yields null, not an exception.
 */
package it.ap.poolball.gui;

import it.ap.poolball.system.StealthDetector;

import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class ImageCache {
	/**
	 * Static and shared by every caller; a value can be null when a load failed.
	 */
	private static HashMap<String, BufferedImage> cache = new HashMap<String, BufferedImage>();

	/**
	 * Returns null if the resource is absent, if reading throws, or if ImageIO.read finds no
	 * reader for the data. When a stream was opened, the finally block closes it, and errors from
	 * close are ignored.
	 */
	private static BufferedImage loadImage(String name) {
		BufferedImage result = null;
		InputStream stream = null;
		try {
			// Names begin with '/', so Class.getResourceAsStream resolves them from the classpath
			// root rather than from this package.
			stream = ImageCache.class.getResourceAsStream(name);
			if (stream == null)
				return null;
			
			result = ImageIO.read(stream);
		}
		catch (IOException e) {
		}
		finally {
			if (stream != null)
				try {
					stream.close();
				}
				catch (IOException e) {
				}
		}

		return result;
	}
	
	/**
	 * A null entry counts as a miss, so a path that failed to load is tried again on every call
	 * and the null is stored again.
	 */
	private static BufferedImage getCachedImage(String name) {
		BufferedImage rc = null;
		if (cache.containsKey(name))
			rc = cache.get(name);
		if (rc == null) {
			rc = loadImage(name);
			cache.put(name, rc);
		}
		return rc;
	}
	
	// Target image #[number]
	public static BufferedImage targetImage(int number) {
		// In stealth mode, one placeholder image replaces every target whatever number is.
		if (StealthDetector.isStealth())
			return getCachedImage("/grey2.png");
			
		// For example, number 3 gives "/target/tgt3.png".
		return getCachedImage("/target/tgt" + number + ".png");
	}
	
	// Grass tile #[number]
	public static BufferedImage grassTile(int number) {
		// In stealth mode every numbered grass tile becomes the same grey placeholder, whatever
		// number is passed.
		if (StealthDetector.isStealth())
			return getCachedImage("/grey.png");
			
		return getCachedImage("/grass/grass" + number + ".png");
	}
	
	public static BufferedImage stoneTile() {
		return getCachedImage("/stone.png");
	}
	
	// Grass background
	public static BufferedImage grassBackground() {
		// The stealth background is a separate black image, not the grey tile placeholder.
		if (StealthDetector.isStealth())
			return getCachedImage("/black.png");
			
		return getCachedImage("/grass/grass.png");
	}
	
	/**
	 * The pressed state reuses the plain scroll arrow image; only the released state has its own
	 * _off file.
	 */
	public static BufferedImage scrollLeftButton(boolean isDown) {
		if (isDown)
			return scrollLeftImage();
		return getCachedImage("/buttons/scrollleft_off.png");
	}
	
	public static BufferedImage scrollRightButton(boolean isDown) {
		if (isDown)
			return scrollRightImage();
		return getCachedImage("/buttons/scrollright_off.png");
	}
	
	public static BufferedImage scrollUpImage() {
		return getCachedImage("/buttons/scrollup.png");
	}
	
	public static BufferedImage scrollDownImage() {
		return getCachedImage("/buttons/scrolldown.png");
	}
	
	public static BufferedImage scrollLeftImage() {
		return getCachedImage("/buttons/scrollleft.png");
	}
	
	public static BufferedImage scrollRightImage() {
		return getCachedImage("/buttons/scrollright.png");
	}
	
	public static BufferedImage stripesTexture() {
		return getCachedImage("/stripes.png");
	}
	
	/**
	 * True selects the _on file and false the plain one; the button getters below follow the same
	 * pattern.
	 */
	public static BufferedImage arrowLeftButton(boolean active) {
		if (active)
			return getCachedImage("/buttons/arrowleft_on.png");
		else
			return getCachedImage("/buttons/arrowleft.png");
	}
	public static BufferedImage arrowRightButton(boolean active) {
		if (active)
			return getCachedImage("/buttons/arrowright_on.png");
		else
			return getCachedImage("/buttons/arrowright.png");
	}

	public static BufferedImage checkButton(boolean active) {
		if (active)
			return getCachedImage("/buttons/check_on.png");
		else
			return getCachedImage("/buttons/check.png");
	}
	public static BufferedImage nextButton(boolean active) {
		if (active)
			return getCachedImage("/buttons/next_on.png");
		else
			return getCachedImage("/buttons/next.png");
	}
	public static BufferedImage prevButton(boolean active) {
		if (active)
			return getCachedImage("/buttons/prev_on.png");
		else
			return getCachedImage("/buttons/prev.png");
	}
	
	public static BufferedImage playButton(boolean active) {
		if (active)
			return getCachedImage("/buttons/play_on.png");
		else
			return getCachedImage("/buttons/play.png");
	}
	
	public static BufferedImage okButton(boolean down) {
		if (down)
			return getCachedImage("/buttons/ok_on.png");
		else
			return getCachedImage("/buttons/ok.png");
	}
	
	public static BufferedImage cancelButton(boolean down) {
		if (down)
			return getCachedImage("/buttons/cancel_on.png");
		else
			return getCachedImage("/buttons/cancel.png");
	}
	
	public static BufferedImage selectButton(boolean down) {
		if (down)
			return getCachedImage("/buttons/select_on.png");
		else
			return getCachedImage("/buttons/select.png");
	}

	public static BufferedImage buyButton(boolean down) {
		if (down)
			return getCachedImage("/buttons/buy_on.png");
		else
			return getCachedImage("/buttons/buy.png");
	}

	public static BufferedImage loadButton(boolean down) {
		if (down)
			return getCachedImage("/buttons/load_on.png");
		else
			return getCachedImage("/buttons/load.png");
	}

	public static BufferedImage saveButton(boolean down) {
		if (down)
			return getCachedImage("/buttons/save_on.png");
		else
			return getCachedImage("/buttons/save.png");
	}
	// Logos
	
	public static BufferedImage developerLogo() {
		return getCachedImage("/menu/ap.png");
	}

	public static BufferedImage poolballLogo() {
		return getCachedImage("/menu/poolball.png");
	}

	public static BufferedImage partnerLogo() {
		return getCachedImage("/menu/presby.png");
	}
	
	// Menu bar
	
	public static BufferedImage menuBar() {
		return getCachedImage("/menu/bar.png");
	}

	/**
	 * Style chooses the theme folder, so style 2 reads /theme2/ballinfo.png. A style with no
	 * folder gives a path that loadImage cannot find, so the result is null.
	 */
	public static BufferedImage ballInfo(int style) {
		return getCachedImage("/theme" + style + "/ballinfo.png");
	}
	
	public static BufferedImage ballInfoBar(int style) {
		return getCachedImage("/theme" + style + "/ballinfo_bar.png");
	}

	public static BufferedImage redNumbers() {
		return getCachedImage("/theme1/rednumb.png");
	}

	public static BufferedImage blueNumbers() {
		return getCachedImage("/theme1/bluenumb.png");
	}
	
	public static BufferedImage scoreNumbers() {
		return getCachedImage("/theme2/scorenumb.png");
	}

	public static BufferedImage smallScoreNumbers() {
		return getCachedImage("/theme2/scorenumb_sm.png");
	}
	
	public static BufferedImage scoreHolderLight() {
		return getCachedImage("/theme2/scoreholder2light.png");
	}
	
	public static BufferedImage scoreHolderTime() {
		return getCachedImage("/theme2/scoreholder2time.png");
	}

	public static BufferedImage versusImage() {
		return getCachedImage("/vs.png");
	}

	public static BufferedImage halfImage() {
		return getCachedImage("/half.png");
	}
	
	public static BufferedImage overImage() {
		return getCachedImage("/over.png");
	}
	
	public static BufferedImage textImage() {
		return getCachedImage("/text.png");
	}
	
	// side: 1 = red side, 2 = blue side
	public static BufferedImage canDragImage(int side, int style) {
		// Any side other than 1 or 2 returns null.
		if (side == 1)
			return getCachedImage("/theme" + style + "/can_drag_r.png");
		else if (side == 2)
			return getCachedImage("/theme" + style + "/can_drag_b.png");
		return null;
	}
	
	/**
	 * Theme 1 has separate red and blue holders chosen by side, and theme 2 has one holder shared
	 * by both sides. Any other style returns null, and so does theme 1 with a side other than 1 or
	 * 2.
	 */
	public static BufferedImage scoreHolder(int side, int style) {
		if (style == 1) {
			if (side == 1)
				return getCachedImage("/theme1/scoreholder_r.png");
			if (side == 2)
				return getCachedImage("/theme1/scoreholder_b.png");
		}
		else if (style == 2) {
			return getCachedImage("/theme2/scoreholder2.png");
		}
		return null;
	}

	/**
	 * The anchor rectangle is the image's own size placed at the origin, so the texture repeats
	 * every image width and height starting from (0, 0) in user space. img must not be null,
	 * because getWidth is called on it.
	 */
	public static Paint texturePaint(BufferedImage img) {
		return new TexturePaint(img, new Rectangle2D.Double(0, 0, img.getWidth(), img.getHeight()));
	}
}
