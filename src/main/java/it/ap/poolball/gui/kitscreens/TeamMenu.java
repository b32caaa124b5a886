/*
 * Team hub: paints the team's colour swatch, name, rating, money, formation count and drags per
 * match, and offers buttons leading to the name, colours, disks and formations screens or back.
 * The team is read from GameState in onShow and only used by draw. The order of labels in
 * refreshLabels must match the case numbers in activate.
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
import it.ap.poolball.gui.tutorial.PaintFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class TeamMenu extends MenuScreen
{
    private HumanTeam team;

    @Override
    public void onShow()
    {
        super.onShow();

        // Read again on each show, so changes made on the sub-screens appear on return.
        team = GameState.getInstance().getTeam();
    }

    @Override
    protected ButtonLayout createLayout()
    {
        return new BackdropFactory();
    }

    @Override
    public void refreshLabels()
    {
        // Index i here is case i in activate; adding or reordering a label means changing both.
        labels = new String[] { "Change team name", "Change team colors", "Manage disks", "Manage formations", "Back" };
        selectedIndex = -1;
    }

    @Override
    protected void activate(int index)
    {
        switch (index)
        {
            case 0:
            {
                // Each sub-screen is created fresh and shown with false, while Back returns to
                // parent with true.
                stage.setGame(Widget.create(Gauge.class.getName(), stage, window), false);
                break;
            }
            case 1:
            {
                stage.setGame(Widget.create(KitEditScreen.class.getName(), stage, window), false);
                break;
            }
            case 2:
            {
                stage.setGame(Widget.create(DiskListMenu.class.getName(), stage, window), false);
                break;
            }
            case 3:
            {
                stage.setGame(Widget.create(DragShopScreen.class.getName(), stage, window), false);
                break;
            }
            case 4:
            {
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
            // A 50x50 swatch centred horizontally, filled with a paint built from the team palette
            // centred on the square with radius 25, then outlined in white.
            Rectangle2D.Double rect = new Rectangle2D.Double(getStageWidth() / 2 - size, p, 50, 50);
            g.setPaint(PaintFactory.createPaintFromArray(team.getPalette(), getStageWidth() / 2, p + size, size));
            g.fill(rect);
            g.setPaint(new Color(0xFFFFFF));
            g.draw(rect);
            // Text lines stack downward by font height plus a gap of 10 to 30 pixels.
            p += 60;

            SpriteRenderer.drawText(g, team.getName(), getStageWidth() / 2, p, 13, window);
            p += SpriteRenderer.fontHeight() + 30;

            SpriteRenderer.drawText(g, "Team rating: " + team.rating(), getStageWidth() / 2, p, 13, window);
            p += SpriteRenderer.fontHeight() + 10;

            SpriteRenderer.drawText(g, "Money: " + team.getPoints(), getStageWidth() / 2, p, 13, window);
            p += SpriteRenderer.fontHeight() + 20;

            SpriteRenderer.drawText(g, "Formations: " + team.getPaths().size(), getStageWidth() / 2, p, 13, window);
            p += SpriteRenderer.fontHeight() + 10;

            // Shows the value of team.getTrophies() under the "Drags per match" heading.
            SpriteRenderer.drawText(g, "Drags per match: " + team.getTrophies(), getStageWidth() / 2, p, 13, window);
        }
    }
}
