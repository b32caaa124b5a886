/*
 * Carries one event code and on execute shows half time for 0 or full time for 1.
 */
package it.ap.poolball.gui.command;

import it.ap.poolball.gui.tutorial.TablePanel;

public class StateCommand extends EngineCommand {

    int event;

    public StateCommand(int event) {
        this.event = event;
    }

    @Override
    public void execute(TablePanel tp) {
        // Any other event code does nothing.
        switch (this.event) {
            case 0:
                tp.showHalfTime();
                break;
            case 1:
                tp.showFullTime();
                break;

        }
    }

}
