package it.ap.poolball.gui.command;

import it.ap.poolball.gui.tutorial.TablePanel;

public class PointCommand extends EngineCommand {

    public double x;

    public double y;

    public PointCommand(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void execute(TablePanel p) {
        // The panel center is set to the stored point.
        p.setCenter(this.x, this.y);
    }

}
