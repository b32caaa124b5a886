/*
 * Carries a Throwable and, when executed, rethrows it wrapped in a RuntimeException to the caller
 * of execute.
 */
package it.ap.poolball.gui.command;

import it.ap.poolball.gui.tutorial.TablePanel;

public class ThreadFailure extends EngineCommand {

    private Throwable t;

    public ThreadFailure(Throwable t) {
        this.t = t;
    }

    @Override
    public void execute(TablePanel target) {
        throw new RuntimeException("Engine thread error", this.t);
    }

}
