package it.ap.poolball.ai;

import it.ap.physics.World;

/**
 * Holds the game world of a match.
 */
public class GameHolder {
	/**
	 * Null until setGame is called.
	 */
	private World game;

	public World getGame() {
		return game;
	}

	public void setGame(World game) {
		this.game = game;
	}
}
