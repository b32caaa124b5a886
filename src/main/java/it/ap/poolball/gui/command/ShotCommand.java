/*
 * Records a segment from (x1, y1) to (x2, y2) with an index, team and kind, and on execute turns
 * it into at most one addRail call on the panel.
 */
package it.ap.poolball.gui.command;

import it.ap.poolball.gui.tutorial.TablePanel;

public class ShotCommand extends EngineCommand {

    public int index, kind;

    public double x1, x2, y1, y2;

    public int team;

    /**
     * Arguments arrive as kind, index, x1, y1, x2, y2, team, which is not the field order.
     */
    public ShotCommand(int kind, int index, double x1, double y1, double x2, double y2, int team) {
        this.index = index;
        this.x1 = x1;
        this.x2 = x2;
        this.y1 = y1;
        this.y2 = y2;
        this.team = team;
        this.kind = kind;
    }

    @Override
    public void execute(TablePanel tp) {
        // Kind maps in reverse to the first addRail argument: kind 0 gives 2, 1 gives 1 and 2
        // gives 0. Any other kind adds nothing.
        switch (this.kind) {
            case 0:
                tp.addRail(2, this.index, this.x1, this.y1, this.x2, this.y2, this.team);
                break;
            case 1:
                tp.addRail(1, this.index, this.x1, this.y1, this.x2, this.y2, this.team);
                break;
            case 2:
                tp.addRail(0, this.index, this.x1, this.y1, this.x2, this.y2, this.team);
                break;
        }
    }

}
