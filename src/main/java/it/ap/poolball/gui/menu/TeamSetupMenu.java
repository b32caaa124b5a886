package it.ap.poolball.gui.menu;

/**
 * <b>Description</b>
 * This class implements the team setup menu.
 */
public class TeamSetupMenu extends MenuScreen {
	/**
	 * The red player number.
	 */
	protected int redPlayer=0;
	
	/**
	 * The blue player number.
	 */
	protected int bluePlayer=1;
	
	/**
	 * The red team level number.
	 */
	protected int redLevel=4;
	
	/**
	 * The blue team level number.
	 */
	protected int blueLevel=4;

	/**
	 * Returns the string describing a given player.
	 * @param playerNumber The player number.
	 * @return The string describing the player. 
	 */
	private String describePlayer(int playerNumber) {
		// 0 means human. Any other number is a computer level.
		if (playerNumber==0)
			return "human";
		else
			return "computer level "+playerNumber;
	}
	
	@Override
	public void refreshLabels() {
		// TeamSetupOptions.activate relies on these positions. Headings starting with "_" and the
		// empty spacer cannot be selected.
		labels=new String[] {
			"_RED TEAM",
			"Player : "+describePlayer(redPlayer),
			"Team level : "+redLevel,
			"_BLUE TEAM",
			"Player : "+describePlayer(bluePlayer),
			"Team level : "+blueLevel,
			"",
			"Play",
			"Back"
		};
		selectedIndex=-1;
	}

	/**
	 * Returns the red player number.
	 * @return The red player number.
	 */
	public int getRedPlayer() {
		return redPlayer;
	}

	/**
	 * Returns the blue player number.
	 * @return The blue player number.
	 */
	public int getBluePlayer() {
		return bluePlayer;
	}

	/**
	 * Returns the red team level.
	 * @return The red team level.
	 */
	public int getRedLevel() {
		return redLevel;
	}

	/**
	 * Returns the blue team level.
	 * @return The blue team level.
	 */
	public int getBlueLevel() {
		return blueLevel;
	}

	/**
	 * Activates the selected button.
	 * @param index The selected button index.
	 */
	protected void activate(int index) {
		// Subclasses must override this method, because calling it throws.
		throw new AbstractMethodError();
	}
}
