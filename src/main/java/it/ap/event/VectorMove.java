/*
 * Action that launches the body in its slot with a stored aim vector and spin through the solver;
 * SearchAi records one for each candidate shot it keeps, and LevelAi may alter the vector through
 * getVector before it runs.
 */
package it.ap.event;

import it.ap.physics.PhysicsSolver;
import it.ap.physics.Vector2;

public class VectorMove extends Action {
    private int slot;
    private Vector2 vector;
    private double spin;

    /**
     * The vector is kept by reference, so LevelAi's edits reach run.
     */
    public VectorMove(int slot, Vector2 vector, double spin) {
        this.slot = slot;
        this.vector = vector;
        this.spin = spin;
    }

    /**
     * Returns the stored vector itself, so changes made through it alter what run launches.
     */
    public Vector2 getVector() {
        return this.vector;
    }

    @Override
    public void run(PhysicsSolver world) {
        world.launchBody(this.slot, this.vector, this.spin);
    }
}
