package it.ap.poolball.ai;

import it.ap.poolball.ai.teams.TeamRoster;
import it.ap.poolball.gui.screens.MatchScore;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * This class provides services for the league mode, by managing the complete
 * planning of the season, the standings and the prize system.
 * 
 * This class is not thread-safe.
 */
public class League {
	/**
	 * The list of possible league levels.
	 */
	public static final int[] LEAGUE_LEVELS = { 0, 1 };

	/**
	 * Return the amount of money that a team must pay for joining a league at
	 * the specified level.
	 * 
	 * @param leagueLevel
	 *            the level of the league being queried
	 * @return the amount of money
	 */
	public static int getEntryFee(int leagueLevel) {
		// Level 1 costs 1000, and any other level costs 200.
		return leagueLevel == 1 ? 1000 : 200;
	}

	/**
	 * The domain-specific part of the team abstraction, that embeds the
	 * competitor reference along with information about the team statistics and
	 * points.
	 */
	public class Team implements Comparable<Team> {
		/**
		 * The team competitor.
		 */
		private it.ap.poolball.ai.Team competitor;

		/**
		 * The points obtained.
		 */
		private int points;

		/**
		 * The number of matches played.
		 */
		private int matchesPlayed;

		/**
		 * The score a the current time in terms of goals scored by this team.
		 */
		private int goalsFor;

		/**
		 * The score a the current time in terms of goals scored by the
		 * opponents of this team.
		 */
		private int goalsAgainst;

		/**
		 * A reference to all the matches that are scheduled for this team
		 * during the league.
		 */
		private ArrayList<Match> matches;

		/**
		 * Create a new league team, given a competitor.
		 * 
		 * @param competitor
		 *            the competitor that will be addresses by this team in the
		 *            league competition.
		 */
		private Team(it.ap.poolball.ai.Team competitor) {
			this.competitor = competitor;
			this.points = 0;
			this.matchesPlayed = 0;
			this.goalsFor = 0;
			this.goalsAgainst = 0;
			this.matches = new ArrayList<Match>();
		}

		/**
		 * Return the team competitor
		 * 
		 * @return the competitor of this team
		 */
		public it.ap.poolball.ai.Team getCompetitor() {
			return competitor;
		}

		/**
		 * Return a reference to all the matches that are scheduled for this
		 * team during the league.
		 * 
		 * @return a read-write reference to the list of matches
		 */
		public ArrayList<Match> getMatches() {
			return matches;
		}

		public int getPoints() {
			return points;
		}

		public int getMatchesPlayed() {
			return matchesPlayed;
		}

		public int getWins() {
			int wins = 0;
			for (Match match : matches) {
				if (!match.isPlayed())
					continue;
				if (match.homeGoals > match.awayGoals && match.home == this)
					wins++;
				else if (match.homeGoals < match.awayGoals && match.away == this)
					wins++;
			}
			return wins;
		}

		public int getDraws() {
			int draws = 0;
			for (Match match : matches) {
				// Only this team's matches are in the list, so every played draw counts.
				if (match.isPlayed() && match.homeGoals == match.awayGoals)
					draws++;
			}
			return draws;
		}

		public int getLosses() {
			int losses = 0;
			for (Match match : matches) {
				if (!match.isPlayed())
					continue;
				if (match.homeGoals < match.awayGoals && match.home == this)
					losses++;
				else if (match.homeGoals > match.awayGoals && match.away == this)
					losses++;
			}
			return losses;
		}

		public int getGoalsFor() {
			return goalsFor;
		}

		public int getGoalsAgainst() {
			return goalsAgainst;
		}

		public Match getUnplayedMatch() {
			for (Match match : matches)
				if (!match.isPlayed())
					return match;
			return null;
		}

		/**
		 * Compare two teams, to determine their order considering their relative
		 * standing in championship classification.
		 */
		public int compareTo(Team o) {
			// Orders ascending by points, then goal difference, then goals scored, then rating.
			// For example, at 10 points each, a +3 difference ranks above +1.
			if (points > o.points)
				return 1;
			else if (points < o.points)
				return -1;

			if (goalsFor - goalsAgainst > o.goalsFor - o.goalsAgainst)
				return 1;
			else if (goalsFor - goalsAgainst < o.goalsFor - o.goalsAgainst)
				return -1;

			if (goalsFor > o.goalsFor)
				return 1;
			else if (goalsFor < o.goalsFor)
				return -1;

			if (competitor.rating() > o.competitor.rating())
				return 1;
			else if (competitor.rating() < o.competitor.rating())
				return -1;

			return 0;
		}
	}

	/**
	 * This class models a match in a League, considering that the match has a
	 * score only if played at least once, and that can be described by the
	 * performance of the teams in the match.
	 */
	public class Match implements MatchScore {
		private Team home;
		private Team away;
		private int homeGoals;
		private int awayGoals;
		private int homeReward;
		private int awayReward;
		private boolean played;

		/**
		 * Create an unplayed match with the specified competitors.
		 * 
		 * @param homeTeam
		 *            the team playing as home
		 * @param awayTeam
		 *            the team playing as away
		 */
		private Match(Team homeTeam, Team awayTeam) {
			this.home = homeTeam;
			this.away = awayTeam;
			awayGoals = 0;
			homeGoals = 0;
			awayReward = 0;
			homeReward = 0;
			played = false;
		}

		private Match(Team homeTeam, Team awayTeam, boolean played,
				int homeGoals, int awayGoals, int homeReward, int awayReward) {
			this.home = homeTeam;
			this.away = awayTeam;
			this.played = played;
			this.homeGoals = homeGoals;
			this.awayGoals = awayGoals;
			this.homeReward = homeReward;
			this.awayReward = awayReward;
		}

		/**
		 * Update league standings with the match result. This method is for
		 * internal use only.
		 */
		private void applyResult() {
			// Rebuilds standings from a stored result. Rewards are goals times goalReward, plus
			// winBonus for the winner. At level 0 a 3-1 win pays home 3*30+80=170 and away 30.
			if (!played)
				return;

			home.goalsFor += homeGoals;
			home.goalsAgainst += awayGoals;
			home.matchesPlayed++;
			homeReward = homeGoals * goalReward;

			away.goalsFor += awayGoals;
			away.goalsAgainst += homeGoals;
			away.matchesPlayed++;
			awayReward = awayGoals * goalReward;

			if (homeGoals > awayGoals) {
				home.points += 3;
				homeReward += winBonus;
			} else if (awayGoals > homeGoals) {
				away.points += 3;
				awayReward += winBonus;
			} else {
				// if draw, 1 point for both
				home.points++;
				away.points++;
			}
		}

		/**
		 * Play this match recording the final match outcome. The match can be
		 * played only once, and trying to replay it will have no effect.
		 * 
		 * @param homeGoals
		 *            the number of goals scored by the home player
		 * @param awayGoals
		 *            the number of goals scored by the away player
		 */
		public void applyResult(int homeGoals, int awayGoals) {
			if (played)
				return;

			this.homeGoals = homeGoals;
			this.awayGoals = awayGoals;
			this.played = true;

			applyResult();

			// Money and training are applied only on this first play, never when a league is
			// loaded.
			home.competitor.addPoints(homeReward);
			away.competitor.addPoints(awayReward);
			home.competitor.trainSkills(home.getCompetitor().rating()
					- away.getCompetitor().rating(), homeGoals, awayGoals);
			away.competitor.trainSkills(away.getCompetitor().rating()
					- home.getCompetitor().rating(), awayGoals, homeGoals);
		}

		public it.ap.poolball.ai.Team getHomeCompetitor() {
			return home.competitor;
		}

		public it.ap.poolball.ai.Team getAwayCompetitor() {
			return away.competitor;
		}

		public Team getHomeTeam() {
			return home;
		}

		public Team getAwayTeam() {
			return away;
		}

		public int getHomeGoals() {
			return homeGoals;
		}

		public int getAwayGoals() {
			return awayGoals;
		}

		public boolean isPlayed() {
			return played;
		}

		/**
		 * @see MatchScore#getHomeScore()
		 */
		public int getHomeScore() {
			return homeGoals;
		}

		/**
		 * @see MatchScore#getAwayScore()
		 */
		public int getAwayScore() {
			return awayGoals;
		}

		/**
		 * @see MatchScore#getHomeEarnings()
		 */
		public int getHomeEarnings() {
			return homeReward;
		}

		/**
		 * @see MatchScore#getAwayEarnings()
		 */
		public int getAwayEarnings() {
			return awayReward;
		}

		/**
		 * Simulate the match by attributing a score according to the teams
		 * characteristics. Only matches between two computer-handled players
		 * are simulated.
		 */
		public void simulate() {
			if (played)
				return;

			// Matches that involve the human team are left unplayed here.
			if (!(home.competitor instanceof ComputerPlayer)
					|| !(away.competitor instanceof ComputerPlayer))
				return;

			Random random = SharedRandom.getRandom();

			ComputerPlayer home = (ComputerPlayer) this.home.competitor;
			ComputerPlayer away = (ComputerPlayer) this.away.competitor;

			int homeVariant = home.getVariant();
			int awayVariant = away.getVariant();
			int homeRating = home.rating();
			int awayRating = away.rating();
			int homePower = home.getPower();
			int awayPower = away.getPower();
			int homeTrophies = home.getTrophies();
			int awayTrophies = away.getTrophies();

			/*
			 * Rating estimates the power of a team, more rating means more
			 * chance to score.
			 */
			int ratingDifference = (homeRating - awayRating)
					+ 100 * (homePower - awayPower);

			/*
			 * The sum of variants raises the chance of a goal for both teams.
			 */
			int variantBonus = (homeVariant + awayVariant) * 200;

			/*
			 * Trophies reduce the chance to score for the other team.
			 */
			int awayTrophyDiff = 100 * awayTrophies;
			int homeTrophyDiff = 100 * homeTrophies;

			int homeGoals = 0, awayGoals = 0;

			// goal shot emulation
			for (int i = 0; i < 6; i++) {
				// The chance is per mille. The i*i*1000 penalty makes later shots rare, and the
				// floor is 50, 30, 10, then negative. With all inputs at zero, shots 0 to 2 score
				// 5%, 3% and 1%, and shots 3 to 5 never score.
				int chance = ratingDifference + variantBonus
						- awayTrophyDiff - i * i * 1000;
				if (chance < 50 - 20 * i)
					chance = 50 - 20 * i;

				if (random.nextInt(1000) < chance)
					homeGoals++;
			}

			for (int i = 0; i < 6; i++) {
				// The away side uses the same variant bonus and the mirrored rating difference,
				// and the home team's trophies lower its chance.
				int chance = -ratingDifference + variantBonus
						- homeTrophyDiff - i * i * 1000;
				if (chance < 50 - 20 * i)
					chance = 50 - 20 * i;

				if (random.nextInt(1000) < chance)
					awayGoals++;
			}

			applyResult(homeGoals, awayGoals);
		}
	}

	/**
	 * This class represents a round, that is a group of matches played in the
	 * same turn of the championship calendar.
	 */
	public class Round {
		private ArrayList<Match> matches;

		private Round() {
			this.matches = new ArrayList<Match>();
		}

		/**
		 * Return rounds swap home and away and start unplayed.
		 */
		private Round copy() {
			Round newRound = new Round();
			for (Match match : matches)
				newRound.matches.add(new Match(match.away, match.home));
			return newRound;
		}

		/**
		 * Return the list of matches that are scheduled for a round of the
		 * championship.
		 * 
		 * @return a read-write reference to the list of matches
		 */
		public ArrayList<Match> getMatches() {
			return matches;
		}

		/**
		 * Count how many matches in this round have been already played.
		 * 
		 * @return the number of played matches
		 */
		public int countPlayedMatches() {
			int count = 0;
			for (Match match : matches)
				if (match.isPlayed())
					count++;
			return count;
		}

		/**
		 * The team with the longer run of home rounds is placed away, to break up long home
		 * streaks. Only rounds already added to the league are counted.
		 */
		private void addMatch(Team team1, Team team2) {
			Match match;
			if (countConsecutiveRounds(team1) > countConsecutiveRounds(team2))
				match = new Match(team2, team1);
			else
				match = new Match(team1, team2);
			matches.add(match);
		}

		/**
		 * The team's first match decides the result, and a team not in this round counts as away.
		 */
		private boolean isTeamHome(Team team) {
			for (Match match : matches) {
				if (match.home == team)
					return true;
				if (match.away == team)
					return false;
			}
			return false;
		}
	}

	/**
	 * The amount of money that the player receives for winning a round.
	 */
	private int winBonus;

	/**
	 * The amount of money that the player receives for scoring a goal.
	 */
	private int goalReward;

	private int currentRound;
	private ArrayList<Team> teams;
	private Team playerTeam;
	private ArrayList<Round> rounds;
	private int leagueLevel;

	/**
	 * Initialize a new League object from a list of teams.
	 * 
	 * @param competitors
	 *            a list of competitors
	 * @param leagueLevel
	 *            the level of this league
	 */
	public League(ArrayList<it.ap.poolball.ai.Team> competitors, int leagueLevel) {
		Random random = SharedRandom.getRandom();

		this.leagueLevel = leagueLevel;
		this.currentRound = 0;

		if (leagueLevel == 1) {
			goalReward = 50;
			winBonus = 100;
		} else {
			goalReward = 30;
			winBonus = 80;
		}

		this.teams = new ArrayList<Team>();
		for (it.ap.poolball.ai.Team competitor : competitors) {
			Team team = new Team(competitor);
			if (competitor instanceof HumanTeam)
				playerTeam = team;

			teams.add(team);
		}

		TeamRoster.resetMediumAndLargeTeams();

		// fill the team list with bots up to 14 teams
		for (int i = teams.size(); i < 14; i++) {
			Team opponent;
			if (leagueLevel == 1)
				opponent = new Team(TeamRoster.createLargeOpponent(i > 12));
			else
				opponent = new Team(TeamRoster.createMediumOpponent(i > 12));
			teams.add(opponent);
		}

		// order of teams is now random, from this we shall pick the rounds.
		ArrayList<Team> shuffled = new ArrayList<Team>();
		for (Team team : teams)
			shuffled.add(team);
		Collections.shuffle(shuffled, random);

		/*
		 * Apply the round robin algorithm: we fix a team (in this case the
		 * first team in the list), and for each round we rotate all the others
		 * teams in the list by one position.
		 */
		rounds = new ArrayList<Round>();
		// Index 0 stays fixed while positions 1..13 rotate, so over 13 rounds each team meets
		// every other team once, and 26 rounds in all.
		for (int r = 0; r < 13; r++) {
			Round round = new Round();
			round.addMatch(shuffled.get(0), shuffled.get(1));
			round.addMatch(shuffled.get(2), shuffled.get(13));
			round.addMatch(shuffled.get(3), shuffled.get(12));
			round.addMatch(shuffled.get(4), shuffled.get(11));
			round.addMatch(shuffled.get(5), shuffled.get(10));
			round.addMatch(shuffled.get(6), shuffled.get(9));
			round.addMatch(shuffled.get(7), shuffled.get(8));
			rounds.add(round);

			shuffled.add(shuffled.remove(1));
		}

		// add the returning rounds, with home and away swapped
		for (int i = 0; i < 13; i++)
			rounds.add(rounds.get(i).copy());

		// update references to matches on individual teams
		for (Round round : rounds) {
			for (Match match : round.matches) {
				// Matches are added in round order, so getUnplayedMatch returns the earliest
				// unplayed round.
				match.home.matches.add(match);
				match.away.matches.add(match);
			}
		}
	}

	/**
	 * Private constructor available under reading.
	 */
	private League() {
	}

	/**
	 * Select a random team and return its competitor if it is a computer
	 * player.
	 * 
	 * @return a computer player selected by pure random draw, or null if the
	 *         drawn team is not a computer player
	 */
	public it.ap.poolball.ai.Team pickRandomBot() {
		// May return null even when bots exist, if the draw lands on the human team.
		if (teams.size() == 0)
			return null;

		Random random = SharedRandom.getRandom();
		int index = random.nextInt(teams.size());
		it.ap.poolball.ai.Team bot = teams.get(index).competitor;
		if (bot instanceof ComputerPlayer)
			return bot;
		return null;
	}

	/**
	 * Count how many last consecutive rounds the specified team has been in
	 * home position.
	 * 
	 * @param team
	 *            the team being queried
	 * @return the number of consecutive previous rounds in which playing in
	 *         home position
	 */
	private int countConsecutiveRounds(Team team) {
		int count = 0;
		// Walks back from the latest round and stops at the first round where the team is not at
		// home.
		for (int i = rounds.size(); i > 0; i--) {
			if (!rounds.get(i - 1).isTeamHome(team))
				break;

			count++;
		}
		return count;
	}

	public boolean hasUnplayedMatches() {
		Round round = rounds.get(currentRound);
		return round.countPlayedMatches() < round.matches.size();
	}

	/**
	 * Publicly available method for simulation of a round, which relies on the
	 * simulate methods in the Match class.
	 */
	public void playNextRound() {
		// currentRound advances before simulating. The caller must check isFinished first, or get
		// throws.
		Round round = rounds.get(currentRound++);

		for (Match m : round.matches)
			if (!m.isPlayed())
				m.simulate();

		GameState.getInstance().refreshOpponents();
	}

	public boolean isFinished() {
		return currentRound >= rounds.size();
	}

	public Team getPlayerTeam() {
		return playerTeam;
	}

	public int getCurrentRound() {
		return currentRound;
	}

	public int getRoundCount() {
		return rounds.size();
	}

	public Round getRound(int i) {
		return rounds.get(i);
	}

	/**
	 * Return the league standings, which are sorted when the method is called.
	 * 
	 * @return the league standings
	 */
	public ArrayList<Team> getStandings() {
		// Sorts the shared list in place, so indices used by getCompetitor and indexOfCompetitor
		// change after each call.
		Collections.sort(teams);
		Collections.reverse(teams);
		return teams;
	}

	/**
	 * Return the current position of the specified team in the league.
	 * 
	 * @param team
	 *            the team being queried
	 * @return the position of the team in the league, as an integer, or -1 if
	 *         not present
	 */
	public int getStandingPosition(Team team) {
		// Positions are 1-based.
		int position = 0;
		for (Team currentTeam : getStandings()) {
			position++;
			if (currentTeam == team)
				return position;
		}
		return -1;
	}

	/**
	 * Return how much money is awarded to a team in a specific league standing
	 * position.
	 * 
	 * @param position
	 *            the standing position to be queried
	 * @return the amount of money corresponding to that position
	 */
	public int getPrize(int position) {
		// For example, second place pays 4000 at level 1 and 2000 otherwise.
		if (leagueLevel == 1) {
			switch (position) {
			case 1:
				return 10000;
			case 2:
				return 4000;
			case 3:
				return 2000;
			default:
				return 0;
			}
		} else {
			switch (position) {
			case 1:
				return 5000;
			case 2:
				return 2000;
			case 3:
				return 1000;
			default:
				return 0;
			}
		}
	}

	protected HumanTeam getPlayerClub() {
		return (HumanTeam) playerTeam.competitor;
	}

	/**
	 * Positions here are 0-based, unlike getStandingPosition.
	 */
	public boolean isPromotionZone(int position) {
		if (leagueLevel == 1)
			return position < 3;
		else
			return position < 4;
	}

	public boolean isRelegationZone(int position) {
		// With 14 teams this covers 0-based positions 10..13 at level 1 and 12..13 otherwise.
		if (leagueLevel == 1)
			return position >= teams.size() - 4;
		else
			return position >= teams.size() - 2;
	}

	/**
	 * This method does end of season processing, which includes assigning
	 * prizes and upgrading/downgrading if needed.
	 * 
	 * @return summary messages
	 */
	public String[] concludeSeason() {
		// Always four entries, with an empty string where there is no message.
		String[] info = new String[4];

		int position = getStandingPosition(playerTeam);

		String posString;
		// With 14 teams, positions 11 to 13 take "th".
		switch (position) {
		case 1:
		case 21:
		case 31:
			posString = "st";
			break;
		case 2:
		case 22:
		case 32:
			posString = "nd";
			break;
		case 3:
		case 23:
		case 33:
			posString = "rd";
			break;
		default:
			posString = "th";
			break;
		}
		posString = Integer.toString(position) + posString;

		info[0] = playerTeam.competitor.getName() + " is classified in "
				+ posString + " position.";

		int prize = getPrize(position);
		if (prize > 0) {
			info[1] = "You got the prize of " + prize
					+ " money for your positioning";
			playerTeam.competitor.addPoints(prize);
		} else {
			info[1] = "";
		}

		if (isRelegationZone(position - 1)) {
			info[2] = "Your disks grow old and lose strength";
			playerTeam.competitor.decaySkills();
		} else {
			info[2] = "";
		}

		info[3] = "";
		if (leagueLevel == 1) {
			if (position == 1) {
				info[3] = "";
				playerTeam.competitor.tier = 1;
			} else if (isRelegationZone(position - 1)) {
				info[3] = "Your team is downgraded to minor league";
				playerTeam.competitor.tier = 0;
			}
		} else {
			if (isPromotionZone(position - 1)) {
				info[3] = "Your team is upgraded to major league";
				playerTeam.competitor.tier = 1;
			} else if (isRelegationZone(position - 1)) {
				info[3] = "Your team has been disbanded for bad results";
				playerTeam.competitor.tier = 0;
				((HumanTeam) playerTeam.getCompetitor()).reset();
			}
		}

		return info;
	}

	public it.ap.poolball.ai.Team getCompetitor(int index) {
		return teams.get(index).competitor;
	}

	public int indexOfCompetitor(it.ap.poolball.ai.Team competitor) {
		for (int i = 0; i < teams.size(); i++)
			if (teams.get(i).competitor == competitor)
				return i;
		return -1;
	}

	/**
	 * Load a league object from the specified stream.
	 * 
	 * @param ois
	 *            where to open the stream from
	 * @return the league read
	 * @throws IOException
	 */
	public static League readLeague(ObjectInputStream ois) throws IOException {
		League league = new League();

		league.goalReward = ois.readInt();
		league.winBonus = ois.readInt();
		league.currentRound = ois.readInt();
		league.leagueLevel = ois.readInt();

		league.teams = new ArrayList<Team>();
		int teamCount = ois.readInt();
		for (int i = 0; i < teamCount; i++) {
			it.ap.poolball.ai.Team competitor = it.ap.poolball.ai.Team.load(ois);
			league.teams.add(league.new Team(competitor));
		}
		league.rounds = new ArrayList<Round>();
		int roundCount = ois.readInt();
		for (int i = 0; i < roundCount; i++) {
			Round round = league.new Round();
			int matchCount = ois.readInt();
			for (int j = 0; j < matchCount; j++) {
				Team homeTeam = league.teams.get(ois.readInt());
				Team awayTeam = league.teams.get(ois.readInt());
				boolean played = ois.readBoolean();
				int homeGoals = ois.readInt();
				int awayGoals = ois.readInt();
				int homeReward = ois.readInt();
				int awayReward = ois.readInt();
				Match match = league.new Match(homeTeam, awayTeam, played,
						homeGoals, awayGoals, homeReward, awayReward);
				round.matches.add(match);

				// this serves to add a match reference to corresponding teams
				homeTeam.matches.add(match);
				awayTeam.matches.add(match);

				// load saves records to calculate standings
				match.applyResult();
			}
			league.rounds.add(round);
		}
		int playerIndex = ois.readInt();
		league.playerTeam = league.teams.get(playerIndex);

		return league;
	}

	/**
	 * Save the league object on the specified stream.
	 * 
	 * @throws IOException
	 */
	public void writeLeague(ObjectOutputStream oos) throws IOException {
		oos.writeInt(goalReward);
		oos.writeInt(winBonus);
		oos.writeInt(currentRound);
		oos.writeInt(leagueLevel);

		oos.writeInt(teams.size());
		for (Team team : teams)
			team.competitor.save(oos);
		oos.writeInt(rounds.size());
		for (Round round : rounds) {
			oos.writeInt(round.matches.size());
			for (Match match : round.matches) {
				// The indices refer to the teams list in its current order, which is the order of
				// the competitors written above.
				oos.writeInt(indexOfCompetitor(match.home.competitor));
				oos.writeInt(indexOfCompetitor(match.away.competitor));
				oos.writeBoolean(match.played);
				oos.writeInt(match.homeGoals);
				oos.writeInt(match.awayGoals);
				oos.writeInt(match.homeReward);
				oos.writeInt(match.awayReward);
			}
		}
		oos.writeInt(indexOfCompetitor(playerTeam.competitor));
	}
}
