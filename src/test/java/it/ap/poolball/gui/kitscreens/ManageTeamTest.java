/*
 * Plays the Manage Team screens in the running game by calling each screen's key and mouse
 * handlers directly, then checks what ends up on the HumanTeam held by GameState. Every screen
 * test builds a new StartMenu and starts a new game from it, so each begins with a new team while
 * the window and GUI thread from GameWindowSupport are shared. Pixel positions come from the inner
 * width w and from font and icon heights, so they follow the layouts. The last two tests use
 * HumanTeam and Shot with no screen at all.
 */
package it.ap.poolball.gui.kitscreens;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ap.physics.Point2;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.HumanTeam;
import it.ap.poolball.ai.Shot;
import it.ap.poolball.gui.GameWindowSupport;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.layout.MatchTable;
import it.ap.poolball.gui.screens.MainMenu;
import it.ap.poolball.gui.screens.StartMenu;
import it.ap.poolball.gui.tutorial.BallInfoRenderer;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Manage Team, played through the real screens in a running GameWindow, reached from StartMenu.
 */
class ManageTeamTest extends GameWindowSupport {
	static int w;

	@BeforeAll
	static void width() {
		w = stage.getInnerWidth();
	}

	/** New Game on a StartMenu, then Manage Team on the career menu, by keyboard. */
	static TeamMenu teamMenu() {
		// The first keys(1) takes New Game on this StartMenu, the second Manage Team on the career
		// menu that follows; shown then waits for TeamMenu and draws it once before any click
		// reaches it.
		stage.setGame(Widget.create(StartMenu.class.getName(), stage, frame), false);
		keys(1);
		keys(1);
		return shown(TeamMenu.class);
	}

	/**
	 * Sends press, drag and release at one point, in that order, so a screen that acts on any of
	 * the three sees a complete click without movement.
	 */
	static void click(int x, int y) {
		stage.getGame().onMousePressed(1, x, y);
		stage.getGame().onMouseDragged(0, x, y);
		stage.getGame().onMouseReleased(1, x, y);
	}

	/** Picks up the disk at table point (x0, y0) and puts it at (x1, y1); 10 px a unit. */
	static void drag(double x0, double y0, double x1, double y1) {
		// Table units map to pixels as 50 + 10x and 100 + 10y, so (17.5, 6) becomes (225, 160);
		// the first click picks the disk up, the second drops it.
		click((int) (50 + 10 * x0), (int) (100 + 10 * y0));
		click((int) (50 + 10 * x1), (int) (100 + 10 * y1));
	}

	@Test
	void teamMenuOpensEachScreenAndBackReturns() {
		TeamMenu menu = teamMenu();
		Class<?>[] screens = { Gauge.class, KitEditScreen.class, DiskListMenu.class, DragShopScreen.class };
		for (int i = 0; i < screens.length; i++) {
			// Items 0 to 3 open the four screens in order; setGame(menu, true) puts the menu back
			// before the next one, and item 4 leaves for the career menu.
			menu.activate(i);
			shown(screens[i]);
			stage.setGame(menu, true);
		}
		menu.activate(4);
		shown(MainMenu.class);
	}

	@Test
	void gaugeTypesTheNameEnterKeepsEscDrops() {
		TeamMenu menu = teamMenu();
		HumanTeam team = GameState.getInstance().getTeam();
		menu.activate(0);
		// '-' is sent as key code 6 instead of an encoded character; after codes 12 and then 5 on
		// the Gauge, only "Ab" remains added to the name.
		for (char c : "Ab-".toCharArray())
			stage.getGame().onKeyPressed(c == '-' ? 6 : Widget.encodeKey(c));
		stage.getGame().onKeyPressed(12);
		shown(Gauge.class).onKeyPressed(5);
		assertEquals("Player TeamAb", team.getName());
		menu.activate(0);
		stage.getGame().onKeyPressed(Widget.encodeKey('x'));
		// Key 9 leaves the Gauge straight back on the menu, and the typed 'x' is dropped with it.
		stage.getGame().onKeyPressed(9);
		assertSame(menu, stage.getGame());
		assertEquals("Player TeamAb", team.getName());
	}

	@Test
	void kitColoursChangeOnlyOnAccept() {
		TeamMenu menu = teamMenu();
		HumanTeam team = GameState.getInstance().getTeam();
		menu.activate(1);
		click(w / 4 + 35, 154);
		click(w - w / 4 + 15, 154);
		int fh = SpriteRenderer.fontHeight();
		// The third click's y is built from the font height so it follows the layout below the two
		// clicks at y 154; activate(0) then accepts, writing both palettes.
		click(w / 4 + 5 + w / 8, 154 + fh + 5 + fh / 2 + 19 + 35 + 13);
		shown(KitEditScreen.class).activate(0);
		assertArrayEquals(new int[] { 1, 2, 1, 0xFF00FF, 0xFFCF00 }, team.getPalette());
		assertArrayEquals(new int[] { 1, 8, 1, 0xFF0000, 0xFFCF00 }, team.getAccentPalette());
		HumanTeam other = new HumanTeam();
		other.setPalette(new int[] { 1, 1, 0, 0x00FF00, 0 });
		// A MatchTable returns the team's own palette array for player 0, so accepted colours
		// reach the match as the same object.
		assertSame(team.getPalette(), new MatchTable(team, other).getPalette(0));
		menu.activate(1);
		click(w / 4 + 35, 154);
		// This time one click and then activate(1): the palette keeps its accepted entry 2.
		shown(KitEditScreen.class).activate(1);
		assertSame(menu, stage.getGame());
		assertEquals(2, team.getPalette()[1]);
	}

	@Test
	void diskUpgradeNeedsTheMoney() {
		TeamMenu menu = teamMenu();
		HumanTeam team = GameState.getInstance().getTeam();
		// A new game's team holds 350 points, as CareerScreensTest checks, so 100 is left; the
		// click at y 10 + 3 * 70 + 30 = 250 opens disk 3, one upgrade uses all 100, and the second
		// buy click, at 0 points, changes nothing.
		team.addPoints(-250);
		menu.activate(2);
		click(w - 70, 10 + 3 * 70 + 30);
		shown(DiskUpgradeMenu.class);
		int buy = 40 + BallInfoRenderer.getIconHeight(2) + SpriteRenderer.fontHeight() / 2 + 5;
		click(w - 60, buy);
		assertArrayEquals(new int[] { 0, 2, 0 }, team.getSkills()[3]);
		assertEquals(0, team.getPoints());
		click(w - 60, buy);
		assertArrayEquals(new int[] { 0, 2, 0 }, team.getSkills()[3]);
		shown(DiskUpgradeMenu.class).activate(0);
		shown(DiskListMenu.class);
	}

	@Test
	void formationsAreBoughtAndEditedOkKeepsCancelDrops() throws InterruptedException {
		TeamMenu menu = teamMenu();
		HumanTeam team = GameState.getInstance().getTeam();
		// 350 + 600 = 950 points; the three shop clicks must spend exactly that while leaving two
		// paths and one trophy.
		team.addPoints(600);
		menu.activate(3);
		click(w - 70, 110);
		click(w - 70, 250);
		click(w - 70, 180);
		assertEquals(2, team.getPaths().size());
		assertEquals(1, team.getTrophies());
		assertEquals(0, team.getPoints());
		click(w - 70, 110);
		Thread.sleep(500);
		// The first drag moves point 3 of the second path from x 17.5 to (25, 3); the drop at (40,
		// 20) lands point 1 at x 46, the same forward snap newPoint(1, 40, 21) gives in the
		// placement test.
		drag(17.5, 6, 25, 3);
		drag(24, 15, 40, 20);
		// The button at w - 140 keeps the edit, the one at w - 50 used below drops it; path 0
		// still holding 17.5 at point 3 shows only the second path changed.
		click(w - 140, 22);
		Point2[] path = team.getPaths().get(1);
		assertEquals(25, path[3].getX(), 1e-9);
		assertEquals(3, path[3].getY(), 1e-9);
		assertEquals(46, path[1].getX());
		assertEquals(17.5, team.getPaths().get(0)[3].getX());
		assertEquals(46, new MatchTable(team, team).getFormations(0)[1][1].getX());
		shown(DragShopScreen.class);
		click(w - 70, 110);
		Thread.sleep(500);
		drag(25, 3, 25, 10);
		click(w - 50, 22);
		// After the cancelled edit the team still holds the same array object, and point 3 keeps y
		// 3, not 10.
		assertSame(path, team.getPaths().get(1));
		assertEquals(3, path[3].getY(), 1e-9);
	}

	@Test
	void placementKeepsOwnHalfSnapsForwardAndAvoidsDisksAndWalls() throws InterruptedException {
		teamMenu().activate(3);
		click(w - 70, 40);
		Thread.sleep(500);
		DragPathEditScreen edit = shown(DragPathEditScreen.class);
		// Each query is for disk 1: x 20 comes back as given, x 40 as 46, and y 5 at x 60 as 12;
		// of the points checked, only (20, 20) may hold the disk.
		assertEquals(20, edit.newPoint(1, 20, 20).getX());
		assertEquals(46, edit.newPoint(1, 40, 21).getX());
		assertEquals(12, edit.newPoint(1, 60, 5).getY());
		assertTrue(edit.canPlaceAt(1, new Point2(20, 20)));
		assertFalse(edit.canPlaceAt(1, new Point2(-1, 20)));
		assertFalse(edit.canPlaceAt(1, new Point2(70, 20)));
		assertFalse(edit.canPlaceAt(1, new Point2(7, 20)));
		assertFalse(edit.canPlaceAt(1, new Point2(20, 1.5)));
	}

	@Test
	void formationsAndDragsStopAtEight() {
		HumanTeam team = new HumanTeam();
		team.addPoints(100000);
		for (int i = 0; i < 10; i++) {
			team.buyPath();
			team.levelUp();
		}
		assertEquals(8, team.getPaths().size());
		assertEquals(8, team.getTrophies());
		// Both counts stop at eight although ten of each were bought; a new HumanTeam starts with
		// 350, giving 100350, and 750 * 36 equals 750 × (1 + 2 + … + 8).
		assertEquals(100350 - (700 + 2800) - 750 * 36, team.getPoints());
	}

	@Test
	void upgradeCostsFollowTheSkillValues() {
		HumanTeam team = new HumanTeam();
		int[] skill = team.getSkills()[0];
		skill[0] = 2;
		skill[1] = 3;
		skill[2] = 4;
		// With skill values 2, 3, 4 this upgrade is priced 50 * 4 - 50 * 3 = 50.
		assertEquals(50 * 4 - 50 * 3, new Shot(1, 0, -1, team, 0).evaluate());
		assertEquals(20, new Shot(-1, 0, 0, team, 0).evaluate());
		assertEquals(40 * 3, new Shot(0, 1, 0, team, 0).evaluate());
		// 350 - 301 leaves 49 points, one short of that price, so apply must leave the skill array
		// as it was; with disk 1's skills all zero, generate offers six shots.
		team.addPoints(-301);
		new Shot(1, 0, -1, team, 0).apply();
		assertArrayEquals(new int[] { 2, 3, 4 }, skill);
		Arrays.fill(team.getSkills()[1], 0);
		assertEquals(6, Shot.generate(team, 1).size());
	}
}
