/*
 * End-of-league screen: paints the team's colour swatch and name, the heading "The league is over"
 * and each result line from concludeSeason, and its single "Ok" button returns to the parent
 * screen. onShow reads the team and fetches the result lines, and draw paints them on frames where
 * a repaint was requested.
 */
package it.ap.poolball.gui.league;

import it.ap.state.StateHolder;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.HumanTeam;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.menu.ButtonLayout;
import it.ap.poolball.gui.menu.MenuScreen;
import it.ap.poolball.gui.screens.BackdropFactory;
import it.ap.poolball.gui.screens.MainMenu;
import it.ap.poolball.gui.tutorial.PaintFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class LeagueOverMenu extends MenuScreen
{
    private HumanTeam team;
    /**
     * Null until the first show; after that it keeps the lines from that one concludeSeason call.
     */
    private String resultLines[];

    @Override
    public void onShow()
    {
        super.onShow();
        team = GameState.getInstance().getTeam();
        // concludeSeason runs on the first show only, and its returned lines are what draw paints
        // below the heading.
        if (resultLines == null)
        {
            resultLines = GameState.getInstance().getTable().concludeSeason();
        }
    }

    @Override
    protected ButtonLayout createLayout()
    {
        return new BackdropFactory();
    }

    @Override
    public void refreshLabels()
    {
        labels = new String[] { "Ok" };
        selectedIndex = -1;
    }

    @Override
    protected void activate(int index)
    {
        switch (index)
        {
            case 0:
            {
                // Index 0 is the only label, "Ok".
                stage.setGame(parent, true);
                break;
            }
            default:
                break;
        }
        StateHolder.getCurrent().notifySelect();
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
            int p = 20;
            int size = 25;
            // A 50x50 swatch centred horizontally, filled with a paint built from the team
            // palette, then outlined in white.
            Rectangle2D.Double rect = new Rectangle2D.Double(getStageWidth() / 2 - size, p, 50, 50);
            g.setPaint(PaintFactory.createPaintFromArray(team.getPalette(), getStageWidth() / 2, p + size, size));
            g.fill(rect);
            g.setPaint(new Color(0xFFFFFF));
            g.draw(rect);
            p += 60;

            SpriteRenderer.drawText(g, team.getName(), getStageWidth() / 2, p, 13, window);
            // The larger gap of 50 separates the team name from the heading.
            p += SpriteRenderer.fontHeight() + 50;

            SpriteRenderer.drawText(g, "The league is over", getStageWidth() / 2, p, 13, window);
            p += SpriteRenderer.fontHeight() + 30;

            // Each result line sits fontHeight + 10 below the previous one, centred on the stage.
            for (String str : resultLines)
            {
                SpriteRenderer.drawText(g, str, getStageWidth() / 2, p, 13, window);
                p += SpriteRenderer.fontHeight() + 10;
            }
        }
    }
}
