package it.ap.poolball.gui.league;

import it.ap.state.StateHolder;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.League;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.menu.ButtonLayout;
import it.ap.poolball.gui.menu.MenuScreen;
import it.ap.poolball.gui.screens.BackdropFactory;
import it.ap.poolball.gui.screens.Checkbox;
import it.ap.poolball.gui.screens.MainMenu;
import it.ap.poolball.gui.tutorial.PaintFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The league screen: the standings with the promotion and relegation zones, the next match, the
 * day schedule and, after the last round, the end of the season.
 */
public class Sprite extends MenuScreen
{
    /**
     * Set, the screen shows the league but offers no play.
     */
    public boolean readOnly = false;

    @Override
    public void onShow()
    {
        super.onShow();
        refreshLabels();
        // The league changes under the draw lock, so no frame paints the standings meanwhile.
        boolean needsUnlock = !isDrawLockedHere();
        if (needsUnlock)
        {
            lockDraw();
        }
        try
        {
            League table = GameState.getInstance().getTable();
            if (table.isFinished())
            {
                // The season is concluded once, then the team leaves the league; Ok leads back to
                // the career menu.
                LeagueOverMenu over = (LeagueOverMenu) Widget.create(LeagueOverMenu.class.getName(), stage, window);
                over.setParent(parent);
                stage.setGame(over, true);
                GameState.getInstance().leaveTable();
            }
            else if (table.getRound(table.getCurrentRound()).countPlayedMatches() > 0)
            {
                // The player's match of the round is played: the other matches are played out and
                // the day is shown with its results.
                DayScheduleMenu schedule = (DayScheduleMenu) Widget.create(DayScheduleMenu.class.getName(), stage, window);
                schedule.setDay(table.getCurrentRound(), false);
                table.playNextRound();
                stage.setGame(schedule, false);
            }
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
    protected ButtonLayout createLayout()
    {
        return new BackdropFactory();
    }

    @Override
    public void refreshLabels()
    {
        labels = readOnly ? new String[] { "Day schedule", "Back" }
                : new String[] { "Play next match", "Day schedule", "Back" };
        selectedIndex = -1;
    }

    @Override
    protected void activate(int index)
    {
        // Read-only, the labels start at the day schedule.
        switch (readOnly ? index + 1 : index)
        {
            case 0:
            {
                League.Match match = GameState.getInstance().getTable().getPlayerTeam().getUnplayedMatch();
                Checkbox checkbox = (Checkbox) Widget.create(Checkbox.class.getName(), stage, window);
                checkbox.setup(match, match.getHomeCompetitor(), match.getAwayCompetitor());
                stage.setGame(checkbox, false);
                break;
            }
            case 1:
            {
                stage.setGame(Widget.create(DayScheduleMenu.class.getName(), stage, window), false);
                break;
            }
            case 2:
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

    private void paintStandings(Graphics2D g)
    {
        League table = GameState.getInstance().getTable();
        int p = 10;
        SpriteRenderer.drawText(g, "Day " + (table.getCurrentRound() + 1) + " of " + table.getRoundCount(),
                getStageWidth() / 2, p, 13, window);
        p += SpriteRenderer.fontHeight() + 6;
        SpriteRenderer.drawText(g, String.format("%-27s %2s %2s %2s %2s %7s %3s", "Team", "P", "W", "D", "L", "Goals", "Pts"),
                getStageWidth() / 2, p, 13, window);
        p += SpriteRenderer.fontHeight() + 4;

        int position = 0;
        for (League.Team team : table.getStandings())
        {
            // Promotion zone rows are green, relegation zone rows red, the others blue.
            Color color = table.isPromotionZone(position) ? new Color(0x07, 0xA5, 0x3C)
                    : table.isRelegationZone(position) ? new Color(0xD0, 0x30, 0x30) : new Color(0x07, 0x94, 0xE5);
            g.setPaint(color);
            g.fillRect(15, p, getStageWidth() - 30, 26);

            g.setPaint(PaintFactory.createPaintFromArray(team.getCompetitor().getPalette(), 30, p + 13, 10));
            g.fillRect(20, p + 3, 20, 20);
            g.setPaint(new Color(0, 0, 0));
            g.drawRect(20, p + 3, 20, 20);

            position++;
            SpriteRenderer.drawText(g, String.format("%2d %-24s %2d %2d %2d %2d %3d-%-3d %3d", position,
                    team.getCompetitor().getName(), team.getMatchesPlayed(), team.getWins(), team.getDraws(),
                    team.getLosses(), team.getGoalsFor(), team.getGoalsAgainst(), team.getPoints()),
                    getStageWidth() / 2, p + 13, 15, window);
            p += 30;
        }
    }

    @Override
    public void draw(Graphics2D g)
    {
        super.draw(g);

        if (wasRepaintRequestedFlag())
        {
            paintStandings(g);
        }
    }
}
