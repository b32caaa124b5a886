/*
 * Advances a World one step at a time and answers placement queries about it. Each public method
 * except setWorld takes the world's lock and releases it in a finally block, so another thread
 * never sees a half-finished step. stepSimulation does work only while the phase is 0. It moves
 * every body, and while anything moves it resolves body contacts, then wall contacts, then
 * pocketing, then friction, in that order. Once everything has stopped it chooses the pending
 * group and sets phase 1. launchBody and moveBody set phase 0, while isBallOfGroup and canPlace
 * answer true only in phase 3.
 */
package it.ap.physics;

import it.ap.state.StateHolder;
import it.ap.shape.Ball;
import it.ap.shape.Body;
import it.ap.shape.Cue;
import it.ap.shape.Pocket;
import it.ap.shape.Region;
import it.ap.shape.Square;

/**
 *         PhysicsSolver class that is responsible with solving the current state of
 *         the world
 */

public class PhysicsSolver {

    /**
     * Gates every sound call through StateHolder. The constructor always overwrites this default.
     */
    private boolean soundEnabled = true;

    /**
     * Shared with other threads. The public methods, apart from setWorld, reach it only while
     * holding its lock.
     */
    private World world;

    public PhysicsSolver(World world, boolean soundEnabled) {
        this.world = world;
        this.soundEnabled = soundEnabled;
    }

    /**
     * Replaces the world without taking any lock.
     */
    public void setWorld(World m) {
        this.world = m;
    }

    /**
     * The copy is built while the lock is held, so it never shows a step halfway done.
     */
    public World getSnapshot() {
        try {
            world.lock();
            return world.copy();
        } finally {
            world.unlock();
        }
    }

    /**
     * Resolve impulse collision between two objects
     */
    private void resolveCollision(Body f, Body g) {
        // Compares squares to avoid a square root. With radii 1 and 1 and centres 1.5 apart, 2.25
        // < 4, so the pair is handled.
        if (f.getPosition().distanceSquaredTo(g.getPosition()) < MathUtil.square(f.getRadius() + g.getRadius())) {
            // determine collision normal
            Vector2 n = new Vector2(f.getPosition(), g.getPosition());
            // Penetration depth. In the example above, 1 + 1 − 1.5 = 0.5.
            double d = f.getRadius() + g.getRadius() - n.length();
            Vector2 a = f.getVelocity();
            Vector2 b = g.getVelocity();

            // Inverse masses weight both the push-apart and the impulse, so a heavier body moves
            // and changes speed less.
            double invMass1 = 1 / f.getMass();
            double invMass2 = 1 / g.getMass();

            n.normalizeInPlace();

            // Splits the depth by inverse mass: g moves forward along the unit normal and f moves
            // back. With equal masses and d = 0.5, each moves 0.25. This must follow
            // normalizeInPlace so the scale is in distance units.
            g.getPosition().translate((n.scaled((d * (invMass2 / (invMass1 + invMass2))))));
            f.getPosition().translate((n.scaled((-d * (invMass1 / (invMass1 + invMass2))))));

            // velocity component for normal direction
            double closingSpeed = ((a.difference(b)).dot(n.normalized()));

            // Only bodies moving toward each other along n get an impulse, so separating ones are
            // not pulled back together.
            if (closingSpeed > 0) {
                if (soundEnabled) {
                    // Passes twice the closing speed, truncated toward zero, so a closing speed of
                    // 1.3 gives 2.
                    StateHolder.getCurrent().playBallCollision((int) (closingSpeed / 0.5));
                }

                // Impulse j = -(1 + e)·closingSpeed/(invMass1 + invMass2) with restitution
                // e = 0.1; a gains j·invMass1 along n, b loses j·invMass2.
                Vector2 v = n.scaled((-(1.1 * closingSpeed) / (invMass1 + invMass2)));

                // With unit masses, a = (2,0), b = (0,0) and n = (1,0): v = (−1.1,0), so a becomes
                // (0.9,0) and b becomes (1.1,0). They now separate at 0.2, which is 0.1 times the
                // closing speed.
                a.addInPlace(v.scaled(invMass1));
                b.subtractInPlace(v.scaled(invMass2));
            }
        }
    }

    /**
     * Resolve impulse collision between object and the level
     */
    private void resolveWall(Body f, Square wall) {
        // determine collision normal
        Point2 p = wall.nearestPoint(f.getPosition());

        // Computed before the overlap test, but only used inside it. With radius 1 and the nearest
        // wall point 0.8 away, depth is 0.2.
        double depth = f.getRadius() - p.distanceTo(f.getPosition());

        // True only when the nearest wall point lies strictly inside the body's radius.
        if (p.distanceSquaredTo(f.getPosition()) < MathUtil.square(f.getRadius())) {
            if (soundEnabled) {
                // The cushion sound plays on every step that finds an overlap.
                StateHolder.getCurrent().playCushionHit();
            }

            // Points from the wall toward the body's centre. If the centre lies on the wall,
            // normalizeInPlace falls back to (1,0).
            Vector2 n = new Vector2(p, f.getPosition());

            Vector2 v = f.getVelocity();

            // The reflection below uses this unit normal whatever the sign of v·n. With n = (0,1),
            // v = (3,−2) becomes (3,2).
            n.normalizeInPlace();

            // Moves the body out by twice the depth, so a depth of 0.2 leaves the centre 1.2 from
            // the wall when the radius is 1.
            f.getPosition().translate(n.scaled(depth * 2.0));

            // reflect the velocity about the collision normal
            v.addInPlace(n.scaled(-2 * v.dot(n)));
        }
    }

    /**
     * Determins if a body overlaps a region
     *
     * @return true if the body's position lies inside r
     */
    private boolean overlaps(Body f, Region r) {
        // Only the centre point is tested, so a body counts as inside as soon as its centre
        // crosses into r, whatever its radius.
        return r.contains(f.getPosition());
    }

    /**
     * Damp down ball velocity due to surface friction
     */
    private void dampenBody(Body f) {
        // The velocity vector is changed in place.
        Vector2 v = f.getVelocity();

        // Each step keeps 99% of the speed. A speed of 1 takes about 460 steps to fall below 0.01.
        v.scaleInPlace(0.99);

        // A squared speed under 0.0001 means a speed under 0.01. The velocity is then set to
        // exactly zero, which is what stepSimulation's exact non-zero test needs before it can end
        // the turn.
        if (v.lengthSquared() < 0.0001) {
            v.scaleInPlace(0.0);
            f.resetSpin();
        } else {
            f.scaleSpin(0.99);
        }
    }

    /**
     * Launch a body with a specific velocity and spin settings
     */
    public void launchBody(int index, Vector2 launchVelocity, double launchSpin) {
        // For an empty slot nothing changes, including the phase. The launch velocity is added to
        // the existing velocity rather than replacing it.
        try {
            world.lock();
            Body f = world.getBody(index);

            if (f != null) {
                world.setSelectedIndex(index);
                f.addVelocity(launchVelocity);
                f.setSpin(launchSpin);
                // phase 0: bodies in play
                world.setPhase(0);
            }
        } finally {
            world.unlock();
        }
    }

    public void moveBody(int index, double x, double y) {
        try {
            world.lock();
            Body b = world.getBody(index);

            if (b != null) {
                // Spends one move of the current group, not of the body's own group. When that
                // count is already 0, the body stays where it is and the phase is unchanged.
                if (world.consumeGroupCount(world.getCurrentGroup())) {
                    world.setSelectedIndex(index);

                    b.getPosition().setX(x);
                    b.getPosition().setY(y);

                    // phase 0: bodies in play
                    world.setPhase(0);
                }
            }
        } finally {
            world.unlock();
        }
    }

    /**
     * Step the simulation (phases and states included)
     */
    public void stepSimulation() {
        try {
            // The finally block releases the lock even on the early return below.
            world.lock();
            // only simulate while bodies are in play
            if (world.getPhase() != 0)
                return;

            boolean anyMoving = false;

            int nBodies = world.getBodyCount();
            int nWalls = world.getWallCount();
            int nScoreAreas = world.getScoreAreaCount();

            // Indexed by ball number minus one. Balls built by World.syncGroup are numbered 1 to
            // getGroupTotal.
            boolean[] visited = new boolean[world.getGroupTotal()];

            for (int i = 0; i < world.getGroupTotal(); i++) {
                visited[i] = false;
            }

            // groupsLeft counts distinct groups with a ball still on the table; lastGroup keeps the
            // last such group, 0-based.
            int groupsLeft = 0;
            int lastGroup = -1;

            // groupsLeft and anyMoving come from the bodies as they were before this step's moves.
            for (int i = 0; i < nBodies; i++) {
                Body b = world.getBody(i);

                if (b != null) {
                    if (b instanceof Ball) {
                        lastGroup = ((Ball) b).getNumber() - 1;
                        if (!visited[lastGroup]) {
                            visited[lastGroup] = true;
                            groupsLeft++;
                        }
                    }

                    // a non-zero squared speed means the body is still moving
                    if (b.getVelocity().lengthSquared() != 0)
                        anyMoving = true;

                    // Every body advances before any contact is checked, so the contact passes
                    // work on the new positions.
                    b.move(0.1);
                }
            }

            // The turn ends only on a step that starts with every velocity exactly zero.
            if (anyMoving) {
                // body-body collision detection
                for (int i = 0; i < nBodies; i++) {
                    Body b1 = null;
                    for (int j = 0; j < nBodies; j++) {
                        Body b2 = null;
                        if (j > i) {
                            b1 = world.getBody(i);
                            b2 = world.getBody(j);
                            if (b1 != null && b2 != null) {
                                // Resolve collision
                                resolveCollision(b1, b2);
                            }
                        }
                    }
                }

                // wall collision detection
                for (int i = 0; i < nBodies; i++) {
                    // Walls are handled after body contacts, so the last correction in a step
                    // comes from the walls.
                    Body b = world.getBody(i);

                    if (b != null) {
                        for (int j = 0; j < nWalls; j++) {
                            Square wall = world.getWall(j);
                            resolveWall(b, wall);
                        }
                    }
                }

                // score area detection
                for (int i = 0; i < nBodies; i++) {
                    // A body removed here leaves its slot null, which later loops skip.
                    Body b = world.getBody(i);

                    if (b != null) {
                        for (int j = 0; j < nScoreAreas; j++) {
                            Region r = world.getScoreArea(j);

                            if (overlaps(b, r)) {

                                // A pocketed ball only triggers a sound before removal. Its group
                                // drops out of groupsLeft on later steps once no ball of that
                                // number remains.
                                if (b instanceof Ball) {
                                    if (soundEnabled) {
                                        StateHolder.getCurrent().playBallPocketed();
                                    }
                                } else if (b instanceof Cue) {
                                    if (soundEnabled) {
                                        StateHolder.getCurrent().playCuePocketed();
                                    }

                                    if (soundEnabled) {
                                        StateHolder.getCurrent().playTurnEnd();
                                    }

                                    // Pocketing the cue records the score area's index as the
                                    // pending group, which also counts a shot for it.
                                    world.setPendingGroup(world.getScoreArea(j).getIndex());
                                }

                                world.removeBody(i);
                                // Stop testing score areas once the body is removed, since its
                                // slot is now null.
                                break;
                            }
                        }
                    }
                }

                // apply dampening
                for (int i = 0; i < nBodies; i++) {
                    // Friction runs last and skips the bodies removed above.
                    Body b = world.getBody(i);

                    if (b != null) {
                        dampenBody(b);
                    }
                }
            } else {
                // Pending group 0 means the cue was not pocketed during this turn. A pocketed cue
                // has already set the next group.
                if (world.getPendingGroup() == 0) {
                    // With exactly one group left and looping on, that group becomes pending and
                    // is credited a shot. For example, only balls numbered 2 remain, so lastGroup
                    // is 1 and the pending group is 2. With no balls left, −1 is stored without
                    // crediting any shot. With two or more groups left, the pending group stays 0.
                    if (groupsLeft == 1) {
                        if (world.isLooping()) {
                            if (soundEnabled) {
                                StateHolder.getCurrent().playTurnEnd();
                            }

                            world.setPendingGroup(lastGroup + 1);
                        }
                    } else if (groupsLeft == 0) {
                        world.setPendingGroup(-1);
                    }
                }

                // phase 1: turn over
                world.setPhase(1);
            }
        } finally {
            world.unlock();
        }
    }

    /**
     * A null slot fails the instanceof test. The result is true only for a ball whose number
     * equals the current group and whose group has no dispatcher.
     */
    public boolean isBallOfGroup(int i) {
        try {
            world.lock();
            // phase 3: placement
            if (world.getPhase() != 3) {
                return false;
            }

            Body b = world.getBody(i);

            if (!(b instanceof Ball)) {
                return false;
            }

            final int number = ((Ball) b).getNumber();
            return number == world.getCurrentGroup() && !world.hasDispatcher(number);
        } finally {
            world.unlock();
        }
    }

    public boolean isInControlArea(int side, double x, double y) {
        try {
            world.lock();
            // side is 0-based; a control area belongs to team side + 1.
            for (int i = 0; i < world.getControlAreaCount(); i++) {
                Pocket p = world.getControlArea(i);

                if (p.getIndex() == side + 1 && p.contains(new Point2(x, y))) {
                    return true;
                }
            }

            return false;
        } finally {
            world.unlock();
        }
    }

    /**
     * Returns true for the first control area of the current group that passes all of these tests:
     * the cue's present position lies inside it, the target lies within its bounds, the target
     * clears every other body, a ball of the group lies inside the area, and no wall comes within
     * the cue's radius of the target. Any other outcome moves on to the next area.
     */
    public boolean canPlace(int index, double x, double y) {
        try {
            world.lock();
            // phase 3: placement
            if (world.getPhase() != 3) {
                return false;
            }

            if (world.getGroupCountOf(world.getCurrentGroup()) <= 0) {
                return false;
            }

            Body b = world.getBody(index);

            if (!(b instanceof Cue)) {
                return false;
            }

            for (int i = 0; i < world.getControlAreaCount(); i++) {
                Pocket p = world.getControlArea(i);

                if (p.getIndex() == world.getCurrentGroup()) {
                    // This tests where the cue is now, not the target (x, y). The target is
                    // checked against the bounds just below.
                    if (overlaps(b, p)) {
                        if (x < p.getMinX()) {
                            continue;
                        } else if (x > p.getMaxX()) {
                            continue;
                        } else if (y < p.getMinY()) {
                            continue;
                        } else if (y > p.getMaxY()) {
                            continue;
                        }

                        Point2 targetPos = new Point2(x, y);
                        boolean overlapBall = false;
                        // Each body other than the cue must clear the target. The same loop also
                        // looks for a group ball inside this area.
                        for (int k = 0; k < world.getBodyCount(); k++) {
                            Body b2 = world.getBody(k);

                            if (b2 != null) {
                                if (k != index) {
                                    // Uses <=, so touching counts as blocked. With radii 1 and 1,
                                    // the target must be more than 2 away.
                                    if (b2.getPosition().distanceSquaredTo(targetPos) <= MathUtil
                                            .square(b2.getRadius() + b.getRadius())) {
                                        // Returns from the whole method, not just from this area.
                                        return false;
                                    }
                                }

                                // After a group ball is found, later bodies are still checked for
                                // clearance. Only the ball search is skipped.
                                if (overlapBall)
                                    continue;

                                if (b2 instanceof Ball) {
                                    Ball ball = (Ball) b2;

                                    if (ball.getNumber() == world.getCurrentGroup()) {
                                        if (overlaps(b2, p)) {
                                            overlapBall = true;
                                        }
                                    }
                                }
                            }
                        }

                        if (overlapBall) {
                            double radiusSquared = MathUtil.square(b.getRadius());
                            for (int j = 0; j < world.getWallCount(); j++) {
                                Square wall = world.getWall(j);

                                Point2 nearest = wall.nearestPoint(targetPos);

                                // Uses a strict comparison, so a target exactly one radius from a
                                // wall is accepted, unlike the body test above.
                                if (nearest.distanceSquaredTo(targetPos) < radiusSquared) {
                                    return false;
                                }
                            }
                        } else {
                            // With no group ball inside this area, the next area of the group is
                            // tried.
                            continue;
                        }

                        return true;
                    }
                }
            }

            return false;
        } finally {
            world.unlock();
        }
    }

    /**
     * Checks whether the cue and a ball of the group share one of the group's control areas
     */
    boolean isGroupSolved(int group) {
        // Reads the world without taking its lock. Ball numbers and pocket indexes are compared
        // directly against the 1-based group. Returns true as soon as the cue and one ball of the
        // group both have their centres inside the same area of that group.
        for (int i = 0; i < world.getBodyCount(); i++) {
            Body b = world.getBody(i);

            if (b instanceof Cue) {
                for (int j = 0; j < world.getControlAreaCount(); j++) {
                    Pocket p = world.getControlArea(j);

                    if (p.getIndex() == group) {
                        if (overlaps(b, p)) {
                            for (int k = 0; k < world.getBodyCount(); k++) {
                                Body c = world.getBody(k);

                                if (c != null && c instanceof Ball) {
                                    Ball ball = (Ball) c;

                                    if (ball.getNumber() == group) {
                                        if (overlaps(c, p)) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * group is 1-based. World.shiftSelection moves the frame index with wrap-around and
     * repositions that group's balls. No phase is checked.
     */
    public void shiftFormation(int group, int direction) {
        try {
            world.lock();
            world.shiftSelection(group, direction);
        } finally {
            world.unlock();
        }
    }

    /**
     * World.nextGroup may also resolve overlaps and switch to phase 3 when the starting group
     * comes round again.
     */
    public void endTurn() {
        try {
            world.lock();
            world.nextGroup();
        } finally {
            world.unlock();
        }
    }

}
