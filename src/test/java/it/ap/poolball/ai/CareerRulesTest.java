/*
 * Checks HumanTeam rating and spending, League.Match earnings, and how GameState refreshes its
 * opponent list. GameState.reset is called first wherever the shared instance is used, so state
 * from one test does not carry into the next.
 */
package it.ap.poolball.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The rules behind the career: rating and what it is bought with, league rewards, opponent lists.
 */
class CareerRulesTest {

	@Test
	void ratingRisesWithWhatPointsBuy() {
		HumanTeam team = new HumanTeam();
		assertEquals(1080, team.rating());
		team.addPoints(1650);
		team.buyPath();
		team.levelUp();
		// 1650 added to the starting 350 makes 2000. The two purchases take 200 and 750 and lift
		// the rating by 100 and 750, and reset brings the rating back to 1080.
		assertEquals(2000 - 200 - 750, team.getPoints());
		assertEquals(1080 + 100 + 750, team.rating());
		team.reset();
		assertEquals(1080, team.rating());
	}

	@Test
	void leagueMatchPaysOnce() {
		GameState.reset();
		GameState state = GameState.getInstance();
		assertTrue(state.joinTable(0));
		assertEquals(150, state.getTeam().getPoints());
		League.Match match = state.getTable().getPlayerTeam().getUnplayedMatch();
		// The second result is ignored: earnings follow the 3-1, so a home side gets 3 goals at 30
		// plus 80, which is 170, and an away side gets its one goal at 30.
		match.applyResult(3, 1);
		match.applyResult(0, 5);
		boolean home = match.getHomeCompetitor() == state.getTeam();
		assertEquals(home ? 3 * 30 + 80 : 30, home ? match.getHomeEarnings() : match.getAwayEarnings());
		assertEquals(150 + (home ? 170 : 30), state.getTeam().getPoints());
		assertTrue(match != state.getTable().getPlayerTeam().getUnplayedMatch());
	}

	@Test
	void opponentsAreRefreshedFromTheLeagueWhenInOne() {
		int fromLeague = 0;
		// Repeated over 20 fresh states; only the total across all runs must include an opponent
		// taken from the league table.
		for (int i = 0; i < 20; i++) {
			GameState.reset();
			GameState state = GameState.getInstance();
			int count = state.getOpponents().size();
			assertTrue(count >= 2 && count <= 4);
			state.getTeam().addPoints(1000);
			state.joinTable(1);
			state.refreshOpponents();
			assertTrue(state.getOpponents().size() <= 2);
			for (Team t : state.getOpponents()) {
				assertTrue(t instanceof ComputerPlayer);
				fromLeague += state.getTable().indexOfCompetitor(t) >= 0 ? 1 : 0;
			}
		}
		assertTrue(fromLeague > 0);
	}
}
