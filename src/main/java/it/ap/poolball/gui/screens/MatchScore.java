package it.ap.poolball.gui.screens;

/**
 * The MatchScore interface receives a match result and reports the scores and earnings.
 */
public interface MatchScore {
	/**
	 * Apply the match result to the teams.
	 * @param homeGoals The goals of the home team.
	 * @param awayGoals The goals of the away team.
	 */
	public void applyResult(int homeGoals, int awayGoals);

	/**
	 * Get the home team score.
	 * @return An int.
	 */
	public int getHomeScore();
	
	/**
	 * Get the away team score.
	 * @return An int.
	 */
	public int getAwayScore();
	
	/**
	 * Get the home team earnings.
	 * @return An int.
	 */
	public int getHomeEarnings();
	
	/**
	 * Get the away team earnings.
	 * @return An int.
	 */
	public int getAwayEarnings();
}
