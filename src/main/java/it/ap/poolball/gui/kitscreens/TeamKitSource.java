/*
 * Supplies the table setup for editing one path. It describes a single team playing one turn of
 * one step, with no looping, no formation choice, no dispatcher, no initial goals and no drag
 * moves. Skills and palette come from the given team for every side, and the only formation is the
 * team's path at kitIndex.
 */
package it.ap.poolball.gui.kitscreens;

import it.ap.physics.Point2;
import it.ap.event.Dispatcher;
import it.ap.poolball.ai.Team;
import it.ap.poolball.gui.layout.TableLayout;

public class TeamKitSource extends TableLayout {

    private Team team;
    private int kitIndex;

    public TeamKitSource(Team team, int kitIndex) {
        this.team = team;
        this.kitIndex = kitIndex;
    }

    @Override
    public int getTeamCount() {
        return 1;
    }

    @Override
    public int getTurnLimit() {
        return 1;
    }

    @Override
    public int getStepLimit() {
        return 1;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public boolean hasFormationChoice() {
        return false;
    }

    @Override
    public Dispatcher getDispatcher(int side) {
        return null;
    }

    @Override
    public int getInitialGoals(int side) {
        return 0;
    }

    @Override
    public int[][] getSkills(int side) {
        return team.getSkills();
    }

    @Override
    public int[] getPalette(int side) {
        return team.getPalette();
    }

    @Override
    public int[] getDefaultPalette() {
        return new int[]{0, 0, 0, 0xffffff, 0xffffff};
    }

    @Override
    public Point2[][] getFormations(int side) {
        // The path list is read on each call, so this returns whatever array the team holds at
        // that index at that moment.
        return new Point2[][]{team.getPaths().get(this.kitIndex)};
    }

    @Override
    public int getDragMoves(int side) {
        return 0;
    }
}
