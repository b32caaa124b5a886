package it.ap.poolball.ai;

import it.ap.poolball.gui.layout.RackLayout;

public class HumanTeam extends Team {

	/**
	 * A new player team starts with 350 points, tier 0 and one default path.
	 */
	public HumanTeam() {
		super();
		this.name = "Player Team";
		this.trophies = 0;
		this.points = 350;
		this.ticks = 0;
		this.tier = 0;

		// Default setup for the first team
		paths.add(RackLayout.getInstance().getDefaultPoints());
	}

	/**
	 * Skills get new arrays, so arrays obtained earlier from getSkills(), such as those held by
	 * Shot, no longer affect this team.
	 */
	public void reset() {
		this.trophies = 0;
		this.points = 350;
		this.ticks = 0;
		this.tier = 0;

		// Default setup for the first team
		paths.clear();
		paths.add(RackLayout.getInstance().getDefaultPoints());

		// Reset skills to their starting values
		skills = new int[][] { { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 },
				{ 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 }, };
	}

	@Override
	public boolean isHuman() {
		return true;
	}
}
