package it.ap.poolball.gui.command;

import it.ap.poolball.gui.tutorial.TablePanel;

public class FlagCommand extends EngineCommand {

    public int index;

    public boolean pocketed;

    public FlagCommand(int index, boolean pocketed) {
        this.index = index;
        this.pocketed = pocketed;
    }

    @Override
    public void execute(TablePanel tp) {
        // When pocketed is true the ball at index is pocketed; when false it is removed instead.
        if (this.pocketed) {
            tp.pocketBall(this.index);
        } else {
            tp.removeBall(this.index);
        }
    }

}
