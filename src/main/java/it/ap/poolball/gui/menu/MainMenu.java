/*
 * Main menu with five entries. activate turns each index into a new screen built by class name
 * through Widget.create, or into an exit request. It then sends the select notification.
 */
package it.ap.poolball.gui.menu;

import it.ap.state.StateHolder;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.tutorial.TutorialView;

/**
 * This class implements the main menu.
 */
public class MainMenu extends MenuScreen {
	@Override
	protected ButtonLayout createLayout() {
		return new ButtonLayout();
	}

	@Override
	public void onKeyPressed(int keyCode) {
		super.onKeyPressed(keyCode);
		switch(keyCode) {
		// Key code 9 exits after the base class has already handled the key.
		case 9:
			exitApplication();
			break;
		}
	}

	@Override
	public void refreshLabels() {
		labels=new String[] {
			"Single match",
			"Campaign",
			"Tutorial",
			"Options",
			"Quit"
		};
		// With no selection, nothing is highlighted until a hover or a navigation key moves it.
		selectedIndex=-1;
	}

	/**
	 * Activates the selected button.
	 * @param index The selected button index.
	 */
	@Override
	protected void activate(int index) {
		switch(index) {
		case 0:
			// New screens are installed with false, while the code here and in the other menus
			// passes true when going back to an earlier screen.
			stage.setGame(Widget.create(TeamSetupOptions.class.getName(),stage,window),false);
			break;
		case 1:
			stage.setGame(Widget.create(CampaignLockedScreen.class.getName(),stage,window),false);
			break;
		case 2:
			stage.setGame(Widget.create(TutorialView.class.getName(),stage,window),false);
			break;
		case 3:
			stage.setGame(Widget.create(OptionsMenu.class.getName(),stage,window),false);
			break;
		case 4:
			stage.requestExit();
			break;
		}
		// Runs for every index, including ones that match no case and do nothing else.
		StateHolder.getCurrent().notifySelect();
	}

	/**
	 * Exits the application. 
	 */
	protected void exitApplication() {
		stage.requestExit();
	}
}
