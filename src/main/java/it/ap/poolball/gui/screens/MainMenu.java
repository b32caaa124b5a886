package it.ap.poolball.gui.screens;

import it.ap.state.StateHolder;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.dialog.DialogListener;
import it.ap.poolball.gui.dialog.YesNoDialog;
import it.ap.poolball.gui.league.Logo;
import it.ap.poolball.gui.league.Sprite;
import it.ap.poolball.gui.kitscreens.TeamMenu;
import it.ap.poolball.gui.menu.MenuScreen;
import it.ap.poolball.gui.saveload.SaveMenu;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * The MainMenu of a running game. Menu options are <b>Manage Team</b>, <b>Arrange Friendly Match</b>,
 * <b>League</b>, <b>Save game</b>, <b>Game options</b> and <b>Back to main menu</b>.
 */
public class MainMenu extends MenuScreen implements DialogListener {
	/** Back flag. */
	private boolean quitConfirmed = false;

	/**
	 * Go back to the parent once quitting was confirmed, otherwise refresh the labels.
	 */
	@Override
	public void onShow() {
		super.onShow();
		// quitConfirmed is set by the yes/no dialog. When the dialog hands control back here, this
		// screen goes on to its parent.
		if(quitConfirmed) {
			stage.setGame(parent, true);
		} else {
			// The labels are rebuilt on each show because the league entry depends on whether a
			// league table exists.
			refreshLabels();
		}
	}

	/**
	 * Fill the screen area with black.
	 * @param g The graphics context.
	 * @param screen The widget into which the background is going to be rendered.
	 */
	public static void fillBackground(Graphics2D g, Widget screen) {
		Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, screen.getStageWidth(), 
				screen.getStageHeight());
		// Color(0) is opaque black.
		g.setPaint(new Color(0));
		g.fill(rect);
	}
	
	/**
	 * Render the background screen into a new image.
	 * @param screen The widget into which the background is going to be rendered.
	 * @return A image buffer.
	 */
	public static BufferedImage renderImage(Widget screen) {
		// A new image is allocated on every call, and its graphics context is disposed before
		// returning.
		BufferedImage ret = new BufferedImage(screen.getStageWidth(), screen.getStageHeight(), 
				BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = (Graphics2D) ret.getGraphics();
		fillBackground(g, screen);
		g.dispose();
		return ret;
	}

	/**
	 * Build the background image.
	 * @return A BufferedImage.
	 */
	@Override
	public BufferedImage buildBackground() {
		if((backgroundImage == null) || (wasRepaintRequestedFlag())) {
			backgroundImage = renderImage(this);
		}
		return backgroundImage;
	}
	
	/**
	 * Render labels. The league entry depends on whether the team has joined a league.
	 */
	@Override
	public void refreshLabels() {
		// Index 2 changes label with the table state. activate uses the same null check, so the
		// label always matches its target screen.
		if(GameState.getInstance().getTable() == null) {
			labels = new String[] { "Manage Team", "Arrange Friendly Match", "Subscribe to league", 
				"Save game", "Game options", "Back to main menu" };
		} else {
			labels = new String[] { "Manage Team", "Arrange Friendly Match", "League", 
				"Save game", "Game options", "Back to main menu" };
		}
		selectedIndex = -1;
	}

	/**
	 * Navigation for the major menu points.
	 * @param selected The index of the label that was chosen.
	 */
	@Override
	protected void activate(int selected) {
		switch(selected) {
		case 0:
			stage.setGame(Widget.create(TeamMenu.class.getName(), stage, window), false);
			break;
		case 1:
			stage.setGame(Widget.create(FriendlyMatchScreen.class.getName(), stage, window), false);
			break;
		case 2:
			if(GameState.getInstance().getTable() == null) {
				stage.setGame(Widget.create(Logo.class.getName(), stage, window), false);
			} else {
				stage.setGame(Widget.create(Sprite.class.getName(), stage, window), false);
			}
			break;
		case 3:
			stage.setGame(Widget.create(SaveMenu.class.getName(), stage, window), false);
			break;
		case 4:
			stage.setGame(Widget.create(CachedImageScreen.class.getName(), stage, window), false);
			break;
		case 5:
			// Quitting is not done here. The dialog reports back through onResult, and onShow
			// performs the navigation.
			YesNoDialog dlg = (YesNoDialog) Widget.create(YesNoDialog.class.getName(), stage, window);
			dlg.show(this, new String[] { "You will lose all unsaved game data.", "Are you sure?" });
			stage.setGame(dlg, false);
			break;
		}
		StateHolder.getCurrent().notifySelect();
	}
	
	/**
	 * Remember a confirmed quit from the yes/no dialog.
	 * @param from The widget that is the source of the result.
	 * @param result Whatever selection the user did on the other menu screen.
	 */
	public void onResult(Widget from, int result) {
		// Only result 0 from a YesNoDialog records the quit. Other results and other sources are
		// ignored.
		if((from instanceof YesNoDialog) && (result == 0)) {
			quitConfirmed = true;
		}
	}
}
