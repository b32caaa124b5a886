/*
 * Models one adjustment to a row of a team's skills array: generate makes a candidate for each of
 * fifteen fixed delta triples and keeps those whose results stay within 0 to 10. evaluate prices a
 * move from the current values and caches the price; apply pays it from the team's points and
 * shifts the values in place. coords is the team's own array. Once a shot is evaluated, its price
 * is not recomputed after another shot changes those values.
 */
package it.ap.poolball.ai;

import java.util.ArrayList;

public class Shot {
	private int dy;
	private int dx;
	private int dz;
	private int[] coords;
	private int cachedScore;
	private Team owner;

	/**
	 * Each triple is read as dy, dx, dz; rows 0 to 2 raise one value and lower the other two, rows
	 * 3 to 8 trade one for one, rows 9 to 11 raise one by 1 and rows 12 to 14 raise one by 2.
	 */
	private static final int[][] DELTAS = new int[15][];

	static {
		DELTAS[0] = new int[] { 1, -1, -1 };
		DELTAS[1] = new int[] { -1, 1, -1 };
		DELTAS[2] = new int[] { -1, -1, 1 };

		DELTAS[3] = new int[] { 1, -1, 0 };
		DELTAS[4] = new int[] { 1, 0, -1 };
		DELTAS[5] = new int[] { -1, 1, 0 };
		DELTAS[6] = new int[] { 0, 1, -1 };
		DELTAS[7] = new int[] { 0, -1, 1 };
		DELTAS[8] = new int[] { -1, 0, 1 };

		DELTAS[9] = new int[] { 1, 0, 0 };
		DELTAS[10] = new int[] { 0, 1, 0 };
		DELTAS[11] = new int[] { 0, 0, 1 };

		DELTAS[12] = new int[] { 2, 0, 0 };
		DELTAS[13] = new int[] { 0, 2, 0 };
		DELTAS[14] = new int[] { 0, 0, 2 };
	}

	/**
	 * Argument order is dy, dx, dz, with dx moving coords[0] and dy moving coords[1].
	 */
	public Shot(int dy, int dx, int dz, Team player, int skill) {
		this.dy = dy;
		this.dz = dz;
		this.dx = dx;
		// Holds the team's array itself, so apply changes the team directly.
		this.coords = player.getSkills()[skill];
		this.owner = player;
		this.cachedScore = -1;
	}

	public boolean isAffordable() {
		return owner.getPoints() >= evaluate();
	}

	private boolean isInBounds() {
		if (coords[0] + dx < 0) {
			return false;
		} else if (coords[0] + dx > 10) {
			return false;
		}
		if (coords[1] + dy < 0) {
			return false;
		} else if (coords[1] + dy > 10) {
			return false;
		}
		if (coords[2] + dz < 0) {
			return false;
		} else if (coords[2] + dz > 10) {
			return false;
		}
		return true;
	}

	public int getDx() {
		return dx;
	}

	public int getDy() {
		return dy;
	}

	public int getDz() {
		return dz;
	}

	public void apply() {
		int delta = this.evaluate();
		// An unaffordable shot changes nothing; the clamps to 0..10 matter only for shots that
		// bypassed isInBounds.
		if (owner.getPoints() >= delta) {
			this.coords[0] += this.dx;
			if (this.coords[0] < 0) {
				this.coords[0] = 0;
			}
			if (this.coords[0] > 10) {
				this.coords[0] = 10;
			}
			this.coords[1] += this.dy;
			if (this.coords[1] < 0) {
				this.coords[1] = 0;
			}
			if (this.coords[1] > 10) {
				this.coords[1] = 10;
			}
			this.coords[2] += this.dz;
			if (this.coords[2] < 0) {
				this.coords[2] = 0;
			}
			if (this.coords[2] > 10) {
				this.coords[2] = 10;
			}
			owner.addPoints(-delta);
		}
	}

	/**
	 * Raising costs 50 per level reached (40 for coords[0]), lowering refunds the same rate per
	 * level left below, and the price is at least 10 plus 10 per unit moved. Example: coords {3,
	 * 4, 5} with dy 1, dx -1, dz -1 gives 250 - 200 - 80 = -30, lifted to the minimum 40.
	 */
	public int evaluate() {
		if (this.cachedScore >= 0) {
			return this.cachedScore;
		}

		int a = this.coords[0], b = this.coords[1], c = this.coords[2];

		this.cachedScore = 0;

		for (int i = 1; i <= this.dy; ++i) {
			if (b + i <= 10) {
				this.cachedScore += 50 * (b + i);
			}
		}
		for (int i = 1; i <= this.dz; ++i) {
			if (c + i <= 10) {
				this.cachedScore += 50 * (c + i);
			}
		}
		for (int i = 1; i <= this.dx; ++i) {
			if (a + i <= 10) {
				this.cachedScore += 40 * (a + i);
			}
		}

		for (int i = -1; i >= this.dy; --i) {
			if (b + i >= 0) {
				this.cachedScore -= 50 * (b + i);
			}
		}
		for (int i = -1; i >= this.dz; --i) {
			if (c + i >= 0) {
				this.cachedScore -= 50 * (c + i);
			}
		}
		for (int i = -1; i >= this.dx; --i) {
			if (a + i >= 0) {
				this.cachedScore -= 40 * (a + i);
			}
		}

		// The minimum is at least 10, so a computed price is never negative and the cache check
		// above always sees it.
		int min = 10 + 10 * (Math.abs(this.dz) + Math.abs(this.dx) + Math.abs(this.dy));
		if (this.cachedScore < min) {
			this.cachedScore = min;
		}

		return this.cachedScore;
	}

	public static ArrayList<Shot> generate(Team player, int skill) {
		ArrayList<Shot> shots = new ArrayList();
		for (int[] delta : Shot.DELTAS) {
			Shot instance = new Shot(delta[0], delta[1], delta[2], player, skill);
			// Shots pushing any value outside 0 to 10 are dropped, so the list may hold fewer than
			// fifteen.
			if (instance.isInBounds()) {
				shots.add(instance);
			}
		}
		return shots;
	}
}
