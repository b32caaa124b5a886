/*
 * Checks PhysicsSolver on a table where team 1 is to move, in phase 3. Tests move bodies by hand,
 * launch one, then step the solver. They step either a fixed number of times or through settle,
 * which steps until the phase leaves 0, the phase launchBody sets. Tests that call setUp again
 * part-way through continue on a fresh world and solver.
 */
package it.ap.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ap.poolball.gui.layout.TableLayout;
import it.ap.shape.Ball;
import it.ap.shape.Body;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PhysicsSolverTest {

    private World world;
    private PhysicsSolver solver;

    /** A table of two human teams, both formations placed, team 1 to move. */
    @BeforeEach
    void setUp() {
        world = new World();
        world.load(new TableLayout(0, 0, 4, 4));
        world.nextGroup();
        world.nextGroup();
        // A new solver is built for each setUp, so calling setUp again drops both the old world
        // and the old solver.
        solver = new PhysicsSolver(world, false);
    }

    private void settle() {
        // This loop only ends when the phase leaves 0, so it depends on the shot coming to rest.
        while (world.getPhase() == 0) {
            solver.stepSimulation();
        }
    }

    private void place(int index, double x, double y) {
        world.getBody(index).setPosition(new Point2(x, y));
    }

    @Test
    void shotMovesTheChosenDisk() {
        assertEquals(3, world.getPhase());
        Point2 start = world.getBody(3).getPosition().copy();
        // launchBody puts the world into phase 0; settle then runs it until the phase becomes 1.
        solver.launchBody(3, new Vector2(0, 1.5), 0);
        assertEquals(0, world.getPhase());
        settle();
        assertEquals(1, world.getPhase());
        assertTrue(world.getBody(3).getPosition().distanceTo(start) > 5);
        assertEquals(0.0, world.getBody(3).getVelocity().length());
    }

    @Test
    void targetDiskInAScoreAreaCountsForTheSideThatScoresThere() {
        // The target sits at x 62 and the shooter 4 to its left moves right with velocity 2. The
        // target must then be removed, with team 1 pending and one shot credited to team 1.
        place(0, 62, 20);
        place(1, 58, 20);
        solver.launchBody(1, new Vector2(2, 0), 0);
        settle();
        assertNull(world.getBody(0));
        assertEquals(1, world.getPendingGroup());
        assertEquals(1, world.getGroupShots(1));
        assertEquals(0, world.getGroupShots(2));

        // Mirror case on the left: the target at x 8 is driven left, leaving team 2 pending with
        // one shot.
        setUp();
        place(0, 8, 20);
        place(1, 12, 20);
        solver.launchBody(1, new Vector2(-2, 0), 0);
        settle();
        assertEquals(2, world.getPendingGroup());
        assertEquals(1, world.getGroupShots(2));
    }

    @Test
    void aDiskPushedIntoAScoreAreaLeavesOnlyItself() {
        int other = 1;
        // Finds the first body from index 1 whose number is not 1.
        while (((Ball) world.getBody(other)).getNumber() == 1) {
            other++;
        }
        // The target is moved away to (30, 35), so only the other disk sits where the shooter
        // pushes.
        place(0, 30, 35);
        place(other, 62, 20);
        place(1, 58, 20);
        solver.launchBody(1, new Vector2(2, 0), 0);
        settle();
        assertNull(world.getBody(other));
        assertTrue(world.getBody(1) != null && world.getBody(0) != null, "the shooter and the target stay");
    }

    @Test
    void collidingDisksShareTheMotionAndWallsBounceThem() {
        place(0, 40, 20);
        place(1, 35, 20);
        solver.launchBody(1, new Vector2(1, 0), 0);
        // After 60 steps the struck target must move right faster than the shooter, which has
        // passed on part of its motion.
        for (int i = 0; i < 60; i++) {
            solver.stepSimulation();
        }
        assertTrue(world.getBody(0).getVelocity().getX() > 0.3);
        assertTrue(world.getBody(1).getVelocity().getX() < world.getBody(0).getVelocity().getX());

        setUp();
        // Disk 5 is fired downward from y 5. After 60 steps it must be moving up and lie at least
        // its radius above y 1, with 0.01 of tolerance.
        place(5, 20, 5);
        solver.launchBody(5, new Vector2(0, -2), 0);
        for (int i = 0; i < 60; i++) {
            solver.stepSimulation();
        }
        assertTrue(world.getBody(5).getVelocity().getY() > 0, "bounced off the bottom wall");
        assertTrue(world.getBody(5).getPosition().getY() > 1 + world.getBody(5).getRadius() - 0.01);
    }

    @Test
    void overlappingDisksArePushedApartTheLighterFurther() {
        Body light = new Ball(new Point2(30, 20), 1, 0, 4, 4);
        Body heavy = new Ball(new Point2(31, 20), 2, 10, 4, 4);
        // Only the target and the two new disks remain, and phase 0 lets a single step run on
        // them.
        world.bodies = new Body[] {world.getBody(0), light, heavy};
        light.setVelocity(new Vector2(0.5, 0));
        world.setPhase(0);
        solver.stepSimulation();
        // Each distance is measured away from the other disk: the light one leftward from 30 plus
        // 0.05, the heavy one rightward from 31.
        double lightMoved = 30 + 0.05 - light.getPosition().getX();
        double heavyMoved = heavy.getPosition().getX() - 31;
        assertTrue(lightMoved > heavyMoved, lightMoved + " > " + heavyMoved);
    }

    @Test
    void dragMovesTheTargetWithinOwnControlAreaOncePerAllowance() {
        // Team 1's control area spans x 2 to 10.75; its first disk stands in it at (6.375, 20).
        place(0, 8, 30);
        assertTrue(solver.canPlace(0, 8, 10));
        assertFalse(solver.canPlace(0, 12, 10), "outside the control area");
        assertFalse(solver.canPlace(0, 6.375, 20.5), "on a disk");
        assertFalse(solver.canPlace(1, 8, 10), "only the target disk is dragged");
        // moveBody uses up the drag at once: team 1's group count drops to 0, and after settling
        // and returning to phase 3 no further drag is allowed.
        solver.moveBody(0, 8, 10);
        assertEquals(8, world.getBody(0).getPosition().getX());
        assertEquals(0, world.getGroupCountOf(1));
        settle();
        world.setPhase(3);
        assertFalse(solver.canPlace(0, 8, 12), "no drag move left");

        setUp();
        // Placing the target at x 60 puts it on the other side, so a drag to (60, 10) lands in
        // team 2's area.
        place(0, 60, 30);
        assertFalse(solver.canPlace(0, 60, 10), "the other team's control area");
    }
}
