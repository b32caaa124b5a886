package it.ap.poolball.gui.screens;

import it.ap.state.StateHolder;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.League;
import it.ap.poolball.ai.Team;
import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.tutorial.PaintFactory;
import it.ap.poolball.gui.menu.ButtonLayout;
import it.ap.poolball.gui.menu.MenuScreen;
import it.ap.poolball.gui.tutorial.ImageStrip;
import it.ap.poolball.gui.tutorial.StripListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Select a team from a list of those available and, if not cancelled, proceed to set up a checkbox and match 
 * with it.
 *
 */
public class FriendlyMatchScreen extends MenuScreen implements StripListener, MatchScore {
	/** Flag that we need to navigate back to the parent. */
	public boolean matchChosen = false;
	/** Opponent teams available for a friendly match. */
	private ArrayList<Team> opponentTeams = new ArrayList<Team>();
	/** Array of buttons, shadowing {@link #opponentTeams}. */
	private ArrayList<ImageStrip> teamButtons = new ArrayList<ImageStrip>();
	/** The challenging team. */
	public Team homeTeam = null;
	/** The challenged team. */
	public Team awayTeam = null;
	/** The match result. */
	private int homeScore, awayScore;
	/** The earnings of each team. */
	private int homeEarnings, awayEarnings;
	/** The index of the highlighted team row, -1 for none. */
	private int highlightedRow = -1;

	/**
	 * Constructor.
	 */
	public FriendlyMatchScreen() {
		awayScore = 0;
		homeScore = 0;
		awayEarnings = 0;
		homeEarnings = 0;
	}

	/**
	 * Show the team list, or go back to the parent once a match has been chosen.
	 */
	@Override
	public void onShow() {
		super.onShow();
		// Once a match has been chosen, showing this screen again means the match flow has ended,
		// so it returns to the parent.
		if(matchChosen) {
			stage.setGame(parent, true);
		} else {
			// The draw lock is taken only if this screen does not already hold it, and the finally
			// block releases only a lock taken here, so an exception cannot leave drawing locked.
			boolean needsUnlock = !isDrawLockedHere();
			if(needsUnlock) {
				lockDraw();
			}
			try {
				opponentTeams.clear();
				teamButtons.clear();
				// All strips share these two single-image arrays for their normal and hover
				// states.
				BufferedImage[] normalResources = new BufferedImage[] { ImageCache.playButton(false) };
				BufferedImage[] hoverResources = new BufferedImage[] { ImageCache.playButton(true) };
				for(Team team : GameState.getInstance().getOpponents()) {
					opponentTeams.add(team);
					teamButtons.add(new ImageStrip(this, this, normalResources, hoverResources, 2));
				}
				// The list was just rebuilt, so any earlier highlight index is stale.
				highlightedRow = -1;
				layoutTeamButtons();
			} finally {
				if(needsUnlock) {
					unlockDraw();
				}
			}
		}
	}
	
	/**
	 * Clear the highlight and update strip positions.
	 */
	@Override
	public void onResize() {
		super.onResize();
		// The highlight is cleared on every resize, so a row stays highlighted only until the next
		// resize unless a drag event sets it again.
		highlightedRow = -1;
		layoutTeamButtons();
	}
	
	/**
	 * Forward the event to the team buttons.
	 * @param button The button that was pressed.
	 * @param x The x-coordinate.
	 * @param y The y-coordinate.
	 */
	@Override
	public void onMousePressed(int button, int x, int y) {
		super.onMousePressed(button, x, y);
		for(ImageStrip strip : teamButtons) {
			strip.handlePress(button, x, y);
		}
	}

	/**
	 * Update the highlighted row and forward the event to the team buttons.
	 * @param button The button that was pressed.
	 * @param x The x-coordinate.
	 * @param y The y-coordinate.
	 */
	@Override
	public void onMouseDragged(int button, int x, int y) {
		super.onMouseDragged(button, x, y);
		// Hit test using the same geometry as drawTeamList: rows start at y=60, are 12 +
		// 2*fontHeight tall and step by 16 + 2*fontHeight, leaving a 4-pixel gap. With fontHeight
		// 10 the rows cover 60..92, then 96..128, and so on. A point in a gap or outside the
		// 15-pixel side margins gives -1.
		int hoveredRow = -1;
		int h = 60;
		if((x >= 15) && (x <= this.getStageWidth() - 15)) {
			for(int i = 0; i < opponentTeams.size(); i++) {
				if((y >= h) && (y <= h + 12 + 2 * SpriteRenderer.fontHeight())) {
					hoveredRow = i;
					break;
				}
				h += 16 + 2 * SpriteRenderer.fontHeight();
			}
		}
		// The index is stored only when the highlighted row actually changes.
		if(hoveredRow != highlightedRow) {
			highlightedRow = hoveredRow;
			this.redraw(true);
		}
		for(ImageStrip strip : teamButtons) {
			strip.handleMove(button, x, y);
		}
	}

	/**
	 * Forward the event to the team buttons.
	 * @param button The button that was released.
	 * @param x The x-coordinate.
	 * @param y The y-coordinate.
	 */
	@Override
	public void onMouseReleased(int button, int x, int y) {
		super.onMouseReleased(button, x, y);
		for(ImageStrip strip : teamButtons) {
			strip.handleRelease(button, x, y);
		}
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
	 * Set up the back button label.
	 */
	@Override
	public void refreshLabels() {
		labels = new String[] { "Back" };
		selectedIndex = -1;
	}

	/**
	 * Handle the team selection by showing the checkbox screen for the chosen opponent.
	 * @param which The button that was pressed.
	 * @param type Not used here.
	 */
	public void onStripSelected(ImageStrip which, int type) {
		int index = -1;
		// Strips are matched by identity. teamButtons and opponentTeams are parallel lists, so the
		// strip's index is also the opponent's index. A strip that is not in the list is ignored.
		for(int i = 0; i < teamButtons.size(); i++) 
			if(teamButtons.get(i) == which) {
				index = i;
				break;
			}
		if(index >= 0) {
			// This is set before navigating, so when the checkbox screen returns here onShow goes
			// straight back to the parent.
			this.matchChosen = true;
			this.homeTeam = GameState.getInstance().getTeam();
			this.awayTeam = opponentTeams.get(index);
			Checkbox checkbox = (Checkbox) Widget.create(Checkbox.class.getName(), stage, window);
			checkbox.setup(this, homeTeam, awayTeam);
			stage.setGame(checkbox, false);
		}
	}

	/**
	 * Navigation for the major menu points.
	 * @param selected The index of the label that was chosen.
	 */
	@Override
	protected void activate(int selected) {
		switch(selected) {
		case 0:
			stage.setGame(parent, true);
			break;
		}
		// The refresh runs for every index, including ones with no matching case.
		StateHolder.getCurrent().notifySelect();
	}

	/**
	 * Build the background image.
	 * @return A BufferedImage.
	 */
	@Override
	public BufferedImage buildBackground() {
		if((backgroundImage == null) || (wasRepaintRequestedFlag())) {
			backgroundImage = MainMenu.renderImage(this);
		}
		return backgroundImage;
	}

	/**
	 * Setup button positions.
	 */
	private void layoutTeamButtons() {
		// Buttons use the same row step as the list and start 6 + fontHeight below each row top,
		// 60 pixels from the right edge. With fontHeight 10 they sit at y=76, 112, and so on.
		int h = 60 + 6 + SpriteRenderer.fontHeight();
		for(ImageStrip strip : teamButtons) {
			strip.setOrigin(getStageWidth() - 60, h);
			h += 16 + 2 * SpriteRenderer.fontHeight();
		}
	}

	/**
	 * Render the team list.
	 * @param g The Graphics2D context.
	 */
	private void drawTeamList(Graphics2D g) {
		SpriteRenderer.drawText(g, "The following teams are available for", getStageWidth() / 2, 15, 
				13, window);
		SpriteRenderer.drawText(g, "a friendly match. Please pick one.", getStageWidth() / 2, 17 + SpriteRenderer.fontHeight(), 
				13, window);
		int h = 60;
		int index = 0;
		for(Team team : opponentTeams) {
			int y = h;
			Color bgTop, bgBottom;
			// The index is post-incremented, so the first row is compared as 0. The highlighted
			// row uses a lighter blue.
			if(index++ == highlightedRow) {
				bgTop = new Color(7, 202, 229, 140);
				bgBottom = new Color(7, 202, 229);
			} else {
				bgTop = new Color(7, 148, 229, 140);
				bgBottom = new Color(7, 148, 229);
			}
			g.setPaint(bgTop);
			// A translucent outer rectangle is drawn, then an opaque one inset by 2 pixels, which
			// leaves a 2-pixel border.
			g.fillRect(15, y, getStageWidth() - 30, 12 + 2 * SpriteRenderer.fontHeight());
			g.setPaint(bgBottom);
			g.fillRect(17, y + 2, getStageWidth() - 34, 8 + 2 * SpriteRenderer.fontHeight());
			// The paint is centred at (30, y + fontHeight + 6) with radius 10, which is the centre
			// and half-size of the 20x20 swatch drawn below.
			g.setPaint(PaintFactory.createPaintFromArray(team.getPalette(), 
					30, y + (SpriteRenderer.fontHeight() + 6), 10));
			g.fillRect(20, y + (SpriteRenderer.fontHeight() - 4), 20, 20);
			g.setPaint(new Color(0, 0, 0));
			g.drawRect(20, y + (SpriteRenderer.fontHeight() - 4), 20, 20);
			y += 4;
			SpriteRenderer.drawText(g, team.getName(), 60, y, 5, window);
			y += 4 + SpriteRenderer.fontHeight();
			SpriteRenderer.drawText(g, "Team rating: " + team.rating(), 60, y, 5, window);
			h += 16 + 2 * SpriteRenderer.fontHeight();
		}
	}

	/**
	 * Paint the background, then the team list or a notice when there are no teams, then the buttons. 
	 */
	@Override
	public void draw(Graphics2D g) {
		super.draw(g);
		// The list text is drawn only when a repaint was requested, while the buttons are painted
		// on every call.
		if(wasRepaintRequestedFlag()) {
			if(opponentTeams.size() == 0) {
				// The two lines sit (fontHeight + 2)/2 above and below the vertical centre of the
				// stage.
				SpriteRenderer.drawText(g, "Sorry, no opponent teams are available", getStageWidth() / 2, (getStageHeight() - (SpriteRenderer.fontHeight() + 2)) / 2,
						15, window);
				SpriteRenderer.drawText(g, "for a friendly match right now.", getStageWidth() / 2, (getStageHeight() + (SpriteRenderer.fontHeight() + 2)) / 2,
						15, window);
			} else {
				drawTeamList(g);
			}
		}
		for(ImageStrip strip : teamButtons) {
			strip.paint(g, shapes, true, window);
		}
	}

	/**
	 * Remember the score, compute the earnings and apply them to both teams.
	 */
	public void applyResult(int homeScore, int awayScore) {
		// Earnings are 30 for a win plus 10 per ball for each side. The lower-rated team also gets
		// |diff|/20, another |diff|/40 for a win and another |diff|/40 for a win or a draw.
		// Integer division truncates toward zero, so a gap below 20 adds nothing. For example, a
		// home team rated 100 against 180 (diff -80) that wins 3-1 gets 30 + 30 + 4 + 2 + 2 = 68.
		GameState.getInstance().refreshOpponents();
		this.homeScore = homeScore;
		this.awayScore = awayScore;
		// Bonus for the home team winning.
		if(homeScore > awayScore) {
			homeEarnings = 30;
		}
		homeEarnings += 10 * homeScore;
		// Bonus for the away team winning.
		if(homeScore < awayScore) {
			awayEarnings = 30;
		}
		awayEarnings += 10 * awayScore;
		// Extra earnings for the lower rated team.
		int diff = homeTeam.rating() - awayTeam.rating();
		if(diff < 0) {
			// Here diff is negative, so subtracting it adds to the home earnings.
			homeEarnings -= diff / 20;
			if(homeScore > awayScore)
				homeEarnings -= diff / 40;
			if(homeScore >= awayScore)
				homeEarnings -= diff / 40;
		} else if(diff > 0) {
			awayEarnings += diff / 20;
			if(homeScore < awayScore)
				awayEarnings += diff / 40;
			if(homeScore <= awayScore)
				awayEarnings += diff / 40;
		}
		if(homeTeam != null) {
			homeTeam.addPoints(homeEarnings);
			// Each team is trained with the rating difference seen from its own side and its own
			// score first.
			homeTeam.trainSkills(homeTeam.rating() - awayTeam.rating(), homeScore, awayScore);
		}
		if(awayTeam != null) {
			awayTeam.addPoints(awayEarnings);
			awayTeam.trainSkills(awayTeam.rating() - homeTeam.rating(), awayScore, homeScore);
		}
	}

	/**
	 * Retrieve the home team score.
	 * @return An int.
	 */
	public int getHomeScore() {
		return homeScore;
	}

	/**
	 * Retrieve the away team score.
	 * @return An int.
	 */
	public int getAwayScore() {
		return awayScore;
	}

	/**
	 * Retrieve the home team earnings.
	 * @return An int.
	 */
	public int getHomeEarnings() {
		return homeEarnings;
	}

	/**
	 * Retrieve the away team earnings.
	 * @return An int.
	 */
	public int getAwayEarnings() {
		return awayEarnings;
	}
}
