/*
 * Bundles a table snapshot: index, over and running flags, scores, elapsed and total time, mode
 * and a row array. It applies the whole snapshot in one applyState call on the panel.
 */
package it.ap.poolball.gui.command;

import it.ap.poolball.gui.tutorial.TablePanel;

public class SetTableCommand extends EngineCommand {

    public int index;

    public boolean over;

    public boolean running;

    public int scores[];

    public int elapsed;

    public int time;

    public int mode;

    public int row[];

    public SetTableCommand(
        int index,
        boolean over,
        boolean running,
        int scores[],
        int elapsed,
        int time,
        int mode,
        int row[]) {
        this.index = index;
        this.over = over;
        this.running = running;
        // The scores and row arrays are stored by reference, so writes the caller makes before
        // execute runs are seen by the panel.
        this.scores = scores;
        this.elapsed = elapsed;
        this.time = time;
        this.mode = mode;
        this.row = row;
    }

    @Override
    public void execute(TablePanel target) {
        target.applyState(this.index, this.over, this.running, this.scores, this.elapsed, this.time, mode, this.row);
    }

}
