/*
 * Plays matches against a stub table to check the engine thread and the computer player. The
 * nested Table answers every Simulator call without drawing, and it records half-ends, formation
 * choices, the highest overall move number and body 0's first and last x. The first test starts a
 * SearchThread on a World limited to two moves a half and polls until game over. The second test
 * applies LevelAi directly to a layout that offers an extra formation.
 */
package it.ap.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ap.event.LevelAi;
import it.ap.physics2.Simulator;
import it.ap.poolball.gui.layout.TableLayout;
import org.junit.jupiter.api.Test;

/**
 * A whole match between two computer players, driven by the engine thread as the table drives it.
 */
class MatchTest {

    /** Records what the engine thread reports; stops it once the game is over. */
    static class Table implements Simulator {
        /**
         * These fields are volatile because the engine thread writes them while the test thread
         * polls them.
         */
        volatile boolean over;
        volatile int halves, formations, moves;
        volatile double firstX = Double.NaN, lastX;

        /**
         * The state switches from 1 to 3 once showGameOver has set over.
         */
        public int getGameState() { return over ? 3 : 1; }
        public boolean isBusy() { return false; }
        public void showGameOver() { over = true; }
        public void showTurnOver() { halves++; }
        public boolean tryLockWrite(int wait) { return true; }
        public void unlockWrite() { }
        public void setTableSize(double width, double height) { }
        public void addRectMarking(int index, double minX, double minY, double maxX, double maxY) { }
        public void addCircleMarking(int index, double x, double y, double radius) { }
        public void addScoreArea(int index, double minX, double minY, double maxX, double maxY, int team) { }
        public void addControlArea(int index, double minX, double minY, double maxX, double maxY, int team) { }
        public void addWall(int index, double minX, double minY, double maxX, double maxY) { }
        public void updateBody(int index, double x, double y, double radius, int team, int mass, int friction, int size) {
            if (index == 0) {
                // NaN marks "not yet seen", so the first x reported for body 0 is kept; lastX
                // follows every later update.
                firstX = Double.isNaN(firstX) ? x : firstX;
                lastX = x;
            }
        }
        public void removeBody(int index) { }
        public void pocketBody(int index) { }
        public void recordTurn(int group, boolean computerTurn, boolean choosing, int[] goals, int half, int move, int moves, int[] drags) {
            formations += choosing ? 1 : 0;
            // Half and move are combined into one running number: with two moves a half, half 2
            // move 1 gives (2-1)*2+1 = 3. Only the largest number seen is kept.
            this.moves = Math.max(this.moves, (half - 1) * moves + move);
        }
        public void redraw(boolean full) { }
        public void reportError(Throwable error) { error.printStackTrace(); }
    }

    @Test
    void computerPlayersPlayFromKickOffToGameOver() throws InterruptedException {
        World world = new World();
        // Two moves a half keep the match short; every other rule is the table's own.
        world.load(new TableLayout(1, 1, 5, 5) {
            public int getStepLimit() {
                return 2;
            }
        });
        Table table = new Table();
        SearchThread engine = new SearchThread();
        engine.setModel(world);
        engine.start(table, false);
        engine.launch(world.getLevel(), false);
        // Polls every 100 ms for at most 1200 tries, about two minutes, and stops early once over
        // is set.
        for (int i = 0; i < 1200 && !table.over; i++) {
            Thread.sleep(100);
        }
        assertTrue(table.over, "game over reached");
        assertEquals(4, world.getPhase());
        assertEquals(2, world.getTurnCount());
        assertEquals(1, table.halves);
        assertTrue(table.formations > 0);
        // Two halves of two moves reach (2-1)*2+2 = 4 when the last move of the second half is
        // recorded.
        assertTrue(table.moves >= 4);
        assertTrue(table.firstX != table.lastX, "the target disk was moved");
    }

    @Test
    void computerPlayerTakesItsBestScoringFormation() {
        World world = new World();
        // Formation 1 stands at mid-table, nearer both score areas than formation 0.
        world.load(new TableLayout(1, 1, 5, 5) {
            public Point2[][] getFormations(int side) {
                Point2[] first = super.getFormations(side)[0];
                Point2[] middle = new Point2[first.length];
                for (int i = 0; i < middle.length; i++) {
                    // Every disk of formation 1 stands on the same point, so body 1's x alone
                    // shows which formation was taken.
                    middle[i] = new Point2(35, 20);
                }
                return new Point2[][] {first, middle};
            }
        });
        // After LevelAi chooses for team 1, body 1 is expected at x 35, the middle formation's x.
        new LevelAi().apply(world, 1);
        assertEquals(35, world.getBody(1).getPosition().getX());
    }
}
