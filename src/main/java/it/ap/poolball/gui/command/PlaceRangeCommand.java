/*
 * Holds one ball's index, position, radius, team, mass, friction and size. On execute it passes
 * all of them, in that order, to the panel's placeBall.
 */
package it.ap.poolball.gui.command;

import it.ap.poolball.gui.tutorial.TablePanel;

public class PlaceRangeCommand extends EngineCommand {

    public int index;

    public double x, y;

    public double radius;

    public int team;

    public int mass;

    public int friction;

    public int size;

    public PlaceRangeCommand(int index, double x, double y, double radius, int team, int mass, int friction, int size) {
        this.index = index;
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.team = team;
        this.mass = mass;
        this.friction = friction;
        this.size = size;
    }

    @Override
    public void execute(TablePanel tp) {
        // No value is checked or changed here, so the panel receives exactly what the constructor
        // stored.
        tp.placeBall(this.index, this.x, this.y, this.radius, this.team, this.mass, this.friction, this.size);
    }

}
