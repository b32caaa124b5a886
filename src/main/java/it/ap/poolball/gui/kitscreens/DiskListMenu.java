/*
 * Lists every disk of the player's team as a row with a ball sprite, a stats panel and a select
 * button, and opens the upgrade screen for the disk whose button is chosen. onShow rebuilds two
 * lists from the team's skills, one button and one cached ball view per skill entry, kept in the
 * same order. layoutButtons and paintDisks both start at top 10 and step 70 pixels per row, so
 * each button sits on its painted row. Mouse events go to every button, and the button calls back
 * onStripSelected, where its list position becomes the disk index handed to DiskUpgradeMenu.
 */
package it.ap.poolball.gui.kitscreens;

import it.ap.state.StateHolder;
import it.ap.physics.Point2;
import it.ap.shape.Ball;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.HumanTeam;
import it.ap.poolball.gui.CoordinateScaler;
import it.ap.poolball.gui.Geometry;
import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.menu.ButtonLayout;
import it.ap.poolball.gui.menu.MenuScreen;
import it.ap.poolball.gui.screens.BackdropFactory;
import it.ap.poolball.gui.screens.MainMenu;
import it.ap.poolball.gui.shape.CachedBallShape;
import it.ap.poolball.gui.tutorial.BallInfoRenderer;
import it.ap.poolball.gui.tutorial.ImageStrip;
import it.ap.poolball.gui.tutorial.StripListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class DiskListMenu extends MenuScreen implements StripListener
{
    /**
     * Read from GameState on each show and kept so onStripSelected hands the same team to the
     * upgrade screen.
     */
    private HumanTeam team;
    /**
     * Same order as team.getSkills(): entry i in this list and in diskViews both belong to disk i.
     */
    private ArrayList<ImageStrip> diskButtons = new ArrayList<ImageStrip>();
    private ArrayList<CachedBallShape> diskViews = new ArrayList<CachedBallShape>();
    /**
     * Converts screen pixel lengths into the lengths CachedBallShape.draw works in.
     */
    private Geometry scroller = new CoordinateScaler(this);

    @Override
    public void onShow()
    {
        super.onShow();
        
        // One-frame image arrays, so each strip holds a single select button.
        BufferedImage images[] = new BufferedImage[] { ImageCache.selectButton(false) };
        BufferedImage activeImages[] = new BufferedImage[] { ImageCache.selectButton(true) };
        Point2 origin = new Point2(0.0, 0.0);

        // hold the draw lock while the lists are rebuilt, unless it is already held
        boolean needsUnlock = !isDrawLockedHere();
        if (needsUnlock)
        {
            lockDraw();
        }
        try
        {
            team = GameState.getInstance().getTeam();
            // Both lists are emptied first so repeated shows do not pile up rows.
            diskButtons.clear();
            diskViews.clear();
            for (int[] skill : team.getSkills())
            {
                diskButtons.add(new ImageStrip(this, this, images, activeImages, 2));
                // The Ball is only used to turn the three skill values into a radius and mass,
                // friction and size indices; its position is not read afterwards here.
                Ball ball = new Ball(origin, 0, skill[0], skill[1], skill[2]);
                diskViews.add(new CachedBallShape(0.0, 0.0, ball.getRadius(), team.getPalette()[2], team.getPalette()[3], team.getPalette()[4], ball.getMassIndex(), ball.getFrictionIndex(), ball.getSizeIndex()));
            }
            // Laid out inside the lock so the new buttons have positions before the next draw.
            layoutButtons();
        }
        finally
        {
            if (needsUnlock)
            {
                unlockDraw();
            }
        }
    }

    @Override
    public void onResize()
    {
        super.onResize();
        // Re-laid out on every resize, so button positions follow the stage width.
        layoutButtons();
    }

    @Override
    public void onMousePressed(int button, int x, int y)
    {
        super.onMousePressed(button, x, y);

        for (ImageStrip h : diskButtons)
        {
            h.handlePress(button, x, y);
        }
    }

    @Override
    public void onMouseDragged(int button, int x, int y)
    {
        super.onMouseDragged(button, x, y);

        for (ImageStrip h : diskButtons)
        {
            h.handleMove(button, x, y);
        }
    }

    @Override
    public void onMouseReleased(int button, int x, int y)
    {
        super.onMouseReleased(button, x, y);

        for (ImageStrip h : diskButtons)
        {
            h.handleRelease(button, x, y);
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
        labels = new String[] { "Back" };
        selectedIndex = -1;
    }

    @Override
    public void onStripSelected(ImageStrip sender, int buttonIndex)
    {
        // Buttons are matched by identity; if the sender is not in the list, found stays -1 and
        // nothing happens.
        int found = -1;
        for (int idx = 0; idx < diskButtons.size(); idx++)
        {
            if (diskButtons.get(idx) == sender)
            {
                found = idx;
                break;
            }
        }
        
        if (found >= 0)
        {
            // A new upgrade screen is built on each choice, and setTeamDisk runs before setGame so
            // its lists exist; its onShow then refreshes them again.
            DiskUpgradeMenu menu = (DiskUpgradeMenu)Widget.create(DiskUpgradeMenu.class.getName(), stage, window);
            menu.setTeamDisk(team, found);
            stage.setGame(menu, false);
        }
    }

    @Override
    protected void activate(int index)
    {
        switch (index)
        {
            case 0:
            {
                // Index 0 is the only label, "Back", and returns to the parent screen.
                stage.setGame(parent, true);
                break;
            }
            default:
                break;
        }
        // Runs for every index, including ones that match no case.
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

    private void layoutButtons()
    {
        // Row i puts its button 70 px from the right edge at y = 10 + 70*i + 30, e.g. the second
        // row at y 110, the vertical middle of its 60-pixel box.
        int top = 10;
        for (ImageStrip h : diskButtons)
        {
            h.setOrigin(getStageWidth() - 70, top + 30);
            top += 70;
        }
    }

    private void paintDisks(Graphics2D g)
    {
        int top = 10;
        int w = BallInfoRenderer.getIconWidth(2);
        int h = BallInfoRenderer.getIconHeight(2);
        for (CachedBallShape view : diskViews)
        {
            // Each row is a white 60-pixel outline, a 40x40 grass tile at (20, top+10), the ball
            // centred at (40, top+30) on that tile, and the stats panel centred across the stage
            // on the row's middle.
            g.setPaint(new Color(0xFFFFFF));
            g.drawRect(10, top, getStageWidth() - 20, 60);
            Rectangle2D.Double rect = new Rectangle2D.Double(20, top + 10, 40, 40);
            SpriteRenderer.tileImage(g, ImageCache.grassBackground(), rect, window);

            view.centerX = scroller.fromScreenLength(40.0);
            view.centerY = scroller.fromScreenLength(top+30);
            view.draw(scroller, window, g);
            BallInfoRenderer.drawBallPanel(g, (getStageWidth()-w) / 2, top + 30 - h / 2, 2, view.massIndex, view.frictionIndex, view.sizeIndex, window);
            top += 70;
        }
    }

    @Override
    public void draw(Graphics2D g)
    {
        super.draw(g);

        // Rows are painted only on frames where a repaint was requested, while the buttons below
        // are painted on every frame.
        if (wasRepaintRequestedFlag())
        {
            paintDisks(g);
        }

        for (ImageStrip h : diskButtons)
        {
            h.paint(g, shapes, true, window);
        }
    }
}
