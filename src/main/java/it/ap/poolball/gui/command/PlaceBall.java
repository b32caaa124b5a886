package it.ap.poolball.gui.command;

import it.ap.poolball.gui.tutorial.TablePanel;

public class PlaceBall extends EngineCommand {

    public int index;

    public double x, y;

    public double radius;

    public PlaceBall(int index, double x, double y, double radius) {
        this.index = index;
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    @Override
    public void execute(TablePanel tp) {
        // Index, position and radius reach addBadge unchanged, with no checks here.
        tp.addBadge(this.index, this.x, this.y, this.radius);
    }

}
