package it.ap.poolball.gui.command;

import it.ap.poolball.gui.tutorial.TablePanel;

public class FlagCommand extends EngineCommand {

    public int index;

    public boolean setScore;

    public FlagCommand(int index, boolean setScore) {
        this.index = index;
        this.setScore = setScore;
    }

    @Override
    public void execute(TablePanel tp) {
        // When setScore is true the ball at index is pocketed; when false it is removed instead.
        if (this.setScore) {
            tp.pocketBall(this.index);
        } else {
            tp.removeBall(this.index);
        }
    }

}
