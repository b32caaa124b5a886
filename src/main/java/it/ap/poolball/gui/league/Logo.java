package it.ap.poolball.gui.league;

import it.ap.state.StateHolder;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.HumanTeam;
import it.ap.poolball.ai.League;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.dialog.OkDialog;
import it.ap.poolball.gui.menu.MenuScreen;
import it.ap.poolball.gui.screens.MainMenu;

import java.awt.image.BufferedImage;

/**
 * Subscribe to a league: the leagues the team may enter, each with its entry fee, under a heading
 * with the team's money.
 */
public class Logo extends MenuScreen
{
    @Override
    public void refreshLabels()
    {
        HumanTeam team = GameState.getInstance().getTeam();
        labels = new String[League.LEAGUE_LEVELS.length + 2];
        labels[0] = "_Money: " + team.getPoints();
        for (int i = 0; i < League.LEAGUE_LEVELS.length; i++)
        {
            int level = League.LEAGUE_LEVELS[i];
            // A league the team may not enter is left as an empty, unselectable label.
            labels[i + 1] = team.hasAccess(level)
                    ? (level == 1 ? "Major" : "Minor") + " league, entry fee " + League.getEntryFee(level) : "";
        }
        labels[labels.length - 1] = "Back";
        selectedIndex = -1;
    }

    @Override
    protected void activate(int index)
    {
        if (index == labels.length - 1)
        {
            stage.setGame(parent, true);
        }
        else if (index > 0 && labels[index].length() > 0)
        {
            // The fee is paid by joinTable, which refuses when the money is short.
            if (GameState.getInstance().joinTable(League.LEAGUE_LEVELS[index - 1]))
            {
                stage.setGame(parent, true);
            }
            else
            {
                OkDialog dialog = (OkDialog) Widget.create(OkDialog.class.getName(), stage, window);
                dialog.show(null, new String[] { "Not enough money", "for the entry fee." });
                stage.setGame(dialog, false);
            }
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
}
