package it.ap.poolball.gui.menu;

import it.ap.state.StateHolder;
import it.ap.state.StateListener;
import it.ap.poolball.ClassFactory;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.sound.SoundEffects;
import it.ap.poolball.gui.tutorial.TablePanel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * This class implements the pause menu.
 */
public class PauseMenu extends MenuScreen {
	/**
	 * The paused game screen.
	 */
	protected TablePanel overlay;
	
	public void setOverlay(TablePanel overlay) {
		this.overlay = overlay;
	}
	
	@Override
	public void onUpdate() {
		// Forwards lifecycle calls to the paused game screen, if one is still attached.
		if (overlay!=null)
			overlay.onUpdate();
		super.onUpdate();
	}
	
	@Override
	public void onDestroy() {
		if (overlay!=null)
			overlay.onDestroy();
	}
	
	@Override
	public void onHide() {
		super.onHide();
		ClassFactory.getInstance().saveSettings();
	}

	@Override
	public void onResize() {
		// Requires an overlay. The game screen is resized first, then the base class drops the cached
		// background, so the next draw shows the latest game frame.
		overlay.onResize();
		super.onResize();
	}
	
	@Override
	public BufferedImage buildBackground() {
		// Rebuilt when onResize has cleared the cache or when a full repaint is requested.
		if (backgroundImage==null || wasRepaintRequestedFlag()) {
			backgroundImage=new BufferedImage(getStageWidth(),getStageHeight(),BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D g2=(Graphics2D)backgroundImage.getGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			// Draw the paused game screen.
			overlay.paintOverlay(g2);
			// Transparent gray overlay on background.
			Rectangle2D.Double rect2D=new Rectangle2D.Double(0,0,getStageWidth(),getStageHeight());
			// Alpha 80 of 255 (about 31%) dims the frozen game behind the buttons.
			g2.setPaint(new Color(80,80,80,80));
			g2.fill(rect2D);
			g2.dispose();
		}
		return backgroundImage;
	}
	
	@Override
	public void refreshLabels() {
		// The leading "_" makes index 0 a heading that is drawn highlighted and never selectable,
		// so the actions start at index 1.
		labels=new String[] {
			"_*** PAUSED ***",
			"Play",
			"Back to menu",
			"Turn sound on",
			"Fullscreen mode",
			"Quit"
		};
		if (stage.isFullScreen())
			labels[4]="Windowed mode";
		if (StateHolder.getCurrent() instanceof SoundEffects)
			labels[3]="Turn sound off";
		selectedIndex=-1;
	}

	/**
	 * Activates the selected button.
	 * @param index The selected button index.
	 */
	@Override
	protected void activate(int index) {
		switch(index) {
		case 1:
			// The field is cleared before the game screen is shown again, so this menu's onUpdate no
			// longer forwards to the screen being resumed. Both happen under the draw lock, so no
			// frame draws this menu without its game screen.
			lockDraw();
			try {
				TablePanel overlay=this.overlay;
				this.overlay=null;
				stage.setGame(overlay,true);
			} finally {
				unlockDraw();
			}
			break;
		case 2:
			stage.setGame(Widget.create(MainMenu.class.getName(),stage,window),true);
			break;
		case 3:
			if (StateHolder.getCurrent() instanceof SoundEffects) {
				System.setProperty("it.ap.poolball.sound","0");
				StateHolder.setCurrent(new StateListener());
			} else {
				System.setProperty("it.ap.poolball.sound","1");
				StateHolder.setCurrent(new SoundEffects());
			}
			refreshLabels();
			redraw(true);
			break;
		case 4:
			if (stage.setFullScreen(!stage.isFullScreen())) {
				System.setProperty("it.ap.poolball.fullscreen",(stage.isFullScreen() ? "1" : "0"));
				refreshLabels();
				redraw(true);
			}
			break;
		case 5:
			stage.requestExit();
			break;
		}
		StateHolder.getCurrent().notifySelect();
	}
}
