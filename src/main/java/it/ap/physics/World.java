/*
 * Holds the state of one table: the bodies, plus the walls, pockets, cushions and markings taken
 * from a level definition. It also tracks per-group moves, shots and formation frames, and the
 * step and turn counters. load reads the definition and calls rebuild, which places the cue in
 * slot 0 and each group's balls in consecutive slots after it. copy, save and restore reproduce
 * the changing part of the state on top of a fresh load. Groups are 1-based in public methods and
 * ball numbers, and 0-based as array indexes.
 */
package it.ap.physics;

import it.ap.event.Dispatcher;
import it.ap.shape.Ball;
import it.ap.shape.Body;
import it.ap.shape.Cue;
import it.ap.shape.Cushion;
import it.ap.shape.Pocket;
import it.ap.shape.Region;
import it.ap.shape.Square;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 *         class that represents the core entities in the physics world
 */

public class World {

    /**
     * Pockets serve as per-group placement areas matched by getIndex. The Cushions in scoreAreas
     * remove any body whose centre enters them.
     */
    public Pocket[] controlAreas;
    public Cushion[] scoreAreas;
    public Square[] walls;
    public Region[] markings;
    /**
     * Slot 0 holds the cue. Group g's balls follow the balls of every lower group. A null slot is
     * a removed body or one not yet built.
     */
    public Body[] bodies;

    public double tableWidth;
    public double tableHeight;

    /**
     * 1-based, from 1 to groupCount.
     */
    public int currentGroup;

    /**
     * Taken from the definition's team count. It sizes every per-group array.
     */
    private int groupCount;
    private Dispatcher[] groupDispatchers;
    /**
     * Counts advanceTurn calls since the last startNewTurn. When it reaches stepLimit, the next
     * rebuild starts a new turn.
     */
    private int stepCount;
    private int turnCount;
    /**
     * −1 after rebuild means no body is selected.
     */
    private int selectedIndex;

    /**
     * 0 means bodies are in play, 1 the turn is over, 2 groups are set up one by one, and 3
     * placement.
     */
    private int phase;
    private boolean formationChoice;
    /**
     * 0 means none, −1 means no balls are left, and a positive value is a 1-based group.
     */
    private int pendingGroup = 0;
    private Point2 cuePosition;
    /**
     * For each group, the chosen frame index into groupPositions.
     */
    private int[] groupSelection;
    /**
     * Moves left for each group, spent one at a time by consumeGroupCount.
     */
    private int[] groupCounts;
    /**
     * Starts from the definition's initial goals. Each positive setPendingGroup adds one.
     */
    private int[] groupShots;
    /**
     * Indexed by [group][frame][ball].
     */
    private Point2[][][] groupPositions;
    /**
     * Indexed by [group][ball]. The three ints are passed to Ball in the positions that restore
     * uses for mass, friction and size.
     */
    private int[][][] groupSkills;
    /**
     * Group that began setup. nextGroup switches to placement when this group comes round again.
     */
    private int startingGroup;
    private boolean looping;
    private int stepLimit;
    private int turnLimit;
    /**
     * The definition that copy and restore reload before overwriting state.
     */
    private it.ap.physics2.World level = null;

    /**
     * Volatile so it can be read without the lock. load and advanceTurn clear it, and markChanged
     * sets it.
     */
    private volatile boolean changed = false;

    /**
     * Fair lock; only the write lock is used, so every access through lock is exclusive, and
     * reentrancy lets a holder lock again.
     */
    private final transient ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

    public World() {
    }

    /**
     * Each call resets all turn state from def.
     */
    public void load(it.ap.physics2.World def) {
        this.level = def;
        this.changed = false;

        groupCount = def.getTeamCount();
        looping = def.isLooping();
        formationChoice = def.hasFormationChoice();

        // All per-group arrays are indexed by group − 1.
        groupDispatchers = new Dispatcher[groupCount];

        groupSelection = new int[groupCount];
        groupCounts = new int[groupCount];
        groupSkills = new int[groupCount][][];
        groupPositions = new Point2[groupCount][][];

        cuePosition = def.getCuePosition();
        groupShots = new int[groupCount];

        for (int i = 0; i < groupCount; ++i) {
            groupDispatchers[i] = def.getDispatcher(i);

            groupSelection[i] = 0;
            groupShots[i] = def.getInitialGoals(i);
            groupCounts[i] = def.getDragMoves(i);

            groupPositions[i] = def.getFormations(i);
            groupSkills[i] = def.getSkills(i);
        }

        stepLimit = def.getStepLimit();
        turnLimit = def.getTurnLimit();

        // The first turn begins with group 1. If stepLimit is 0 or less, the rebuild below already
        // starts a new turn, making turnCount 1.
        currentGroup = 1;
        stepCount = 0;
        turnCount = 0;

        tableWidth = def.getTableWidth();
        tableHeight = def.getTableHeight();

        // rebuild reads groupSkills, cuePosition, currentGroup, stepCount and stepLimit, so it
        // must come after they are set; it touches none of the four arrays assigned after it.
        rebuild();

        controlAreas = def.getPockets();
        scoreAreas = def.getCushions();
        walls = def.getSquares();
        markings = def.getRegions();
    }

    /**
     * group is 0-based. shift is 1 for the cue plus the ball counts of the lower groups. With
     * skill lengths 3, 2 and 4, group 2 fills slots 6 to 9.
     */
    private void syncGroup(int group) {
        int shift = 1;
        int length = groupSkills[group].length;

        for (int i = 0; i < group; ++i) {
            shift += groupSkills[i].length;
        }

        for (int i = 0; i < length; ++i) {
            Point2 p = groupPositions[group][groupSelection[group]][i];

            int index = shift + i;
            // An empty slot gets a new Ball numbered group + 1. An existing body only has
            // setPosition called. Copying the point keeps later moves from altering the stored
            // frame.
            if (bodies[index] == null) {
                bodies[index] = new Ball(p.copy(), group + 1, groupSkills[group][i][0], groupSkills[group][i][1],
                        groupSkills[group][i][2]);
            } else {
                bodies[index].setPosition(p.copy());
            }
        }
    }

    /**
     * Starting a new turn first changes currentGroup, so the group recorded as starting and the
     * group built below are those of the new turn.
     */
    public void rebuild() {
        if (isStepLimitReached()) {
            startNewTurn();
        }

        pendingGroup = 0;

        selectedIndex = -1;

        // phase 2: groups set up one by one, phase 3: placement
        phase = formationChoice ? 2 : 3;
        // With a formation choice the group starting setup is remembered; nextGroup switches to
        // placement when it comes round again.
        if (formationChoice) {
            startingGroup = currentGroup;
        }

        int length = 1;

        for (int i = 0; i < groupCount; ++i) {
            length += groupSkills[i].length;
        }

        // One slot for the cue plus one for each ball of every group.
        bodies = new Body[length];

        bodies[0] = new Cue(cuePosition.copy());

        if (formationChoice) {
            // A formation choice starts with only the current group's balls; the others are added
            // by nextGroup.
            for (int i = 1; i < bodies.length; i++) {
                bodies[i] = null;
            }

            // Converts the 1-based current group to syncGroup's 0-based index.
            syncGroup(currentGroup - 1);
        } else {
            for (int i = 0; i < groupCount; ++i) {
                syncGroup(i);
            }
        }
    }

    /**
     * Takes the exclusive write lock. Each call must be paired with unlock on the same thread.
     * Unlocking a lock the thread does not hold throws IllegalMonitorStateException.
     */
    public void lock() {
        lock.writeLock().lock();
    }

    public void unlock() {
        lock.writeLock().unlock();
    }

    /**
     * Counts slots, including null ones.
     */
    public int getBodyCount() {
        return bodies.length;
    }

    public int getMarkingCount() {
        return markings.length;
    }

    public int getScoreAreaCount() {
        return scoreAreas.length;
    }

    public int getWallCount() {
        return walls.length;
    }

    public int getControlAreaCount() {
        return controlAreas.length;
    }

    public boolean isLooping() {
        return this.looping;
    }

    public Body getBody(int index) {
        return bodies[index];
    }

    /**
     * Leaves the slot null. getBodyCount does not change.
     */
    public void removeBody(int index) {
        bodies[index] = null;
    }

    public Square getWall(int index) {
        return walls[index];
    }

    public Cushion getScoreArea(int index) {
        return scoreAreas[index];
    }

    public Pocket getControlArea(int index) {
        return controlAreas[index];
    }

    public Region getMarking(int index) {
        return markings[index];
    }

    public boolean hasDispatcher(int group) {
        // group is 1-based; anything outside 1..groupCount reports none instead of throwing.
        if (group <= 0 || group > groupDispatchers.length) {
            return false;
        }

        return groupDispatchers[group - 1] != null;
    }

    /**
     * Uses the same 1-based range rule as hasDispatcher, returning null outside it.
     */
    public Dispatcher getDispatcher(int group) {
        if (group <= 0 || group > groupDispatchers.length) {
            return null;
        }

        return groupDispatchers[group - 1];
    }

    public int getCurrentGroup() {
        return this.currentGroup;
    }

    /**
     * iterates to next group
     */
    public void advanceTurn() {
        // pendingGroup is not cleared here; rebuild resets it. A positive pending group p hands
        // the turn to p + 1, wrapping: with 3 groups, pending 3 gives group 1. Pending 0 or −1
        // just moves to the next group.
        this.changed = false;
        stepCount++;
        if (pendingGroup > 0) {
            currentGroup = pendingGroup + 1;
            if (currentGroup > groupCount) {
                currentGroup -= groupCount;
            }
        } else {
            currentGroup++;
            if (currentGroup > groupCount) {
                currentGroup = 1;
            }
        }
    }

    /**
     * Solve overlapping ball placement
     */
    private void resolveOverlaps() {
        // Runs up to 50 passes and stops after the first pass that moves nothing. bodies is walked
        // with no null check, so every slot must hold a body when this runs.
        boolean ok = false;
        int iteration = 0;
        while (!ok && iteration < 50) {
            iteration++;
            ok = true;
            for (Body b1 : bodies) {
                // Ordered pairs are visited both ways, so one overlapping pair is pushed twice in
                // a pass.
                for (Body b2 : bodies) {
                    if (b1 != b2) {
                        double d = b1.getPosition().distanceSquaredTo(b2.getPosition());

                        // Only pairs farther apart than the sum of radii are skipped, so exactly
                        // touching bodies are still pushed.
                        if (d > MathUtil.square(b1.getRadius() + b2.getRadius())) {
                            continue;
                        }

                        // A body that is not a Ball keeps −1 here.
                        int n1 = -1;
                        int n2 = -1;

                        if (b1 instanceof Ball) {
                            n1 = ((Ball) b1).getNumber();
                        }

                        if (b2 instanceof Ball) {
                            n2 = ((Ball) b2).getNumber();
                        }

                        // Adds 0.05 so the pair ends slightly apart. Radii 1 and 1 with centres
                        // 1.9 apart give 0.15.
                        final double overlap = b1.getRadius() + b2.getRadius() - Math.sqrt(d) + 0.05;
                        Vector2 norm;
                        if (d == 0.0) {
                            // Coincident centres give no direction, so the level supplies one.
                            norm = level.getSeparation(n2);
                        } else {
                            norm = new Vector2(b1.getPosition(), b2.getPosition()).normalized();
                        }

                        int hold1;
                        int hold2;

                        // The first 24 passes weight each push by holdAt. From pass 25 both
                        // weights are 1, giving an equal split. If both are 0, they are set to 1
                        // so the split never divides by zero.
                        if (iteration < 25) {
                            hold1 = level.holdAt(b1.getPosition(), n1 - 1);
                            hold2 = level.holdAt(b2.getPosition(), n2 - 1);

                            if (hold1 == 0 && hold2 == 0) {
                                hold1 = hold2 = 1;
                            }
                        } else {
                            hold1 = hold2 = 1;
                        }

                        // b1 moves overlap·hold2/(hold1+hold2) away and b2
                        // overlap·hold1/(hold1+hold2): overlap 0.4 with hold1 = 1, hold2 = 3 moves
                        // b1 by 0.3 and b2 by 0.1.
                        Vector2 force1 = norm.scaled(-(overlap * hold2) / (hold1 + hold2));
                        Vector2 force2 = norm.scaled(overlap * hold1 / (hold1 + hold2));

                        b1.getPosition().translate(force1);
                        b2.getPosition().translate(force2);

                        ok = false;
                    }
                }

                // After its body pairs, b1 is pushed out of each wall it overlaps by the overlap
                // plus 0.05, along the wall-to-centre normal.
                for (Square s : walls) {
                    Point2 p = s.nearestPoint(b1.getPosition());

                    double d = b1.getPosition().distanceSquaredTo(p);

                    if (d > MathUtil.square(b1.getRadius())) {
                        continue;
                    }

                    final double overlap = b1.getRadius() - Math.sqrt(d) + 0.05;
                    Vector2 n = new Vector2(p, b1.getPosition());

                    n = n.normalized();

                    b1.getPosition().translate(n.scaled(overlap));

                    ok = false;
                }
            }
        }
    }

    /**
     * Returns the number of position frames of a group
     */
    public int getFrameCount(int group) {
        // group is 0-based here, unlike setSelection and shiftSelection.
        return groupPositions[group].length;
    }

    public Point2[] getGroupFrames(int group, int frame) {
        return groupPositions[group][frame];
    }

    /**
     * group is 1-based. frame is not range-checked before syncGroup reads it.
     */
    public void setSelection(int group, int frame) {
        --group;
        groupSelection[group] = frame;
        syncGroup(group);
    }

    public void shiftSelection(int group, int delta) {
        --group;
        groupSelection[group] += delta;
        // Wraps to the other end instead of taking a remainder. With 3 frames, 2 + 1 goes to 0 and
        // 0 − 1 goes to 2.
        if (groupSelection[group] < 0) {
            groupSelection[group] = groupPositions[group].length - 1;
        }
        if (groupSelection[group] >= groupPositions[group].length) {
            groupSelection[group] = 0;
        }

        syncGroup(group);
    }

    /**
     * Change current group index
     */
    public void nextGroup() {
        // Wraps to 1 after groupCount, then builds or repositions that group's balls. Once back at
        // startingGroup, overlaps are separated and placement begins.
        currentGroup++;
        if (currentGroup > groupCount) {
            currentGroup = 1;
        }
        syncGroup(currentGroup - 1);
        if (currentGroup == startingGroup) {
            resolveOverlaps();
            // phase 3: placement
            phase = 3;
        }
    }

    public void startNewTurn() {
        turnCount++;
        stepCount = 0;
        // Rotates the starting group each turn. With 3 groups, turn 1 starts with group 2 and turn
        // 3 with group 1.
        currentGroup = turnCount % groupCount + 1;
        phase = formationChoice ? 2 : 3;
        startingGroup = currentGroup;
    }

    public boolean isOutOfTurns() {
        return turnCount >= turnLimit;
    }

    public boolean isStepLimitReached() {
        return stepCount >= stepLimit;
    }

    public int getGroupTotal() {
        return groupCount;
    }

    /**
     * Current phase of the turn cycle
     */
    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getGroupShots(int i) {
        return groupShots[i - 1];
    }

    /**
     * Returns the array itself, so writes through it change the stored shots.
     */
    public int[] getGroupShotArray() {
        return groupShots;
    }

    public int getPendingGroup() {
        return pendingGroup;
    }

    public int getGroupCountOf(int i) {
        return groupCounts[i - 1];
    }

    /**
     * Decrements only a positive count. Returns false when the count is already 0.
     */
    public boolean consumeGroupCount(int i) {
        if (groupCounts[i - 1] > 0) {
            --groupCounts[i - 1];
            return true;
        }

        return false;
    }

    public int getStartingGroup() {
        return startingGroup;
    }

    public void setPendingGroup(int pendingGroup) {
        this.pendingGroup = pendingGroup;

        // Only a valid 1-based group is credited a shot. 0 and −1 are just stored.
        if (pendingGroup > 0 && pendingGroup <= groupShots.length) {
            groupShots[pendingGroup - 1]++;
        }
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getTurnCount() {
        return turnCount;
    }

    public double getTableWidth() {
        return tableWidth;
    }

    public it.ap.physics2.World getLevel() {
        return level;
    }

    public int getStepLimit() {
        return stepLimit;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public void markChanged() {
        this.changed = true;
    }

    /**
     * load rebuilds everything from the same definition. The turn state, counters and bodies are
     * then overwritten with this world's values. The copy gets a new lock, and changed is false.
     */
    public World copy() {
        World c = new World();
        c.load(this.level);

        c.currentGroup = this.currentGroup;
        c.turnCount = this.turnCount;
        c.phase = this.phase;
        c.stepCount = this.stepCount;
        c.selectedIndex = this.selectedIndex;

        c.pendingGroup = this.pendingGroup;
        c.startingGroup = this.startingGroup;

        c.groupShots = new int[this.groupShots.length];
        System.arraycopy(this.groupShots, 0, c.groupShots, 0, c.groupShots.length);

        c.groupCounts = new int[this.groupCounts.length];
        System.arraycopy(this.groupCounts, 0, c.groupCounts, 0, c.groupCounts.length);

        c.groupSelection = new int[this.groupSelection.length];
        System.arraycopy(this.groupSelection, 0, c.groupSelection, 0, c.groupSelection.length);

        c.bodies = new Body[this.bodies.length];
        for (int i = 0; i < this.bodies.length; i++) {
            if (this.bodies[i] == null) {
                c.bodies[i] = null;
            } else {
                // Each body is replaced by its own copy, and null slots stay null.
                c.bodies[i] = this.bodies[i].copy();
            }
        }

        return c;
    }

    /**
     * Writes seven ints, then three length-prefixed int arrays, then the body count. Each body
     * gets a tag: 0 for the cue, 1 for a ball, 2 for anything else, including null slots. restore
     * must read in exactly this order.
     */
    public void save(ObjectOutputStream out) throws IOException {
        out.writeInt(currentGroup);
        out.writeInt(turnCount);
        out.writeInt(stepCount);
        out.writeInt(selectedIndex);

        out.writeInt(pendingGroup);
        out.writeInt(phase);
        out.writeInt(startingGroup);

        out.writeInt(groupShots.length);
        for (int i = 0; i < groupShots.length; i++) {
            out.writeInt(groupShots[i]);
        }

        out.writeInt(groupCounts.length);
        for (int i = 0; i < groupCounts.length; i++) {
            out.writeInt(groupCounts[i]);
        }

        out.writeInt(groupSelection.length);
        for (int i = 0; i < groupSelection.length; i++) {
            out.writeInt(groupSelection[i]);
        }

        out.writeInt(bodies.length);
        for (int i = 0; i < bodies.length; i++) {
            Body body = bodies[i];
            if (body instanceof Cue) {
                out.writeInt(0);
                out.writeDouble(body.getPosition().getX());
                out.writeDouble(body.getPosition().getY());
                out.writeDouble(body.getVelocity().getX());
                out.writeDouble(body.getVelocity().getY());
                out.writeDouble(body.getSpin());
            } else if (body instanceof Ball) {
                out.writeInt(1);
                out.writeDouble(body.getPosition().getX());
                out.writeDouble(body.getPosition().getY());
                out.writeInt(((Ball) body).getNumber());
                out.writeInt(((Ball) body).getMassIndex());
                out.writeInt(((Ball) body).getFrictionIndex());
                out.writeInt(((Ball) body).getSizeIndex());
                out.writeDouble(body.getVelocity().getX());
                out.writeDouble(body.getVelocity().getY());
                out.writeDouble(body.getSpin());
            } else {
                out.writeInt(2);
            }
        }
    }

    public void restore(ObjectInputStream in, it.ap.physics2.World def) throws IOException {
        this.level = def;

        // load must come before the reads, or its rebuild would overwrite the restored values.
        load(level);

        currentGroup = in.readInt();
        turnCount = in.readInt();
        stepCount = in.readInt();
        selectedIndex = in.readInt();

        pendingGroup = in.readInt();
        phase = in.readInt();
        startingGroup = in.readInt();

        // Array lengths come from the stream, not from the definition's group count.
        groupShots = new int[in.readInt()];
        for (int i = 0; i < groupShots.length; i++) {
            groupShots[i] = in.readInt();
        }

        groupCounts = new int[in.readInt()];
        for (int i = 0; i < groupCounts.length; i++) {
            groupCounts[i] = in.readInt();
        }

        groupSelection = new int[in.readInt()];
        for (int i = 0; i < groupSelection.length; i++) {
            groupSelection[i] = in.readInt();
        }

        bodies = new Body[in.readInt()];
        for (int i = 0; i < bodies.length; ++i) {
            final int type = in.readInt();
            if (type == 0) {
                double x = in.readDouble();
                double y = in.readDouble();
                bodies[i] = new Cue(new Point2(x, y));
                x = in.readDouble();
                y = in.readDouble();
                bodies[i].setVelocity(new Vector2(x, y));
                bodies[i].setSpin(in.readDouble());
            } else if (type == 1) {
                double x = in.readDouble();
                double y = in.readDouble();
                int number, mass, friction, size;
                number = in.readInt();
                mass = in.readInt();
                friction = in.readInt();
                size = in.readInt();
                bodies[i] = new Ball(new Point2(x, y), number, mass, friction, size);
                x = in.readDouble();
                y = in.readDouble();
                bodies[i].setVelocity(new Vector2(x, y));
                bodies[i].setSpin(in.readDouble());
            } else {
                // A type-2 slot becomes null again.
                bodies[i] = null;
            }
        }
    }

}
