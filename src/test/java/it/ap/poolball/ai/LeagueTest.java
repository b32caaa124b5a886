/*
 * Checks League built from one human team, with League filling the rest of the field. The tests
 * cover the home-and-away schedule, the unplayed-match check, the order of the standings, and the
 * season end with its prize and league changes. playSeason gives every match a score so that
 * concludeSeason runs on a complete season.
 */
package it.ap.poolball.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The league rules: the schedule, the standings, and the end of the season.
 */
class LeagueTest {

	/**
	 * Only the player is passed in; the tests expect fourteen teams in all, so League completes
	 * the list.
	 */
	static League league(HumanTeam player, int level) {
		ArrayList<Team> teams = new ArrayList<Team>();
		teams.add(player);
		return new League(teams, level);
	}

	/** Plays the whole season: the player's matches end by the given goals, all others 0-0. */
	static void playSeason(League league, int playerGoals, int otherGoals) {
		for (int r = 0; r < league.getRoundCount(); r++)
			for (League.Match m : league.getRound(r).getMatches()) {
				boolean home = m.getHomeTeam() == league.getPlayerTeam();
				boolean away = m.getAwayTeam() == league.getPlayerTeam();
				// The player's own goals go on its side of the score whether it plays at home or
				// away; every other match ends 0-0.
				m.applyResult(home ? playerGoals : away ? otherGoals : 0, home ? otherGoals : away ? playerGoals : 0);
			}
	}

	@Test
	void everyTeamMeetsEveryOtherOnceAtHomeAndOnceAway() {
		League league = league(new HumanTeam(), 0);
		// Fourteen teams meeting each other twice need 2 * 13 = 26 rounds of 7 matches.
		assertEquals(26, league.getRoundCount());
		Set<List<League.Team>> pairs = new HashSet<List<League.Team>>();
		for (int r = 0; r < 26; r++) {
			Set<League.Team> playing = new HashSet<League.Team>();
			for (League.Match m : league.getRound(r).getMatches()) {
				// Set.add returns false on a repeat, so a team appearing twice in a round, or a
				// repeated home-away pair, fails here.
				assertTrue(playing.add(m.getHomeTeam()) && playing.add(m.getAwayTeam()));
				assertTrue(pairs.add(List.of(m.getHomeTeam(), m.getAwayTeam())));
			}
			assertEquals(14, playing.size());
		}
		// The ordered pairs number 14 * 13 = 182, so each team hosts each other team exactly once.
		assertEquals(14 * 13, pairs.size());
	}

	@Test
	void aRoundHasUnplayedMatchesUntilAllArePlayed() {
		League league = league(new HumanTeam(), 0);
		assertTrue(league.hasUnplayedMatches());
		for (League.Match m : league.getRound(0).getMatches())
			m.applyResult(1, 0);
		// Only round 0 was played, yet the check turns false, so it concerns the round in
		// progress.
		assertFalse(league.hasUnplayedMatches());
	}

	@Test
	void standingsRankByPointsThenGoalDifferenceThenGoals() {
		League league = league(new HumanTeam(), 0);
		ArrayList<League.Match> day = league.getRound(0).getMatches();
		// 3-0 gives +3, while 2-1 and 1-0 both give +1 and are split by goals scored, so the home
		// winners rank 0, 2, 1. The 3-0 loser, at -3, is last.
		int[][] scores = { { 3, 0 }, { 1, 0 }, { 2, 1 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
		for (int i = 0; i < 7; i++)
			day.get(i).applyResult(scores[i][0], scores[i][1]);
		ArrayList<League.Team> standings = league.getStandings();
		assertSame(day.get(0).getHomeTeam(), standings.get(0));
		assertSame(day.get(2).getHomeTeam(), standings.get(1));
		assertSame(day.get(1).getHomeTeam(), standings.get(2));
		assertSame(day.get(0).getAwayTeam(), standings.get(13));
		League.Team first = standings.get(0), drawn = standings.get(3);
		assertEquals(List.of(3, 1, 0, 0, 3, 0), List.of(first.getPoints(), first.getWins(), first.getDraws(),
				first.getLosses(), first.getGoalsFor(), first.getGoalsAgainst()));
		assertEquals(List.of(1, 0, 1, 0), List.of(drawn.getPoints(), drawn.getWins(), drawn.getDraws(), drawn.getLosses()));
		assertEquals(1, standings.get(13).getLosses());
	}

	@Test
	void seasonEndPaysThePrizeAndPromotesOrRelegates() {
		HumanTeam player = new HumanTeam();
		League minor = league(player, 0);
		// Winning every minor match 5-0 pays 5000 and grants access to league level 1.
		playSeason(minor, 5, 0);
		int money = player.getPoints();
		String[] info = minor.concludeSeason();
		assertEquals(money + 5000, player.getPoints());
		assertTrue(player.hasAccess(1));
		assertEquals("Your team is upgraded to major league", info[3]);

		League major = league(player, 1);
		// Losing every major match leaves the player 14th of 14: no prize, a lower rating and no
		// level-1 access.
		playSeason(major, 0, 5);
		money = player.getPoints();
		int rating = player.rating();
		info = major.concludeSeason();
		assertEquals(14, major.getStandingPosition(major.getPlayerTeam()));
		assertEquals(money, player.getPoints());
		assertTrue(player.rating() < rating && !player.hasAccess(1));
		assertEquals("Your team is downgraded to minor league", info[3]);

		League last = league(player, 0);
		playSeason(last, 0, 5);
		// The 1000 added before a last-place minor season is not kept: points end at 350 and the
		// rating returns to a new team's.
		player.addPoints(1000);
		last.concludeSeason();
		assertEquals(350, player.getPoints());
		assertEquals(new HumanTeam().rating(), player.rating());
	}
}
