/*
 * Carries an index and two corner points, (x1, y1) and (x2, y2), and on execute forwards all five
 * values unchanged to the panel's addHalo.
 */
package it.ap.poolball.gui.command;

import it.ap.poolball.gui.tutorial.TablePanel;

public class RegionCommand extends EngineCommand {

    public int index;

    public double x1, y1, x2, y2;

    public RegionCommand(int index, double x1, double y1, double x2, double y2) {
        this.index = index;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public void execute(TablePanel tp) {
        tp.addHalo(this.index, this.x1, this.y1, this.x2, this.y2);
    }

}
