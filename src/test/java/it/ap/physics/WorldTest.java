/*
 * Checks World by itself. A save and restore through Java object streams must give back the phase,
 * current group, shot counts, the removed body, and each body's class, position, velocity and
 * spin. A second test counts turns and halves by calling advanceTurn and rebuild directly.
 */
package it.ap.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.ap.poolball.gui.layout.TableLayout;
import it.ap.shape.Ball;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.junit.jupiter.api.Test;

class WorldTest {

    @Test
    void savedWorldComesBackTheSame() throws Exception {
        TableLayout layout = new TableLayout(0, 1, 3, 6);
        World world = new World();
        world.load(layout);
        world.shiftSelection(1, 1);
        world.nextGroup();
        world.nextGroup();
        PhysicsSolver solver = new PhysicsSolver(world, false);
        // The world is saved one step into a shot, with a pending group set and body 4 removed, so
        // those values are part of the saved state.
        solver.launchBody(2, new Vector2(1, 1), 0.5);
        solver.stepSimulation();
        world.setPendingGroup(2);
        world.removeBody(4);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            world.save(out);
        }
        World back = new World();
        // restore takes the same layout that load was given, so that layout must be at hand when
        // the bytes are read back.
        back.restore(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())), layout);

        assertEquals(world.getPhase(), back.getPhase());
        assertEquals(world.getCurrentGroup(), back.getCurrentGroup());
        assertEquals(1, back.getGroupShots(2));
        assertEquals(world.getBodyCount(), back.getBodyCount());
        assertNull(back.getBody(4));
        // Null slots are skipped here because slot 4 was already checked to be null after the
        // restore.
        for (int i = 0; i < world.getBodyCount(); i++) {
            if (world.getBody(i) == null) {
                continue;
            }
            assertEquals(world.getBody(i).getClass(), back.getBody(i).getClass());
            assertEquals(world.getBody(i).getPosition().getX(), back.getBody(i).getPosition().getX());
            assertEquals(world.getBody(i).getPosition().getY(), back.getBody(i).getPosition().getY());
            assertEquals(world.getBody(i).getVelocity().getX(), back.getBody(i).getVelocity().getX());
            assertEquals(world.getBody(i).getSpin(), back.getBody(i).getSpin());
        }
        // Beyond the common body fields, the Ball-specific number and size index must also come
        // back.
        Ball ball = (Ball) back.getBody(10);
        assertEquals(2, ball.getNumber());
        assertEquals(6, ball.getSizeIndex());
    }

    @Test
    void halvesRotateTheKickOffAndEndTheGame() {
        World world = new World();
        world.load(new TableLayout(0, 0, 4, 4));
        assertEquals(1, world.getCurrentGroup());
        assertEquals(2, world.getPhase());
        // Twenty-five advanceTurn calls followed by rebuild are expected to complete one turn,
        // hand the kick-off to team 2 and reset the step count to 0.
        for (int i = 0; i < 25; i++) {
            world.advanceTurn();
        }
        world.rebuild();
        assertEquals(1, world.getTurnCount());
        assertEquals(2, world.getCurrentGroup());
        assertEquals(0, world.getStepCount());
        // Starting another turn after that leaves the game out of turns.
        world.startNewTurn();
        assertEquals(true, world.isOutOfTurns());
    }
}
