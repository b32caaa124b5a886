/*
 * Handles presses on team setup entries. Player and level entries cycle their values and rebuild
 * the labels, Play opens a table screen, and Back returns to the parent.
 */
package it.ap.poolball.gui.menu;

import it.ap.state.StateHolder;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.tutorial.TablePanel;

/**
 * This class implements the team setup menu.
 */
public class TeamSetupOptions extends TeamSetupMenu {
	@Override
	protected void activate(int index) {
		switch(index) {
		case 1:
			redPlayer++;
			// Players cycle 0..4, and 0 is shown as human.
			if (redPlayer>4)
				redPlayer=0;
			refreshLabels();
			redraw(true);
			break;
		case 2:
			redLevel++;
			// Levels wrap from 10 to 0, so they cycle 0..10.
			if (redLevel>10)
				redLevel=0;
			refreshLabels();
			redraw(true);
			break;
		case 4:
			bluePlayer++;
			if (bluePlayer>4)
				bluePlayer=0;
			refreshLabels();
			redraw(true);
			break;
		case 5:
			blueLevel++;
			if (blueLevel>10)
				blueLevel=0;
			refreshLabels();
			redraw(true);
			break;
		case 7:
			stage.setGame(Widget.create(TablePanel.class.getName(),stage,window),false);
			break;
		case 8:
			stage.setGame(parent,true);
			break;
		}
		// Header rows 0 and 3, blank row 6, and -1 from keyboard activation with no selection
		// reach only this notification.
		StateHolder.getCurrent().notifySelect();
	}
}
