package it.ap.poolball.gui.menu;

import it.ap.state.StateHolder;
import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.Widget;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/**
 * <b>Description</b>
 * This class implements a menu screen.
 */
public abstract class MenuScreen extends Widget {
	/**
	 * The background image.
	 */
	protected BufferedImage backgroundImage=null;
	
	/**
	 * The layout of the buttons.
	 */
	protected ButtonLayout layout;
	
	/**
	 * The labels of the buttons.
	 */
	protected String[] labels;

	/**
	 * The currently selected button index.
	 */
	protected int selectedIndex=-1;

	/**
	 * Creates a button layout.
	 * @return The button layout.
	 */
	protected ButtonLayout createLayout() {
		return new ButtonLayout();
	}

	@Override
	public void init() {
		// The layout is created and the labels are built before the first draw or hover, since
		// both index buttons through them.
		layout=createLayout();
		refreshLabels();
	}

	@Override
	public void onResize() {
		// Dropping the cached background forces buildBackground to redraw it on the next draw.
		backgroundImage=null;
		redraw(true);
	}

	@Override
	public void onKeyPressed(int keyCode) {
		switch(keyCode) {
		case 1:
			selectPrevious();
			redraw(false);
			break;
		case 2:
			selectNext();
			redraw(false);
			break;
		case 5:
			activateSelected();
			break;
		}
	}

	@Override
	public void onMouseReleased(int button,int x,int y) {
		// Only mouse button 1 activates a menu item.
		if (button==1)
			activateAt(x,y);
	}

	@Override
	public void onMouseDragged(int button,int x,int y) {
		updateHover(x,y);
	}

	/**
	 * Draws the background image if needed.
	 * @return The background image.
	 */
	public BufferedImage buildBackground() {
		if (backgroundImage==null || wasRepaintRequestedFlag()) {
			backgroundImage=new BufferedImage(getStageWidth(),getStageHeight(),BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D g2=(Graphics2D)backgroundImage.getGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			// Background.
			Rectangle2D.Double rect2D=new Rectangle2D.Double(0,0,getStageWidth(),getStageHeight());
			GradientPaint background=new GradientPaint(0,0,new Color(0x9898ff),0,getStageHeight(),new Color(0xFF8383));
			g2.setPaint(background);
			g2.fill(rect2D);
			// Menu bar.
			int x=getStageWidth()/2+320;
			if (x>getStageWidth()-80)
				x=getStageWidth()-80;
			rect2D=new Rectangle2D.Double(x,0,25,getStageHeight());
			g2.setPaint(ImageCache.texturePaint(ImageCache.menuBar()));
			g2.fill(rect2D);
			// Left logo and Presby logo.
			x=getStageWidth()/2-390;
			if (x<10)
				x=10;
			g2.drawImage(ImageCache.poolballLogo(),x,10,window);
			g2.drawImage(ImageCache.partnerLogo(),getStageWidth()/2-76,68,window);
			// Author logo.
			x=getStageWidth()/2+190;
			if (x>getStageWidth()-210)
				x=getStageWidth()-210;
			g2.drawImage(ImageCache.developerLogo(),x,10,window);
			g2.dispose();
		}
		return backgroundImage;
	}

	protected Shape buttonBounds(int index) {
		return new Rectangle2D.Double(
			0,
			layout.getButtonY(index,getStageHeight(),labels.length),
			getStageWidth(),
			layout.getButtonHeight(index,getStageHeight(),labels.length)
		);
	}
	
	@Override
	public void draw(Graphics2D g2) {
		BufferedImage image=buildBackground();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		// A full repaint draws the whole background. Otherwise only the button rectangles painted
		// last frame are restored from the cache, which erases the old highlight and text.
		if (wasRepaintRequestedFlag())
			g2.drawImage(image,0,0,window);
		else {
			// Restore only the areas painted last time.
			Iterator i=shapes.iterator();
			while(i.hasNext()) {
				Shape shape=(Shape)i.next();
				Rectangle2D bounds=shape.getBounds2D();
				g2.drawImage(image,
					(int)bounds.getMinX(),
					(int)bounds.getMinY(),
					(int)bounds.getMaxX(),
					(int)bounds.getMaxY(),
					(int)bounds.getMinX(),
					(int)bounds.getMinY(),
					(int)bounds.getMaxX(),
					(int)bounds.getMaxY(),
					window
				);
			}
		}
		// shapes now collects this frame's button rectangles for the next partial restore.
		shapes.clear();
		// The highlight is filled before the labels so that the text is drawn on top of it.
		if (selectedIndex>=0) {
			// Button of the currently selected index.
			g2.setPaint(new Color(154,33,255,180));
			Shape shape=buttonBounds(selectedIndex);
			g2.fill(shape);
		}
		for(int i=0; i<labels.length; i++) {
			Shape shape=buttonBounds(i);
			shapes.add(shape);
			String label=labels[i];
			// A leading "_" marks a heading. It is stripped from the text and drawn on a yellow
			// band.
			if (label.startsWith("_")) {
				label=label.substring(1);
				g2.setPaint(new Color(0xF3FF2C));
				g2.fill(shape);
			}
			SpriteRenderer.drawText(
				g2,
				label,
				getStageWidth()/2,
				layout.getTextY(i,getStageHeight(),labels.length),
				13,
				window
			);
		}
	}

	/**
	 * Highlights the menu item under the specified position.
	 * @param x The horizontal position.
	 * @param y The vertical position.
	 */
	public void updateHover(int x,int y) {
		// Only selectable labels become selected. notifyHover fires only when the selection moves to
		// one of them.
		int index=layout.indexAt(y,getStageHeight(),labels.length);
		if (index!=selectedIndex) {
			if (index<0)
				selectedIndex=-1;
			else
				if (isSelectable(index)) {
					selectedIndex=index;
					StateHolder.getCurrent().notifyHover();
				} else
					selectedIndex=-1;
			redraw(false);
		}
	}
	
	public abstract void refreshLabels();
	
	/**
	 * Activates the selected button.
	 * @param index The selected button index.
	 */
	protected abstract void activate(int index);
	
	/**
	 * Checks if a button index can be selected.
	 * @param index The button index.
	 * @return <code>true</code> if the button can be selected.
	 */
	private boolean isSelectable(int index) {
		// Null labels, empty spacers and "_" headings cannot be selected.
		if (labels[index]==null)
			return false;
		if (labels[index].length()==0)
			return false;
		if (labels[index].startsWith("_"))
			return false;
		return true;
	}

	/**
	 * Selects the previous button if possible.
	 */
	protected void selectPrevious() {
		int oldIndex=selectedIndex;
		// The loop makes at most labels.length steps, so it ends even when no label is selectable.
		for(int retry=0; retry<labels.length; retry++) {
			selectedIndex--;
			if (selectedIndex<0)
				selectedIndex=labels.length-1;
			if (isSelectable(selectedIndex))
				break;
		}
		// notifyHover fires only when the selection actually moved.
		if (oldIndex!=selectedIndex)
			StateHolder.getCurrent().notifyHover();
	}

	/**
	 * Selects the next button if possible.
	 */
	protected void selectNext() {
		int oldIndex=selectedIndex;
		// The selection wraps past the last label to 0. Like selectPrevious, the loop is bounded
		// to labels.length steps.
		for(int retry=0; retry<labels.length; retry++) {
			selectedIndex++;
			if (selectedIndex>=labels.length)
				selectedIndex=0;
			if (isSelectable(selectedIndex))
				break;
		}
		if (oldIndex!=selectedIndex)
			StateHolder.getCurrent().notifyHover();
	}

	/**
	 * Activates the currently selected button.
	 */
	protected void activateSelected() {
		activate(selectedIndex);
	}

	/**
	 * Activates the button at the specified coordinates.
	 * @param x The horizontal position.
	 * @param y The vertical position.
	 */
	protected void activateAt(int x,int y) {
		int index=layout.indexAt(y,stage.getInnerHeight(),labels.length);
		if (index>=0)
			activate(index);
	}
}
