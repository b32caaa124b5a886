/*
 * Shows one league round: a "Day n" heading, then one row per match with both teams' colour
 * swatches and names and either the score or "vs.". The round comes from setDay, or defaults to
 * the table's current round on show. A previous/next picker steps through rounds with a repaint
 * each time. setDay with showBack false removes the picker and turns the single button into "Ok".
 */
package it.ap.poolball.gui.league;

import it.ap.state.StateHolder;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.League.Match;
import it.ap.poolball.ai.League.Round;
import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.menu.ButtonLayout;
import it.ap.poolball.gui.menu.MenuScreen;
import it.ap.poolball.gui.screens.BackdropFactory;
import it.ap.poolball.gui.screens.MainMenu;
import it.ap.poolball.gui.tutorial.ImageStrip;
import it.ap.poolball.gui.tutorial.PaintFactory;
import it.ap.poolball.gui.tutorial.StripListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class DayScheduleMenu extends MenuScreen implements StripListener
{
    /**
     * Zero-based round index; -1 means onShow picks the current round.
     */
    private int day = -1;
    private ImageStrip dayPicker;
    private boolean showBack = true;

    /**
     * With showBack false, the next onShow builds no day picker, and the single button reads "Ok"
     * instead of "Back".
     */
    public void setDay(int newDay, boolean showBack)
    {
        day = newDay;
        this.showBack = showBack;
        // Labels are rebuilt now because showBack changes the button's text.
        refreshLabels();
    }

    @Override
    public void init()
    {
        super.init();
        // Resets to defaults, so a reused screen without setDay starts from the current round with
        // the picker.
        day = -1;
        showBack = true;
    }

    @Override
    public void onShow()
    {
        super.onShow();
        if (day < 0)
        {
            day = GameState.getInstance().getTable().getCurrentRound();
        }

        if (showBack)
        {
            BufferedImage images[] = new BufferedImage[] { ImageCache.prevButton(false), ImageCache.nextButton(false) };
            BufferedImage activeImages[] = new BufferedImage[] { ImageCache.prevButton(true), ImageCache.nextButton(true) };
            // Button 0 is previous and button 1 is next, matching the indices onStripSelected
            // checks.
            dayPicker = new ImageStrip(this, this, images, activeImages, 1);
        }
        else
        {
            dayPicker = null;
        }
    }
    
    @Override
    public void onMousePressed(int button, int x, int y)
    {
        super.onMousePressed(button, x, y);

        if (dayPicker != null)
        {
            dayPicker.handlePress(button, x, y);
        }
    }

    @Override
    public void onMouseReleased(int button, int x, int y)
    {
        super.onMouseReleased(button, x, y);

        if (dayPicker != null)
        {
            dayPicker.handleRelease(button, x, y);
        }
    }

    @Override
    public void onMouseDragged(int button, int x, int y)
    {
        super.onMouseDragged(button, x, y);

        if (dayPicker != null)
        {
            dayPicker.handleMove(button, x, y);
        }
    }

    @Override
    public void refreshLabels()
    {
        labels = new String[] { showBack ? "Back" : "Ok" };
        selectedIndex = -1;
    }

    @Override
    protected ButtonLayout createLayout()
    {
        return new BackdropFactory();
    }

    private void paintDays(Graphics2D g)
    {
        // Reads the round fresh on each paint, so scores of matches played since the last paint
        // show up.
        Round round = GameState.getInstance().getTable().getRound(day);

        int p = 10;
        // Shown one-based: round 0 reads "Day 1".
        SpriteRenderer.drawText(g, "Day " + (day+1), getStageWidth() / 2, p, 13, window);
        p += SpriteRenderer.fontHeight() + 10;

        for (Match match : round.getMatches())
        {
            // Each match row is a 28-pixel translucent frame with a 24-pixel opaque inner bar;
            // rows are 40 px apart.
            g.setPaint( new Color( 0x07, 0x94, 0xE5, 140) );
            g.fillRect( 15, p, getStageWidth() - 30, 28);
            g.setPaint( new Color( 0x07, 0x94, 0xE5) );
            g.fillRect( 17, p + 2, getStageWidth() - 34, 24);
            
            // The home swatch spans x 20..40 with its paint centred at (30, p+14), radius 10; the
            // away swatch mirrors it at the right edge.
            g.setPaint(PaintFactory.createPaintFromArray(match.getHomeCompetitor().getPalette(), 30, p + 14, 10));
            g.fillRect(20, p+4, 20, 20);
            g.setPaint(new Color(0,0,0));
            g.drawRect(20, p+4, 20, 20);

            g.setPaint(PaintFactory.createPaintFromArray(match.getAwayCompetitor().getPalette(), getStageWidth() - 30, p + 14, 10));
            g.fillRect(getStageWidth() - 40, p+4, 20, 20);
            g.setPaint(new Color(0,0,0));
            g.drawRect(getStageWidth() - 40, p+4, 20, 20);

            StringBuilder strBuilder = new StringBuilder();
            // Home names are right-aligned and away names left-aligned in 30 characters, with the
            // score parts in three characters each, so the middle section sits at the same
            // character position in every row.
            strBuilder.append(String.format("%30s", match.getHomeCompetitor().getName()));
            strBuilder.append(" ");
            if (match.isPlayed())
            {
                strBuilder.append(String.format("%3s", match.getHomeGoals()));
                strBuilder.append(" - ");
                strBuilder.append(String.format("%-3s", match.getAwayGoals()));
            }
            else
            {
                strBuilder.append("vs.");
            }
            strBuilder.append(" ");
            strBuilder.append(String.format("%-30s", match.getAwayCompetitor().getName()));
            SpriteRenderer.drawText(g, strBuilder.toString(), getStageWidth() / 2, p + 14, 15, window);

            p += 40;
        }
        
        if (dayPicker != null)
        {
            // The picker is placed 20 px below the last row, and only when paintDays runs.
            dayPicker.setOrigin(getStageWidth() / 2, p + 20);
        }
    }

    @Override
    public void draw(Graphics2D g)
    {
        super.draw(g);
        
        if (wasRepaintRequestedFlag())
        {
            paintDays(g);
        }

        if (dayPicker != null)
        {
            dayPicker.paint(g, shapes, true, window);
        }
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
    public BufferedImage buildBackground()
    {
        if (backgroundImage == null || wasRepaintRequestedFlag())
        {
            backgroundImage = MainMenu.renderImage(this);
        }
        return backgroundImage;
    }

    @Override
    public void onStripSelected(ImageStrip sender, int buttonIndex)
    {
        // Previous works only above day 0 and next only below roundCount-1; with 10 rounds the day
        // stays within 0..9, and a press at either end changes nothing.
        if (buttonIndex == 0 && day > 0)
        {
            day --;
            redraw(true);
        }
        else if (buttonIndex == 1)
        {
            final int roundCount = GameState.getInstance().getTable().getRoundCount();
            if (day < roundCount-1)
            {
                day ++;
                redraw(true);
            }
        }
    }


}
