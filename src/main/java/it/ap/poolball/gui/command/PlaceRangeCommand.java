package it.ap.poolball.gui.command;

import it.ap.poolball.gui.tutorial.TablePanel;

public class PlaceRangeCommand extends EngineCommand {

    public int index;

    public double x, y;

    public double size;

    public int pace;

    public int mode1;

    public int level1;

    public int level2;

    public PlaceRangeCommand(int index, double x, double y, double size, int pace, int mode1, int level1, int level2) {
        this.index = index;
        this.x = x;
        this.y = y;
        this.size = size;
        this.pace = pace;
        this.mode1 = mode1;
        this.level1 = level1;
        this.level2 = level2;
    }

    @Override
    public void execute(TablePanel tp) {
        // All eight stored values go to placeBall in constructor order; nothing is checked or
        // clamped here.
        tp.placeBall(this.index, this.x, this.y, this.size, this.pace, this.mode1, this.level1, this.level2);
    }

}
