package it.ap.event;

import it.ap.physics.PhysicsSolver;

/**
 * A move chosen by a computer player, replayed on the live solver.
 */
public abstract class Action {

    public abstract void run(PhysicsSolver world);
}
