/*
 * Edits the team's name in a buffer that is refilled from the team each time the screen is shown.
 * Key presses change the buffer and redraw the screen, and only key 5 writes the buffer back to
 * the team before returning to the parent. The name is painted over the menu background on frames
 * where a repaint was requested.
 */
package it.ap.poolball.gui.kitscreens;

import it.ap.state.StateHolder;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.HumanTeam;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.menu.ButtonLayout;
import it.ap.poolball.gui.menu.MenuScreen;
import it.ap.poolball.gui.screens.BackdropFactory;
import it.ap.poolball.gui.screens.MainMenu;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Types the team name: printable keys append, Backspace deletes, Enter keeps the name and Esc
 * drops it; both return to the parent.
 */
public class Gauge extends MenuScreen
{
    private HumanTeam team;
    /**
     * Working copy of the name; the team itself changes only when key 5 commits it.
     */
    private StringBuilder name = new StringBuilder();

    @Override
    public void onShow()
    {
        super.onShow();

        team = GameState.getInstance().getTeam();
        // Cleared before refilling, so showing the screen again does not append to text left from
        // an earlier edit.
        name.setLength(0);
        name.append(team.getName());
    }

    @Override
    protected ButtonLayout createLayout()
    {
        return new BackdropFactory();
    }

    @Override
    public void refreshLabels()
    {
        // No buttons and no selection: the screen is driven by keys alone, so activate has nothing
        // to do.
        labels = new String[0];
        selectedIndex = -1;
    }

    @Override
    protected void activate(int index)
    {
    }

    @Override
    public void onKeyPressed(int key)
    {
        // Both keys leave the screen, but only key 5 stores the buffer, so leaving with key 9
        // discards the edits.
        if (key == 5 || key == 9)
        {
            if (key == 5)
            {
                team.setName(name.toString());
            }
            StateHolder.getCurrent().notifySelect();
            stage.setGame(parent, true);
            return;
        }
        // On an empty buffer, key 12 goes on to the isKeyChar test instead of deleting.
        if (key == 12 && name.length() > 0)
        {
            name.setLength(name.length() - 1);
        }
        else if (Widget.isKeyChar(key))
        {
            name.append(Widget.decodeKey(key));
        }
        redraw(true);
    }

    @Override
    public BufferedImage buildBackground()
    {
        if (backgroundImage == null || wasRepaintRequestedFlag())
        {
            backgroundImage = MainMenu.renderImage(this);
        }
        return backgroundImage;
    }

    @Override
    public void draw(Graphics2D g)
    {
        super.draw(g);

        if (wasRepaintRequestedFlag())
        {
            SpriteRenderer.drawText(g, "Team name: " + name, getStageWidth() / 2, getStageHeight() / 2, 13, window);
        }
    }
}
