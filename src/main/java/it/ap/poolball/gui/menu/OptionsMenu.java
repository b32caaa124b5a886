/*
 * Options menu that toggles fullscreen and sound and has a Back entry. Each toggle stores its
 * state in a system property and rebuilds the labels, so they name the action the next press will
 * perform. Settings are saved through ClassFactory when the menu is hidden.
 */
package it.ap.poolball.gui.menu;

import it.ap.state.StateHolder;
import it.ap.state.StateListener;
import it.ap.poolball.ClassFactory;
import it.ap.poolball.gui.sound.SoundEffects;

public class OptionsMenu extends MenuScreen {
	@Override
	public void onHide() {
		super.onHide();
		ClassFactory.getInstance().saveSettings();
	}
	
	@Override
	public void refreshLabels() {
		labels=new String[] {
			"Fullscreen mode",
			"Turn sound on",
			"Back"
		};
		// The labels always offer the opposite of the current state.
		if (stage.isFullScreen())
			labels[0]="Windowed mode";
		if (StateHolder.getCurrent() instanceof SoundEffects)
			labels[1]="Turn sound off";
		selectedIndex=-1;
	}

	@Override
	protected void activate(int index) {
		switch(index) {
		case 0:
			// The property and labels change only if setFullScreen reports success.
			if (stage.setFullScreen(!stage.isFullScreen())) {
				System.setProperty("it.ap.poolball.fullscreen",(stage.isFullScreen() ? "1" : "0"));
				refreshLabels();
				redraw(true);
			}
			break;
		case 1:
			// Sound counts as on when the current listener is a SoundEffects; turning it off
			// installs a plain StateListener.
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
		case 2:
			stage.setGame(parent,true);
			break;
		}
		// Called after any swap, so it reaches the newly installed listener.
		StateHolder.getCurrent().notifySelect();
	}
}
