package it.ap.event;

import it.ap.physics.World;

/**
 * A computer player: chooses a team's formation and its moves.
 */
public interface Dispatcher {

    /**
     * The move for the group whose turn it is, or null when there is none.
     */
    Action select(World model, int group);

    /**
     * Chooses the group's formation on the model.
     */
    void apply(World model, int group);
}
