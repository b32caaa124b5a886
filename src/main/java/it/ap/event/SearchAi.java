/*
 * Picks a move for one group by simulating candidates on copies of the world and keeping the
 * highest-scoring ones. select resets the search state, tries cue placements over the control
 * areas, then calls pickMove, whose shots go through tryShot. tryPosition and tryShot both run the
 * copy until its phase leaves 0, score it with evaluate, and share history and bestScore, so
 * placements and shots compete in one ranking. apply separately chooses a frame index for a group
 * through scoreCandidate, and getDepth must come from a subclass.
 */
package it.ap.event;

import it.ap.physics.MathUtil;
import it.ap.physics.ObjectList;
import it.ap.physics.Point2;
import it.ap.physics.PhysicsSolver;
import it.ap.physics.Vector2;
import it.ap.physics.World;
import it.ap.shape.Ball;
import it.ap.shape.Body;
import it.ap.shape.Cue;
import it.ap.shape.Cushion;
import it.ap.shape.Pocket;

import java.util.Random;

public class SearchAi implements Dispatcher {
    /**
     * Shared with subclasses for jitter and for picking among tied best moves.
     */
    protected Random random;
    /**
     * Holds every Action whose score equals bestScore; a strictly better score clears it first.
     */
    protected ObjectList history;
    /**
     * One solver reused for all simulations; each try points it at a fresh copy with setWorld.
     */
    protected PhysicsSolver view;
    /**
     * Score of the moves currently held in history.
     */
    protected long bestScore;
    /**
     * Group that evaluate scores for; select sets it, and it is 1 until then.
     */
    protected int side;
    /**
     * Set by select; timeUp measures from it.
     */
    private long startedAt;
    /**
     * Headings in degrees, the four right angles first and finer ones later, so a search cut short
     * by timeUp has still covered widely spread directions.
     */
    private static final int[] openingAngles = new int[]{0, 90, 180, 270, 30, 120, 210, 150, 240, 300, 60, 330, 15, 75, 315, 105, 165, 195, 135, 225, 255, 285, 45, 345, 7, 203, 37, 173, 67, 233, 83, 113, 323, 127, 277, 143, 53, 157, 337, 187, 293, 97, 217, 247, 263, 307, 23, 353};

    public SearchAi() {
        this.random = new Random();
        this.history = new ObjectList();
        // Built with no world, so setWorld must run before any other call on it.
        this.view = new PhysicsSolver(null, false);
        // Lowest long, so the first scored candidate always becomes the best.
        this.bestScore = Long.MIN_VALUE;
        this.side = 1;
    }

    protected int getDepth() {
        // evaluate and apply call this, so any class that reaches them must override it, as
        // LevelAi does.
        throw new InternalError("Badly shrinked");
    }

    /**
     * Scores how close targetGroup's frames are to the score areas. weight, clamped to 0..10,
     * scales score areas of playingGroup, and 10 - weight scales the rest. Each term is
     * getTableWidth() minus the squared distance, doubled, so nearer frames score higher.
     */
    private long scoreCandidate(World model, int playingGroup, int targetGroup, int weight) {
        long total1 = 0L;
        long total2 = 0L;
        if (weight > 10) {
            weight = 10;
        }

        if (weight < 0) {
            weight = 0;
        }

        Point2[] frame = model.getGroupFrames(playingGroup, targetGroup);

        for (int i = 0; i < frame.length; i++) {
            Point2 centre = frame[i];

            for (int j = 0; j < model.scoreAreas.length; j++) {
                Cushion area = model.scoreAreas[j];
                if (area != null) {
                    // With a table width of 100 and a squared distance of 36 the term is 64, and
                    // the division by 0.5 makes it 128; frames far enough away give negative
                    // terms.
                    double distance = model.getTableWidth() - area.getCenter().distanceSquaredTo(centre);
                    if (area.getIndex() == playingGroup) {
                        total1 += distance / 0.5D;
                    } else {
                        total2 += distance / 0.5D;
                    }
                }
            }
        }

        // Weight 7 with total1 128 and total2 40 gives 7 x 128 + 3 x 40 = 1016.
        return (long) weight * total1 + (long) (10 - weight) * total2;
    }

    /**
     * Scores a settled world for searchside, larger meaning better for it; groups are 1 and 2, so
     * 3 - searchside is the opponent. It sums the shot difference, cue distances to score areas,
     * ball positions relative to each cue's aim line, ball attributes, and control area occupancy.
     */
    private long evaluate(World model, int searchside) {
        long total = 0L;
        int depth = this.getDepth();
        // A million per shot of difference, so the shot tally weighs far more than the positional
        // terms below.
        total += model.getGroupShots(searchside) * 1000000;
        total -= model.getGroupShots(3 - searchside) * 1000000;

        int j;
        Body body2;
        // Null slots fail both instanceof checks and are skipped.
        for (j = 0; j < model.bodies.length; j++) {
            Body body = model.bodies[j];
            if (body instanceof Cue) {
                Cue cue = (Cue) body;

                for (int k = 0; k < model.scoreAreas.length; k++) {
                    Cushion area = model.scoreAreas[k];
                    if (area == null) {
                        continue;
                    }
                    // Inverse distance: 50 units gives 200. A cue exactly on an area centre gives
                    // an infinite quotient, which the int cast turns into Integer.MAX_VALUE.
                    long distance = MathUtil.round(10000.0D / cue.getPosition().distanceTo(area.getCenter()));
                    if (area.getIndex() == searchside) {
                        total += distance;
                    } else {
                        total -= distance;
                    }

                    // Unit vector between the cue and the area centre, used to split each ball's
                    // offset into along-line and across-line parts.
                    Vector2 aim = new Vector2(cue.getPosition(), area.getCenter()).normalized();

                    for (int l = 0; l < model.bodies.length; l++) {
                        body2 = model.bodies[l];
                        if (body2 instanceof Ball) {
                            Ball ball = (Ball) body2;
                            Vector2 toBall = new Vector2(cue.getPosition(), ball.getPosition());
                            double dotProduct = toBall.dot(aim);
                            // dotProduct is the ball's projection onto aim; drift is the absolute
                            // projection onto aim's perpendicular.
                            double drift = Math.abs(toBall.dot(aim.perpendicular()));
                            double score = 0.0D;
                            // A ball matching the area scores up to 3 when it lies behind the aim
                            // line, minus a drift penalty that grows with depth. Ahead of the line
                            // it gets only the penalty. The result is clamped to ±40.
                            if (area.getIndex() == ball.getNumber()) {
                                if (dotProduct < 0.0D) {
                                    // Peaks at dot -3: diff 0 gives the full 3, dot -1 gives 3 / 2
                                    // = 1.5, and with depth 5 and drift 2 the penalty of 1 leaves
                                    // 0.5. clampTiny keeps a near-zero diff from being used as a
                                    // divisor.
                                    double diff = Math.abs(-3.0D - dotProduct);
                                    if (MathUtil.clampTiny(diff) == 0.0D) {
                                        score = 3.0D;
                                    } else {
                                        score = 3.0D / diff;
                                    }

                                    score -= 0.1D * depth * drift;
                                } else {
                                    score = -0.1D * depth * drift;
                                }

                                if (score < -40.0D) {
                                    score = -40.0D;
                                } else if (score > 40.0D) {
                                    score = 40.0D;
                                }
                            } else {
                                if (dotProduct < 0.0D) {
                                    score = 0.0D;
                                } else {
                                    // A ball whose number differs from the area's index scores 4
                                    // minus a penalty that shrinks as depth grows: depth 5 and
                                    // drift 4 give 4 - 2 = 2, and anything below 0 becomes 0.
                                    score = 4.0D - 0.1D * (10 - depth) * drift;
                                    if (score < 0.0D) {
                                        score = 0.0D;
                                    }
                                }
                            }

                            // Each term counts for searchside when the area belongs to it and
                            // against it otherwise.
                            if (area.getIndex() == searchside) {
                                total += MathUtil.round(score);
                            } else {
                                total -= MathUtil.round(score);
                            }
                        }
                    }
                }
            } else if (body instanceof Ball) {
                Ball ball = (Ball) body;
                int frictionIndex = ball.getFrictionIndex();
                int sizeIndex = ball.getSizeIndex();
                int massIndex = ball.getMassIndex();
                // Own balls add and every other ball subtracts this weight: friction 1, size 2,
                // mass 0 gives 2 + 6 + 0 + 6 = 14.
                int weight = 2 * frictionIndex + 3 * sizeIndex + massIndex + 6;
                if (ball.getNumber() == searchside) {
                    total += weight;
                } else {
                    total -= weight;
                }
            }
        }

        // Each control area scores from whether a cue lies in it and how many balls numbered like
        // its index do.
        for (j = 0; j < model.controlAreas.length; j++) {
            Pocket pocket = model.controlAreas[j];
            if (pocket != null) {
                boolean hasCue = false;
                int cnt = 0;

                for (int l = 0; l < model.bodies.length; l++) {
                    body2 = model.bodies[l];
                    // The null check is needed here because getPosition is called before any
                    // instanceof test.
                    if (body2 != null && pocket.contains(body2.getPosition())) {
                        if (body2 instanceof Cue) {
                            hasCue = true;
                        } else if (body2 instanceof Ball && ((Ball) body2).getNumber() == pocket.getIndex()) {
                            ++cnt;
                        }
                    }
                }

                int cueScore = 0;
                if (hasCue) {
                    cueScore += 50;
                }

                // Worked values: no matching ball gives -50 with a cue and -20 without, one gives
                // 100 or 10, two 110 or 12, three or more 115 or 13.
                int pocketScore;
                if (cnt == 0) {
                    pocketScore = cueScore - (hasCue ? 100 : 20);
                } else if (cnt == 1) {
                    pocketScore = cueScore + (hasCue ? 50 : 10);
                } else if (cnt == 2) {
                    pocketScore = cueScore + (hasCue ? 60 : 12);
                } else {
                    pocketScore = cueScore + (hasCue ? 65 : 13);
                }

                if (pocket.getIndex() == searchside) {
                    total += pocketScore;
                } else {
                    total -= pocketScore;
                }
            }
        }

        return total;
    }

    /**
     * Tests placing the body at (x, y) on a copy and lets it settle; returns true only when this
     * placement sets a new best score and also raises the side's shot count over the original
     * world. A spot canPlace rejects returns false without being recorded.
     */
    protected boolean tryPosition(World world, int slot, double x, double y) throws EventException {
        // Copying leaves the caller's world untouched; view is repointed to the copy.
        World model = world.copy();
        this.view.setWorld(model);
        if (!this.view.canPlace(slot, x, y)) {
            return false;
        } else {
            this.view.moveBody(slot, x, y);

            // If the source world reports a change while the copy settles, EventException abandons
            // the whole search and select returns null.
            while (model.getPhase() == 0) {
                if (world.isChanged()) {
                    throw new EventException();
                }

                this.view.stepSimulation();
            }

            long score = this.evaluate(model, this.side);
            // An equal score adds this move as a tie and returns false even if it scored; only a
            // strictly better score can return true.
            if (this.bestScore == score) {
                this.history.add(new PlaceMove(slot, x, y));
            } else if (this.bestScore < score) {
                this.history.clear();
                this.history.add(new PlaceMove(slot, x, y));
                this.bestScore = score;
                return model.getGroupShots(this.side) > world.getGroupShots(this.side);
            }

            return false;
        }
    }

    /**
     * Same flow as tryPosition for a launch with the given aim and spin, recording a VectorMove.
     */
    protected boolean tryShot(World world, int slot, Vector2 aim, double spin) throws EventException {
        World model = world.copy();
        this.view.setWorld(model);
        this.view.launchBody(slot, aim, spin);

        while (model.getPhase() == 0) {
            if (world.isChanged()) {
                throw new EventException();
            }

            this.view.stepSimulation();
        }

        long score = this.evaluate(model, this.side);
        if (this.bestScore == score) {
            this.history.add(new VectorMove(slot, aim, spin));
        } else if (this.bestScore < score) {
            this.history.clear();
            this.history.add(new VectorMove(slot, aim, spin));
            this.bestScore = score;
            return model.getGroupShots(this.side) > world.getGroupShots(this.side);
        }

        return false;
    }

    /**
     * The aim starts as (0, power) before rotation, so heading 0 shoots along +y.
     */
    protected boolean tryAngledShot(World model, int slot, double power, double degrees, double spin) throws EventException {
        Vector2 aim = new Vector2(0.0D, power);
        aim.rotateInPlace(MathUtil.toRadians(degrees));
        return this.tryShot(model, slot, aim, spin);
    }

    /**
     * Ten seconds after select started the search; it is checked only between candidates, so a
     * running simulation is never cut short.
     */
    protected boolean timeUp() {
        return System.currentTimeMillis() - this.startedAt > 10000L;
    }

    /**
     * For each cue whose current position passes canPlace, tries placements on a 0.1 grid over
     * every control area; the return values are ignored, so results only feed history and
     * bestScore.
     */
    protected void tryCuePositions(World model) throws EventException {
        for (int i = 0; i < model.getBodyCount(); i++) {
            Body body = model.getBody(i);
            if (body instanceof Cue) {
                // canPlace is asked on the model passed in; tryPosition then swaps in its own
                // copy.
                this.view.setWorld(model);
                if (this.view.canPlace(i, body.getPosition().getX(), body.getPosition().getY())) {
                    for (int zone = 0; zone < model.controlAreas.length; zone++) {
                        Pocket pocket = model.controlAreas[zone];
                        if (pocket != null) {
                            // The x loop includes the maximum bound and the y loop stops before
                            // it.
                            for (double x = pocket.getMinX(); x <= pocket.getMaxX(); x += 0.1D) {
                                for (double y = pocket.getMinY(); y < pocket.getMaxY(); y += 0.1D) {
                                    this.tryPosition(model, i, x, y);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Heading search over openingAngles for searchSide's balls in two passes; it returns a random
     * Action among the tied best, stopping early once time is up or a new best raised the shot
     * count.
     */
    protected Action pickMove(World model, int searchSide) throws EventException {
        boolean earlyExit = false;

        int i;
        int headingIndex;
        int step;
        // First pass, with no spin. Each own ball is hit at 1..4 quarter-radii of power, each
        // jittered by up to ±0.5, with headings jittered by -4..+4 degrees.
        for (headingIndex = 0; headingIndex < openingAngles.length; ++headingIndex) {
            int heading = openingAngles[headingIndex];

            for (i = 0; i < model.getBodyCount(); ++i) {
                Body body = model.getBody(i);
                if (body instanceof Ball && ((Ball) body).getNumber() == searchSide) {
                    // A quarter of the ball's radius, so steps 1..4 reach one radius.
                    double power = Ball.radiusFor(((Ball) body).getSizeIndex()) / 4.0D;

                    for (step = 1; step <= 4; ++step) {
                        if (this.tryAngledShot(model, i, step * power + this.random.nextDouble() - 0.5D, heading + this.random.nextInt(9) - 4, 0.0D)) {
                            earlyExit = true;
                        }
                    }
                }
            }

            // In this pass the check runs after each heading, once every ball has been tried at
            // it.
            if (this.timeUp() || earlyExit) {
                return (Action) this.history.get(this.random.nextInt(this.history.size()));
            }
        }

        // second pass adds a random spin to every shot
        for (headingIndex = 0; headingIndex < openingAngles.length; ++headingIndex) {
            int heading = openingAngles[headingIndex];

            for (i = 0; i < model.getBodyCount(); ++i) {
                Body body = model.getBody(i);
                if (body instanceof Ball && ((Ball) body).getNumber() == searchSide) {
                    double power = Ball.radiusFor(((Ball) body).getSizeIndex()) / 4.0D;

                    for (step = 1; step <= 4; ++step) {
                        // The four cases give spin factors in (-2, -1], (-1, 0], [0, 1) and [1,
                        // 2); times 0.05 that keeps spin within (-0.1, 0.1).
                        double spinFactor = 0.0D;
                        switch (this.random.nextInt(4)) {
                            case 0:
                                spinFactor = -1.0D - this.random.nextDouble();
                                break;
                            case 1:
                                spinFactor = 0.0D - this.random.nextDouble();
                                break;
                            case 2:
                                spinFactor = 0.0D + this.random.nextDouble();
                                break;
                            case 3:
                                spinFactor = 1.0D + this.random.nextDouble();
                        }

                        if (this.tryAngledShot(model, i, step * power + this.random.nextDouble() - 0.5D, heading + this.random.nextInt(9) - 4, spinFactor * 0.05D)) {
                            earlyExit = true;
                        }
                    }

                    // Unlike the first pass, this check runs after each ball.
                    if (this.timeUp() || earlyExit) {
                        return (Action) this.history.get(this.random.nextInt(this.history.size()));
                    }
                }
            }

        }

        // Reached only when neither pass ended early.
        return (Action) this.history.get(this.random.nextInt(this.history.size()));
    }

    /**
     * Returns null when it isn't searchSide's turn or a simulation was abandoned. The reset gives
     * each call a fresh ranking, and cue placements are tried before shots so both compete for
     * bestScore.
     */
    public final Action select(World model, int searchSide) {
        if (model.getCurrentGroup() != searchSide) {
            return null;
        } else {
            this.history.clear();
            this.bestScore = Long.MIN_VALUE;
            this.side = searchSide;
            this.startedAt = System.currentTimeMillis();

            try {
                this.tryCuePositions(model);

                return this.pickMove(model, searchSide);
            } catch (EventException e) {
                return null;
            }
        }
    }

    /**
     * Sets the selection for searchSide. Starts from the depth, adds 1 when searchSide is the
     * starting group and subtracts 1 otherwise, then adds 2..3 when ahead in shots or subtracts
     * 2..3 when behind. scoreCandidate clamps the result to 0..10.
     */
    public void apply(World model, int searchSide) {
        int weight = this.getDepth();
        if (model.getStartingGroup() == searchSide) {
            weight += 1 + this.random.nextInt(1);
        } else {
            weight -= 1 + this.random.nextInt(1);
        }

        // With depth 5 and searchSide as the starting group the weight is 6; being ahead in shots
        // then makes it 8 or 9.
        if (model.getGroupShots(searchSide) > model.getGroupShots(3 - searchSide)) {
            weight += 2 + this.random.nextInt(2);
        } else if (model.getGroupShots(searchSide) < model.getGroupShots(3 - searchSide)) {
            weight -= 2 + this.random.nextInt(2);
        }

        // Groups are numbered from 1 and frames from 0, hence searchSide - 1.
        int total = model.getFrameCount(searchSide - 1);
        int groupIndex = 0;
        // Starts below any score, so the first candidate always sets the best, even when every
        // score is negative; ties keep the earlier index.
        long bestScore = Long.MIN_VALUE;

        for (int i = 0; i < total; i++) {
            long score = this.scoreCandidate(model, searchSide - 1, i, weight);
            if (score > bestScore) {
                groupIndex = i;
                bestScore = score;
            }
        }

        model.setSelection(searchSide, groupIndex);
    }
}
