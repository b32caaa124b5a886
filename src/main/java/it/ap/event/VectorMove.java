package it.ap.event;

import it.ap.physics.PhysicsSolver;
import it.ap.physics.Vector2;

public class VectorMove extends Action {
    private int slot;
    private Vector2 vector;
    private double angle;

    /**
     * The third argument is stored and passed unchanged as launchBody's third argument; search
     * code supplies spin there. The vector is kept by reference, so LevelAi's edits reach run.
     */
    public VectorMove(int slot, Vector2 vector, double y) {
        this.slot = slot;
        this.vector = vector;
        this.angle = y;
    }

    public Vector2 getVector() {
        return this.vector;
    }

    @Override
    public void run(PhysicsSolver world) {
        world.launchBody(this.slot, this.vector, this.angle);
    }
}
