/*
 * Base for player and computer teams: points pay for extra paths and trophies, and skills is a
 * grid of seven rows of three values. The training and decay methods here keep skill values
 * between 0 and 10. rating folds skills, paths and trophies into one strength number. load and
 * save use one binary layout. It starts with a human flag, plus power and variant for computer
 * players, then name, counters, palettes, skills, trophies and paths. load fills the arrays a new
 * instance already has, so their lengths must match what save wrote.
 */
package it.ap.poolball.ai;

import it.ap.physics.Point2;
import it.ap.poolball.gui.layout.RackLayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Random;

public abstract class Team {
	protected String name;
	protected int points, tier;
	protected long ticks;
	protected int[] palette = { 1, 1, 1, 0xFF_00_00, 0xFF_CF_00, };
	protected int[] accentPalette = { 1, 1, 1, 0xFF_00_00, 0xFF_CF_00, };
	protected int[][] skills = { { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 },
		{ 1, 1, 1 }, };
	protected int trophies;
	protected ArrayList<Point2[]> paths = new ArrayList();

	/**
	 * Tier 0 is open to every team, tier 1 only to teams whose own tier is 1, and any other tier
	 * to none.
	 */
	public boolean hasAccess(int tier) {
		if (tier == 0) {
			return true;
		} else if (tier == 1) {
			return this.tier == 1;
		} else {
			return false;
		}
	}

	public void decaySkills() {
		for (int[] skillSet : skills) {
			for (int i = 0; i < skillSet.length; ++i) {
				if (skillSet[i] > 0) {
					skillSet[i] -= 1;
				}
			}
		}
	}

	/**
	 * Example: a new player team has seven rows of ones, 7 * 140 = 980, plus 100 for its one path,
	 * giving 1080.
	 */
	public int rating() {
		int score = 0;
		for (int[] skillSet : skills) {
			score += skillSet[0] * 40;
			score += skillSet[1] * 50;
			score += skillSet[2] * 50;
		}
		return score + paths.size() * 100 + trophies * 750;
	}

	public abstract boolean isHuman();

	public int getPoints() {
		return points;
	}

	public void addPoints(int delta) {
		points += delta;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int[] getPalette() {
		return palette;
	}

	public int[] getAccentPalette() {
		return accentPalette;
	}

	public void setPalette(int[] value) {
		this.palette = value;
	}

	public void setAccentPalette(int[] value) {
		this.accentPalette = value;
	}

	public int[][] getSkills() {
		return skills;
	}

	public int getTrophies() {
		return trophies;
	}

	public ArrayList<Point2[]> getPaths() {
		return paths;
	}

	/**
	 * Each owned path adds 100, so with one path the next costs 200.
	 */
	public int getUpgradeCost() {
		return 100 + paths.size() * 100;
	}

	/**
	 * 750 with no trophies, 1500 with one, and so on.
	 */
	public int getLevelCost() {
		return 750 + trophies * 750;
	}

	/**
	 * Randomly raises or lowers skills, depending on whether {@code goalsFor} is
	 * above or below {@code ratingGap / 1000 + goalsAgainst}.
	 * 
	 * @param ratingGap
	 * @param goalsFor
	 * @param goalsAgainst
	 */
	public void trainSkills(int ratingGap, int goalsFor, int goalsAgainst) {
		// Counts training calls whatever the outcome.
		ticks += 1;

		Random r = SharedRandom.getRandom();
		// Example: ratingGap 2500, goalsFor 10, goalsAgainst 5 gives 10 - 2 - 5 = 3.
		int overTarget = goalsFor - ratingGap / 1000;
		overTarget -= goalsAgainst;
		// Ahead of target, each value below 10 rises when nextInt(100) reaches 90 - overTarget +
		// value, a chance of 10 + overTarget - value percent; overTarget 3 and value 4 give 9
		// percent.
		if (overTarget > 0) {
			int k = 90 - overTarget;
			for (int[] skillSet : skills) {
				for (int i = 0; i < skillSet.length; ++i) {
					if (skillSet[i] < 10 && r.nextInt(100) >= k + skillSet[i]) {
						skillSet[i] += 1;
					}
				}
			}
		} else if (overTarget < 0) {
			// Behind target, k is 100 + overTarget, so each positive value falls with chance value
			// - overTarget percent; overTarget -2 and value 4 give 6 percent.
			int k = 100 + overTarget;
			for (int[] skillSet : skills) {
				for (int i = 0; i < skillSet.length; ++i) {
					if (skillSet[i] > 0 && r.nextInt(100) >= k - skillSet[i]) {
						skillSet[i] -= 1;
					}
				}
			}
		}// else keep what you had
	}

	public boolean canLevelUp() {
		return points >= getLevelCost();
	}

	public boolean canAddTrophy() {
		// At most 8 trophies; levelUp checks both this cap and the cost.
		return trophies < 8;
	}

	public boolean canAffordPath() {
		return points >= getUpgradeCost();
	}

	public boolean canAddPath() {
		return paths.size() < 8;
	}

	public void levelUp() {
		// Does nothing when either check fails, with no error for the caller.
		if (canLevelUp() && canAddTrophy()) {
			points -= getLevelCost();
			trophies += 1;
		}
	}

	public void buyPath() {
		if (canAffordPath() && canAddPath()) {
			points -= getUpgradeCost();
			paths.add(RackLayout.getInstance().getDefaultPoints());
		}
	}

	public static Team load(ObjectInputStream stream) throws IOException {
		Team team;
		// The flag written first by save picks the concrete class.
		if (stream.readBoolean()) {
			team = new HumanTeam();
		} else {
			int power = stream.readInt();
			int variant = stream.readInt();
			team = new ComputerPlayer(power, variant);
		}

		int nameSize = stream.readInt();
		StringBuilder nameBuilder = new StringBuilder(nameSize);
		for (int j = 0; j < nameSize; ++j) {
			nameBuilder.append(stream.readChar());
		}
		team.name = nameBuilder.toString();
		team.points = stream.readInt();
		team.tier = stream.readInt();
		team.ticks = stream.readLong();

		// Reads as many values as the new instance's arrays hold, so the saved arrays must have
		// the same fixed sizes.
		for (int j = 0; j < team.palette.length; ++j) {
			team.palette[j] = stream.readInt();
		}
		for (int j = 0; j < team.accentPalette.length; ++j) {
			team.accentPalette[j] = stream.readInt();
		}
		for (int j = 0; j < team.skills.length; ++j) {
			for (int k = 0; k < team.skills[j].length; ++k) {
				team.skills[j][k] = stream.readInt();
			}
		}
		team.trophies = stream.readInt();
		// Drops the default path a new HumanTeam starts with before reading the saved ones.
		team.paths.clear();
		int pathCount = stream.readInt();
		for (int i = 0; i < pathCount; ++i) {
			Point2[] pathBuf = new Point2[stream.readInt()];
			for (int j = 0; j < pathBuf.length; ++j) {
				double pathX = stream.readDouble();
				double pathY = stream.readDouble();
				pathBuf[j] = new Point2(pathX, pathY);
			}
			team.paths.add(pathBuf);
		}

		return team;
	}

	public void save(ObjectOutputStream stream) throws IOException {
		// Identification of the competitor type serialized
		if (isHuman()) {
			stream.writeBoolean(true);
		} else {
			stream.writeBoolean(false);
			// Relies on every non-human team being a ComputerPlayer; power and variant are what
			// load passes back to its constructor.
			stream.writeInt(((ComputerPlayer) this).power);
			stream.writeInt(((ComputerPlayer) this).variant);
		}

		// The length counts chars, matching the readChar loop in load.
		stream.writeInt(name.length());
		stream.writeChars(name);
		stream.writeInt(points);
		stream.writeInt(tier);
		stream.writeLong(ticks);

		for (int j = 0; j < this.palette.length; ++j) {
			stream.writeInt(this.palette[j]);
		}
		for (int j = 0; j < this.accentPalette.length; ++j) {
			stream.writeInt(this.accentPalette[j]);
		}
		for (int j = 0; j < this.skills.length; ++j) {
			for (int k = 0; k < this.skills[j].length; ++k) {
				stream.writeInt(this.skills[j][k]);
			}
		}
		stream.writeInt(trophies);
		stream.writeInt(paths.size());
		for (Point2[] pathBuf : paths) {
			stream.writeInt(pathBuf.length);
			for (Point2 point : pathBuf) {
				stream.writeDouble(point.getX());
				stream.writeDouble(point.getY());
			}
		}
	}
}
