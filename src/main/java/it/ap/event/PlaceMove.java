/*
 * Action that, when run, moves the body in its slot to (x, y) through the solver; SearchAi records
 * one for each cue placement it keeps.
 */
package it.ap.event;

import it.ap.physics.PhysicsSolver;

public class PlaceMove extends Action {
    private int slot;
    private double x;
    private double y;

    public PlaceMove(int slot, double x, double y) {
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run(PhysicsSolver world) {
        world.moveBody(this.slot, this.x, this.y);
    }
}
