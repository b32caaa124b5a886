/*
 * Turns a pair of Team objects into a two-side table layout whose World answers come from the
 * teams. The constructor stores both teams, then picks side palettes and a frame palette by
 * testing candidates with PaintFactory.matchesColorPairs. writeTo and readFrom serialize the pair:
 * a league team as its index, the current team as a flag, and any other team in full.
 */
package it.ap.poolball.gui.layout;

import it.ap.event.Dispatcher;
import it.ap.event.LevelAi;
import it.ap.physics.Point2;
import it.ap.poolball.ai.ComputerPlayer;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.League;
import it.ap.poolball.ai.Team;
import it.ap.poolball.gui.tutorial.PaintFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The colors, drag moves, skills, listeners and start positions of this layout all come from the two
 * teams.
 */
public class MatchTable extends TableLayout {

    /**
     * These are fallback palettes: noFrame and then whiteFrame can stand in for side two, and the
     * frame is tried as whiteFrame, then noFrame, then redFrame.
     */
    private static final int[] noFrame = {6, 6, 0, 0, 0};

    private static final int[] whiteFrame = {6, 6, 0, 0xffffff, 0xffffff};

    private static final int[] redFrame = {6, 6, 0, 0xff0000, 0xff0000};

    /**
     * Index 0 is player one and index 1 is player two. Every side or player argument below indexes
     * this array, so any value other than 0 or 1 throws.
     */
    private Team[] players = new Team[2];

    /**
     * Holds the palettes shown for sides 0 and 1, which chooseFrameColors sets and getPalette
     * returns.
     */
    private int[][] sideColors;

    private int[] selectedFrame;

    /**
     * The protected base constructor runs, so the base skills, positions and counts go unused;
     * the overrides read the teams instead.
     */
    public MatchTable(Team p1, Team p2) {
        this.players[0] = p1;
        this.players[1] = p2;
        // This call must follow both assignments, since the palette choice reads both teams.
        this.chooseFrameColors();
    }

    public Team getPlayer1() {
        return this.players[0];
    }

    public Team getPlayer2() {
        return this.players[1];
    }

    /**
     * Keeps the first non-matching pairing, trying main-main, main-accent, accent-main and then
     * accent-accent. If all four match, side two takes noFrame, then whiteFrame, and as a last
     * case both main palettes. For example, if the main palettes match but player two's accent
     * does not match player one's main, side two shows its accent.
     */
    private void chooseFrameColors() {
        this.sideColors = new int[2][];
        // try palette combinations until the two sides no longer match
        if ( ! PaintFactory.matchesColorPairs(this.players[0].getPalette(), this.players[1].getPalette()) ) {
            this.sideColors[0] = this.players[0].getPalette();
            this.sideColors[1] = this.players[1].getPalette();
        }
        else
        if ( ! PaintFactory.matchesColorPairs(this.players[0].getPalette(), this.players[1].getAccentPalette()) ) {
            this.sideColors[0] = this.players[0].getPalette();
            this.sideColors[1] = this.players[1].getAccentPalette();
        }
        else
        if ( ! PaintFactory.matchesColorPairs(this.players[0].getAccentPalette(), this.players[1].getPalette()) ) {
            this.sideColors[0] = this.players[0].getAccentPalette();
            this.sideColors[1] = this.players[1].getPalette();
        }
        else
        if ( ! PaintFactory.matchesColorPairs(this.players[0].getAccentPalette(), this.players[1].getAccentPalette()) ) {
            this.sideColors[0] = this.players[0].getAccentPalette();
            this.sideColors[1] = this.players[1].getAccentPalette();
        }
        else if ( ! PaintFactory.matchesColorPairs(this.players[0].getPalette(), noFrame) ) {
            this.sideColors[0] = this.players[0].getPalette();
            this.sideColors[1] = noFrame;
        }
        else if ( ! PaintFactory.matchesColorPairs(this.players[0].getPalette(), whiteFrame) ) {
            this.sideColors[0] = this.players[0].getPalette();
            this.sideColors[1] = whiteFrame;
        }
        else {
            this.sideColors[0] = this.players[0].getPalette();
            this.sideColors[1] = this.players[1].getPalette();
        }
        // pick a frame palette that differs from both sides
        this.selectedFrame = whiteFrame;
        // The frame must match neither chosen side palette. redFrame is kept without a further
        // check.
        if (PaintFactory.matchesColorPairs(this.sideColors[0], this.selectedFrame) ||
            PaintFactory.matchesColorPairs(this.sideColors[1], this.selectedFrame)) {
            this.selectedFrame = noFrame;
            if (PaintFactory.matchesColorPairs(this.sideColors[0], this.selectedFrame) ||
                PaintFactory.matchesColorPairs(this.sideColors[1], this.selectedFrame)) {
                this.selectedFrame = redFrame;
            }
        }
    }

    @Override
    public int[] getDefaultPalette() {
        return this.selectedFrame;
    }

    @Override
    public int getTeamCount() {
        return 2;
    }

    @Override
    public int getDragMoves(int side) {
        // Drag moves are the team's trophy count, and side must be 0 or 1.
        return this.players[side].getTrophies();
    }

    @Override
    public int[][] getSkills(int player) {
        return this.players[player].getSkills();
    }

    @Override
    public int[] getPalette(int side) {
        return this.sideColors[side];
    }

    @Override
    public Dispatcher getDispatcher(int side) {
        // Only a ComputerPlayer side gets a LevelAi built from its power and variant; any other
        // team yields null.
        if (this.players[side] instanceof ComputerPlayer) {
            ComputerPlayer cp = (ComputerPlayer) this.players[side];
            return new LevelAi(cp.getPower(), cp.getVariant());
        }
        return null;
    }

    /**
     * Builds one array per path in the team's list, passing player 1's points through RackLayout's
     * mirror and player 0's through copy. Each list element must be a Point2 array, or the cast
     * throws ClassCastException.
     */
    @Override
    public Point2[][] getFormations(int player) {
        ArrayList tmp = this.players[player].getPaths();
        Point2[][] result = new Point2[tmp.size()][];
        RackLayout rl = RackLayout.getInstance();
        for (int x = 0; x < tmp.size(); x++) {
            Point2[] x1 = (Point2[]) tmp.get(x);
            result[x] = new Point2[x1.length];
            for (int y = 0; y < x1.length; y++) {
                if (player == 1) {
                    result[x][y] = rl.mirror(x1[y]);
                } else {
                    result[x][y] = x1[y].copy();
                }
            }
        }
        return result;
    }

    // each side is written as a league index, a reference to the current team, or the full team data
    public void writeTo(ObjectOutputStream os) throws IOException {
        // When there is no GameState instance, league stays null and no side is written as an
        // index.
        GameState gs = GameState.getInstance();
        League league = null;
        if (gs != null) {
            league = gs.getTable();
        }
        // For each side the stream gets one of three forms: true and a league index; false then
        // true for the current team; or false, false and the team's own save data.
        for (int x = 0; x < 2; x++) {
            
            int index = -1;
            if (league != null) {
                index = league.indexOfCompetitor(this.players[x]);
            }

            // A negative index from indexOfCompetitor means the team is not in the league.
            if (index >= 0) {
                os.writeBoolean(true);
                os.writeInt(index);
            }
            else {
                os.writeBoolean(false);
                if (this.players[x] == gs.getTeam()) {
                    os.writeBoolean(true);
                } else {
                    os.writeBoolean(false);
                    this.players[x].save(os);
                }
            }
        }
    }

    /**
     * Reads both sides in the order writeTo wrote them and resolves indexes and the current-team
     * flag against the present GameState. The league and team must therefore be the ones that were
     * present when writing.
     */
    public static MatchTable readFrom(ObjectInputStream is) throws IOException {
        
        Team p0, p1;
        
        GameState app = GameState.getInstance();
        League l = app.getTable();

        if (is.readBoolean()) {
            p0 = l.getCompetitor(is.readInt());
        } else {

            if (is.readBoolean()) {
                p0 = app.getTeam();
            } else {
                p0 = Team.load(is);
            }

        }

        if (is.readBoolean()) {
            p1 = l.getCompetitor(is.readInt());
        } else {

            if (is.readBoolean()) {
                p1 = app.getTeam();
            } else {
                p1 = Team.load(is);
            }

        }

        MatchTable m = new MatchTable(p0, p1);

        m.chooseFrameColors();

        return m;
    }

}
