/*
 * Base type for commands that each act on a given TablePanel.
 */
package it.ap.poolball.gui.command;

import it.ap.poolball.gui.tutorial.TablePanel;

public abstract class EngineCommand {

    public abstract void execute(TablePanel tp);

}
