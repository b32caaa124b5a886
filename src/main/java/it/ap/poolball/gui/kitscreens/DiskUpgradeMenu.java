/*
 * Shows one team disk with its stats, then a row for each generated upgrade giving its size, mass
 * and speed changes and cost, with a buy button on affordable rows. setTeamDisk, and later onShow,
 * call refresh, which rebuilds the disk view, the upgrade list from Shot.generate and a button
 * list kept index-aligned with it. A purchase runs through handleRelease on a button,
 * onStripSelected recording the row, and onMouseReleased applying that upgrade and refreshing, so
 * costs, affordability and money stay current. The row geometry, starting at 20 + icon height + 20
 * and stepping fontHeight + 10, is repeated in layoutButtons, onMouseDragged and paintDisk, and
 * all three must agree.
 */
package it.ap.poolball.gui.kitscreens;

import it.ap.state.StateHolder;
import it.ap.physics.Point2;
import it.ap.shape.Ball;
import it.ap.poolball.ai.HumanTeam;
import it.ap.poolball.ai.Shot;
import it.ap.poolball.gui.CoordinateScaler;
import it.ap.poolball.gui.Geometry;
import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.SpriteRenderer;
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

public class DiskUpgradeMenu extends MenuScreen implements StripListener
{
    /**
     * When true, onShow returns straight to the parent screen instead of refreshing.
     */
    private boolean pendingRefresh = false;
    /**
     * Index into improvements of the row whose buy button was released, or -1 when none is
     * pending.
     */
    private int selectedImprovement = -1;
    /**
     * Index into team.getSkills(); refresh does nothing while it is negative, which it is until
     * setTeamDisk runs.
     */
    private int diskIndex = -1;
    private HumanTeam team;
    private ArrayList<ImageStrip> improvementButtons = new ArrayList<ImageStrip>();
    private Geometry scroller;
    private CachedBallShape diskView;
    private ArrayList<Shot> improvements;
    /**
     * Row under the pointer, drawn in the brighter colours, or -1 for none.
     */
    private int hoverIndex = -1;

    public DiskUpgradeMenu()
    {
        scroller = new CoordinateScaler(this);
    }

    @Override
    public void onShow()
    {
        super.onShow();
        if (pendingRefresh)
        {
            stage.setGame(parent, true);
        }
        else
        {
            refresh();
        }
    }

    /**
     * Must be called before the screen is shown; refresh runs here and again from onShow.
     */
    public void setTeamDisk(HumanTeam newTeam, int newDiskIndex)
    {
        team = newTeam;
        diskIndex = newDiskIndex;
        refresh();
    }

    public void refresh()
    {
        if (diskIndex >= 0 && team != null)
        {
            // hold the draw lock while the lists are rebuilt, unless it is already held
            boolean needsUnlock = !isDrawLockedHere();
            if (needsUnlock)
            {
                lockDraw();
            }
            try
            {
                // diskIndex must be a valid index into the skills array, which holds at least
                // three values per disk.
                int[] skill = team.getSkills()[diskIndex];
                int[] palette = team.getPalette();
                Ball ball = new Ball(new Point2(0.0, 0.0), 0, skill[0], skill[1], skill[2]);
                diskView = new CachedBallShape(0.0, 0.0, ball.getRadius(), palette[2], palette[3], palette[4], ball.getMassIndex(), ball.getFrictionIndex(), ball.getSizeIndex());
                // Regenerated on every refresh, so after a purchase the list reflects the disk's
                // new stats and the team's remaining money.
                improvements = Shot.generate(team, diskIndex);

                // improvementButtons stays index-aligned with improvements: an unaffordable row gets
                // a null placeholder, so a button's list position is its upgrade's index.
                improvementButtons.clear();
                BufferedImage images[] = new BufferedImage[] { ImageCache.buyButton(false) };
                BufferedImage activeImages[] = new BufferedImage[] { ImageCache.buyButton(true) };
                for (int index = 0; index < improvements.size(); index++)
                {
                    if (improvements.get(index).isAffordable())
                    {
                        improvementButtons.add(new ImageStrip(this, this, images, activeImages, 2));
                    }
                    else
                    {
                        improvementButtons.add(null);
                    }
                }
                // Hover and selection are reset because the rows may have changed; a selection
                // left set would be applied again on the next release.
                hoverIndex = -1;
                layoutButtons();
                selectedImprovement = -1;
                // Requests a repaint so paintDisk redraws the rows on the next draw.
                redraw(true);
            }
            finally
            {
                if (needsUnlock)
                {
                    unlockDraw();
                }
            }
        }
    }

    @Override
    public void onHide()
    {
        super.onHide();

        improvementButtons.clear();
        improvements.clear();
    }

    @Override
    public void onResize()
    {
        super.onResize();
        // Hover is cleared on every resize and set again by onMouseDragged while the pointer is over
        // a row; laying out on every resize keeps the buttons in step with the stage width.
        hoverIndex = -1;
        layoutButtons();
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
    protected void activate(int index)
    {
        switch (index)
        {
            case 0:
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
    public void onStripSelected(ImageStrip sender, int buttonIndex)
    {
        int found = -1;
        // Matched by identity; null placeholders never equal a real sender.
        for (int idx = 0; idx < improvementButtons.size(); idx++)
        {
            if (improvementButtons.get(idx) == sender)
            {
                found = idx;
                break;
            }
        }
        
        if (found >= 0)
        {
            selectedImprovement = found;
        }
    }

    @Override
    public void onMousePressed(int button, int x, int y)
    {
        super.onMousePressed(button, x, y);

        for (ImageStrip h : improvementButtons)
        {
            if (h != null)
            {
                h.handlePress(button, x, y);
            }
        }
    }

    @Override
    public void onMouseDragged(int button, int x, int y)
    {
        super.onMouseDragged(button, x, y);

        int hover = -1;
        // Uses the same row boxes as paintDisk: x from 15 to width-15, each row fontHeight + 8
        // high, rows fontHeight + 10 apart. With icon height 40 and font height 16, row 0 spans y
        // 80..104 and row 1 spans 106..130, so y 105 hovers no row.
        if (x >= 15 && x <= getStageWidth() - 15)
        {
            int top = 20 + BallInfoRenderer.getIconHeight(2) + 20;
            for (int index = 0; index < improvements.size(); index++)
            {
                if (y >= top && y <= top + 8 + SpriteRenderer.fontHeight())
                {
                    hover = index;
                    break;
                }    
                top += SpriteRenderer.fontHeight() + 10;
            }
        }
        
        // A repaint is only requested when the hovered row changes, not on every move.
        if (hover != hoverIndex)
        {
            hoverIndex = hover;
            redraw(true);
        }

        for (ImageStrip h : improvementButtons)
        {
            if (h != null)
            {
                h.handleMove(button, x, y);
            }
        }
    }

    @Override
    public void onMouseReleased(int button, int x, int y)
    {
        super.onMouseReleased(button, x, y);

        // Buttons handle the release first, so onStripSelected can set selectedImprovement before
        // it is checked below.
        for (ImageStrip h : improvementButtons)
        {
            if (h != null)
            {
                h.handleRelease(button, x, y);
            }
        }

        // buy the chosen improvement and rebuild the list
        if (selectedImprovement >= 0)
        {
            // The upgrade is applied, then refresh rebuilds everything and sets
            // selectedImprovement back to -1, so one release buys at most once.
            improvements.get(selectedImprovement).apply();
            refresh();
        }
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
        int top = 20 + BallInfoRenderer.getIconHeight(2) + 20;
        for (ImageStrip h : improvementButtons)
        {
            if (h != null)
            {
                // Each button sits 60 px from the right edge, close to the vertical middle of its
                // row; rows without a button still advance top, so buttons stay aligned with the
                // painted rows.
                h.setOrigin(getStageWidth() - 60, top + SpriteRenderer.fontHeight() / 2 + 5);
            }
            top += SpriteRenderer.fontHeight() + 10;
        }
    }

    private void paintDisk(Graphics2D g)
    {
        int y = 20;
        int w = BallInfoRenderer.getIconWidth(2);
        int h = BallInfoRenderer.getIconHeight(2);

        // The tile's left edge is (stageWidth - (w + 45)) / 2, and the ball centre is 20 px right
        // of that, on the tile's centre.
        Rectangle2D.Double rect = new Rectangle2D.Double((getStageWidth() - (w + 45)) / 2, y, 40, 40);
        SpriteRenderer.tileImage(g, ImageCache.grassBackground(), rect, window);

        if (diskView != null)
        {
            diskView.centerX = scroller.fromScreenLength((getStageWidth() - (w + 45)) / 2 + 20);
            diskView.centerY = scroller.fromScreenLength(y + 20);
            diskView.draw(scroller, window, g);
            // The panel's x is (stageWidth - (w - 45)) / 2; e.g. stage 800 and w 200 give 322.
            // Vertically it is centred on the ball at y + 20.
            BallInfoRenderer.drawBallPanel(g, (getStageWidth()-(w - 45)) / 2, y + 20 - h / 2, 2, diskView.massIndex, diskView.frictionIndex, diskView.sizeIndex, window);
        }
        
        // The list starts below the panel, at the same y that layoutButtons and onMouseDragged use
        // for row 0.
        y += h + 20;
        boolean noItems = true;
        
        StringBuffer buffer = new StringBuffer();
        int rowIndex = 0;
        for (Shot improvement : improvements)
        {
            noItems = false;
            Color color1;
            Color color2;
            // Compared before incrementing, so the first row is index 0, matching hoverIndex.
            if (rowIndex++ == hoverIndex)
            {
                // Each row has a translucent (alpha 140) outer frame and an opaque inner fill
                // inset by 2 px; the hovered row uses a lighter blue.
                color1 = new Color( 0x07, 0xCA, 0xE5, 140);
                color2 = new Color( 0x07, 0xCA, 0xE5);
            }
            else
            {
                color1 = new Color( 0x07, 0x94, 0xE5, 140);
                color2 = new Color( 0x07, 0x94, 0xE5);
            }
            g.setPaint(color1);
            g.fillRect(15, y, getStageWidth() - 30, 8 + SpriteRenderer.fontHeight());
            g.setPaint(color2);
            g.fillRect(17, y + 2, getStageWidth() - 34, 4 + SpriteRenderer.fontHeight());

            buffer.setLength(0);
            buffer.append("Size ");
            // A positive change gets "+", zero gets a space, and a negative number carries its own
            // "-", so 2, 0 and -1 print as "+2", " 0" and "-1" with the same width.
            if (improvement.getDx() > 0)
            {
                buffer.append("+");
            }
            if (improvement.getDx() == 0)
            {
                buffer.append(" ");
            }
            buffer.append(improvement.getDx());
            buffer.append(", Mass ");
            if (improvement.getDy() > 0)
            {
                buffer.append("+");
            }
            if (improvement.getDy() == 0)
            {
                buffer.append(" ");
            }
            buffer.append(improvement.getDy());
            buffer.append(", Speed ");
            if (improvement.getDz() > 0)
            {
                buffer.append("+");
            }
            if (improvement.getDz() == 0)
            {
                buffer.append(" ");
            }
            buffer.append(improvement.getDz());
            buffer.append(" (cost: ");
            // The cost is right-aligned in four characters.
            buffer.append(String.format("%4d",improvement.evaluate()));
            buffer.append(")");
            SpriteRenderer.drawText(g, buffer.toString(), getStageWidth() / 2, y + 4, 13, window);
            if (!improvement.isAffordable())
            {
                // Unaffordable rows have no buy button; "N/A" is drawn 330 px right of centre in
                // its place.
                SpriteRenderer.drawText(g, "N/A", getStageWidth() / 2 + 330, y + 4, 13, window);
            }
            y += SpriteRenderer.fontHeight() + 10;
        }
        
        // noItems stays true only when improvements is empty.
        if (noItems)
        {
            y += 30;
            SpriteRenderer.drawText(g, "Sorry, no available improvements for this disk", getStageWidth() / 2, y + 4, 13, window);
            y += SpriteRenderer.fontHeight() + 30;
        }
        
        y += 20;
        // The money line follows the list, or the empty message, 20 px lower.
        SpriteRenderer.drawText(g, "Available money: " + team.getPoints(), getStageWidth() / 2, y, 13, window);
    }

    @Override
    public void draw(Graphics2D g)
    {
        super.draw(g);

        if (wasRepaintRequestedFlag())
        {
            paintDisk(g);
        }

        for (ImageStrip h : improvementButtons)
        {
            if (h != null)
            {
                h.paint(g, shapes, true, window);
            }
        }
    }
}
