/*
 * Stores a table width and height and, when executed, hands both to the panel's applyTableSize.
 */
package it.ap.poolball.gui.command;

import it.ap.poolball.gui.tutorial.TablePanel;

public class PointCommand extends EngineCommand {

    public double width;

    public double height;

    /**
     * Values are kept as given, with no check for zero or negative sizes.
     */
    public PointCommand(double width, double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void execute(TablePanel p) {
        // The panel takes the stored table size.
        p.applyTableSize(this.width, this.height);
    }

}
