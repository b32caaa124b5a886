package it.ap.poolball.gui.screens;

/**
 * The MatchScore interface receives a match result and reports the scores and earnings.
 */
public interface MatchScore {
	/**
	 * Apply the match result to the teams.
	 * @param homePockets The number of balls pocketed by the home team. 
	 * @param awayPockets The number of balls pocketed by the away team.
	 */
	public void applyResult(int homePockets, int awayPockets);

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
