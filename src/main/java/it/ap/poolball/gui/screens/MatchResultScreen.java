package it.ap.poolball.gui.screens;

import it.ap.state.StateHolder;
import it.ap.poolball.ClassFactory;
import it.ap.poolball.ai.Team;
import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.tutorial.PaintFactory;
import it.ap.poolball.gui.menu.ButtonLayout;
import it.ap.poolball.gui.menu.MenuScreen;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * The MatchResultScreen shows the score and earnings of a finished match. 
 */
public class MatchResultScreen extends MenuScreen {
	/** The match result. */
	private MatchScore matchResult = null;
	/** The challenged team. */
	public Team awayTeam = null;
	/** The challenging team. */
	public Team homeTeam = null;
	
	/**
	 * Show the screen and autosave the game.
	 */
	@Override
	public void onShow() {
		super.onShow();
		// The game is autosaved to the last slot each time the screen is shown.
		ClassFactory.getInstance().autosave();
	}
	
	/**
	 * Overriden to use the backdrop variant.
	 * @return A ButtonLayout object.
	 */
	@Override
	protected ButtonLayout createLayout() {
		return new BackdropFactory();
	}
	
	/**
	 * Build the background image with both teams, the score and the earnings.
	 */
	@Override
	public BufferedImage buildBackground() {
		// Precondition: setup must have been called first, because the score and both teams are
		// read here.
		if((backgroundImage == null) || (wasRepaintRequestedFlag())) {
			backgroundImage = new BufferedImage(getStageWidth(), getStageHeight(), 
					BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D g = (Graphics2D) backgroundImage.getGraphics();
			MainMenu.fillBackground(g, this);
			// HD is a quarter of the width, so the home and away columns are centred at width/2 ∓
			// HD. With width 800, the 50x50 swatches span x 175..225 and 575..625, centred at 200
			// and 600.
			int HD = getStageWidth() / 4;
			int RS = 50;
			int RS2 = RS / 2;
			int RH = 20;
			SpriteRenderer.drawImageAligned(g, ImageCache.versusImage(), getStageWidth() / 2, RH + RS2, 
					15, window);
			Rectangle2D.Double rect = new Rectangle2D.Double(getStageWidth() / 2 - (HD + RS2), RH, 
					RS, RS);
			g.setPaint(PaintFactory.createPaintFromArray(homeTeam.getPalette(), 
					getStageWidth() / 2 - (HD), RH + RS2, RS2));
			g.fill(rect);
			g.setPaint(new Color(0xFFFFFF));
			g.draw(rect);
			rect = new Rectangle2D.Double(getStageWidth() / 2 + (HD - RS2), RH, RS, RS);
			g.setPaint(PaintFactory.createPaintFromArray(awayTeam.getPalette(), 
					getStageWidth() / 2 + (HD), RH + RS2, RS2));
			g.fill(rect);
			g.setPaint(new Color(0xFFFFFF));
			g.draw(rect);
			// Rows go down from the swatches: names at RH + 60, then score and earnings each 30 +
			// fontHeight lower.
			RH += (RS + 10);
			SpriteRenderer.drawText(g, homeTeam.getName(), getStageWidth() / 2 - HD, RH, 
					13, window);
			SpriteRenderer.drawText(g, awayTeam.getName(), getStageWidth() / 2 + HD, RH, 
					13, window);
			RH += 30 + SpriteRenderer.fontHeight();
			SpriteRenderer.drawText(g, "score", getStageWidth() / 2, RH, 13, window);
			SpriteRenderer.drawText(g, Integer.toString(matchResult.getHomeScore()), getStageWidth() / 2 - HD, RH, 
					13, window);
			SpriteRenderer.drawText(g, Integer.toString(matchResult.getAwayScore()), getStageWidth() / 2 + HD, RH, 
					13, window);
			RH += 30 + SpriteRenderer.fontHeight();
			SpriteRenderer.drawText(g, "earnings", getStageWidth() / 2, RH, 
					13, window);
			SpriteRenderer.drawText(g, Integer.toString(matchResult.getHomeEarnings()), getStageWidth() / 2 - HD, RH, 
					13, window);
			SpriteRenderer.drawText(g, Integer.toString(matchResult.getAwayEarnings()), getStageWidth() / 2 + HD, RH, 
					13, window);
			g.dispose();
		}
		return backgroundImage;
	}
	
	/**
	 * Setup result according to the match that just ended.
	 * @param score The MatchScore holding the result.
	 * @param home The Team that hosted this match.
	 * @param away The Team that challenged the host.
	 */
	public void setup(MatchScore score, Team home, Team away) {
		matchResult = score;
		homeTeam = home;
		awayTeam = away;
	}
	
	/**
	 * Show the Ok exit button.
	 */
	@Override
	public void refreshLabels() {
		labels = new String[] { "Ok" };
	}

	/**
	 * Exit button code, just restore the parent.
	 * @param selected The index of the label element.
	 */
	@Override
	protected void activate(int selected) {
		// Every label returns to the parent.
		stage.setGame(parent, true);
		StateHolder.getCurrent().notifySelect();
	}
}
