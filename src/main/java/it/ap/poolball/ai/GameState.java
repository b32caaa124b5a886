/*
 * Keeps the player's team, the joined league (null when none) and the current opponent list in one
 * lazily created instance; reset drops it, so the next getInstance builds a fresh one. save and
 * load share one binary layout. It holds the session key as a length plus chars, a league flag and
 * league, and a flag telling whether the player team is stored inside the league. Then come the
 * opponents, each as a league index or a full team. load must read the fields in exactly the order
 * save writes them.
 */
package it.ap.poolball.ai;

import it.ap.poolball.ai.teams.TeamRoster;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Stores mutable runtime state that is required to continue the game loop
 * after closing and reopening the application.
 */
public class GameState {

	/**
	 * Null until the first getInstance or load; reset sets it back to null.
	 */
	private static GameState instance = null;

	private HumanTeam team;
	private League table;
	private ArrayList<Team> opponents;
	private String sessionKey;

	public static void reset() {
		instance = null;
	}

	public static GameState getInstance() {
		if (instance == null) {
			instance = new GameState();
		}
		return instance;
	}

	private GameState() {
		// Combines the object's hash code, the creation time and a random number below 100000.
		sessionKey = hashCode() + "@" + Long.toString(System.currentTimeMillis()) + ":" +
				Integer.toString(SharedRandom.getRandom().nextInt(100000));
		team = new HumanTeam();
		table = null;
		opponents = new ArrayList();
		refreshOpponents();
	}

	public HumanTeam getTeam() {
		return team;
	}

	public League getTable() {
		return table;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void leaveTable() {
		this.table = null;
		refreshOpponents();
	}

	public ArrayList<Team> getOpponents() {
		return opponents;
	}

	/**
	 * Rebuilds the opponent list; while a league is joined, some opponents may
	 * be drawn from it.
	 */
	public void refreshOpponents() {
		Random r = SharedRandom.getRandom();
		// Outside a league there are 2 to 4 opponents, inside one 0 to 2, since nextInt(3) adds 0,
		// 1 or 2.
		int count = table == null ? 2 : 0;
		count += r.nextInt(3);

		TeamRoster.resetSmallTeams();
		opponents.clear();
		for (int i = 0; i < count; ++i) {
			// About 40 percent of draws try a league bot; a null result or a bot already listed
			// falls through to a newly created team, so no league bot is listed twice.
			if (table != null && r.nextInt(10) < 4) {
				Team f = table.pickRandomBot();
				if (f != null && !opponents.contains(f)) {
					opponents.add(f);
					continue;
				}
				// else fall through to use a newly created team
			}

			// A team without tier 1 access gets variant 0 when nextInt(10) is 3 to 9, about 70
			// percent of draws, otherwise variant 1; a tier 1 team always gets variant 1.
			if (!team.hasAccess(1) && r.nextInt(10) >= 3) {
				opponents.add(TeamRoster.createSmallOpponent(0));
			} else {
				opponents.add(TeamRoster.createSmallOpponent(1));
			}
		}
	}

	/**
	 * Returns true without charging when a league is already joined; otherwise points must cover
	 * the fee, and the league is built from a list holding only the player team.
	 */
	public boolean joinTable(int division) {
		if (table != null) {
			return true;
		}
		int fee = League.getEntryFee(division);
		if (team.getPoints() >= fee) {
			ArrayList competitors = new ArrayList();
			competitors.add(team);
			table = new League(competitors, division);
			team.addPoints(-fee);
			return true;
		}
		return false;
	}

	/**
	 * Reads a saved state from {@code stream} and makes it the current
	 * instance, replacing the old one.
	 * 
	 * @param stream
	 * @throws IOException
	 */
	public static void load(ObjectInputStream stream) throws IOException {
		TeamRoster.resetMediumAndLargeTeams();
		TeamRoster.resetSmallTeams();

		// The constructor's fresh team and opponents are then replaced by the stream contents.
		GameState value = new GameState();

		int sessionKeySize = stream.readInt();
		StringBuilder keyBuilder = new StringBuilder(sessionKeySize);
		for (int i = 0; i < sessionKeySize; ++i) {
			keyBuilder.append(stream.readChar());
		}
		value.sessionKey = keyBuilder.toString();

		if (stream.readBoolean()) {
			value.table = League.readLeague(stream);
		} else
			value.table = null;

		if (stream.readBoolean()) {
			// A true flag means save wrote the team inside the league, which it only does when the
			// league flag was true.
			value.team = value.table.getPlayerClub();
		} else {
			value.team = (HumanTeam) Team.load(stream);
		}
		value.opponents = new ArrayList();
		int opps = stream.readInt();
		for (int i = 0; i < opps; ++i) {
			Team t;
			if (stream.readBoolean()) {
				// An index into the league's competitors, as written by save.
				t = value.table.getCompetitor(stream.readInt());
			} else {
				t = Team.load(stream);
			}
			value.opponents.add(t);
		}

		// The current instance is replaced only after every read succeeds; an IOException leaves
		// the previous state in place.
		instance = value;
	}

	public static void save(ObjectOutputStream stream) throws IOException {
		GameState gs = GameState.getInstance();

		stream.writeInt(gs.sessionKey.length());
		stream.writeChars(gs.sessionKey);

		if (gs.table == null) {
			stream.writeBoolean(false);
			// Two false flags: no league, and so the team is not inside one and follows in full.
			stream.writeBoolean(false);
			gs.team.save(stream);
		} else {
			stream.writeBoolean(true);
			gs.table.writeLeague(stream);

			if (gs.table.indexOfCompetitor(gs.team) >= 0) {
				stream.writeBoolean(true);
			} else {
				stream.writeBoolean(false);
				gs.team.save(stream);
			}
		}
		stream.writeInt(gs.opponents.size());
		for (Team t : gs.opponents) {
			// -1 means the opponent is written in full; with no league, every opponent is.
			int sel = -1;
			if (gs.table != null) {
				sel = gs.table.indexOfCompetitor(t);
			}
			if (sel >= 0) {
				stream.writeBoolean(true);
				stream.writeInt(sel);
			} else {
				stream.writeBoolean(false);
				t.save(stream);
			}
		}
	}
}
