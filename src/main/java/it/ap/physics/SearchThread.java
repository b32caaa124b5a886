/*
 * Runs one game loop on its own thread, polling the renderer's game state: state 1 runs a frame,
 * state 3 stops, any other waits 10 ms. start binds the renderer, creates a World if setModel
 * supplied none, wraps it in the PhysicsSolver the loop steps and runs AI actions on, then starts
 * the thread; launch sends the fixed layout. Each frame holds the model lock to advance turns,
 * mirror bodies into the renderer and record turn data, then releases it before any AI search on a
 * copy. stop reaches the loop from another thread through a volatile flag.
 */
package it.ap.physics;

import it.ap.event.Action;
import it.ap.event.Dispatcher;
import it.ap.physics2.Simulator;
import it.ap.shape.Ball;
import it.ap.shape.Body;
import it.ap.shape.Circle;
import it.ap.shape.Cushion;
import it.ap.shape.Pocket;
import it.ap.shape.Rect;
import it.ap.shape.Region;
import it.ap.shape.Square;

/**
 * Drives one game on its own thread. Each frame it syncs the model to the renderer, lets the AI
 * act for the current group, then steps the solver. This thread touches the model only between
 * lock and unlock.
 */
public class SearchThread implements Runnable {
    private Simulator renderer = null;
    private World model = null;

    /**
     * Solver bound to the live model; the loop steps it each frame and runs chosen Actions on it.
     */
    private PhysicsSolver view;
    /**
     * Volatile so a stop from another thread is seen by the loop.
     */
    private volatile boolean stopped = false;
    /**
     * True while runLoop is executing.
     */
    private volatile boolean running = false;

    public PhysicsSolver getView() {
        return this.view;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Needs the model set, as it calls markChanged on it; the loop sees the flag at its next pass.
     */
    public void stop() {
        this.stopped = true;
        this.model.markChanged();
    }

    /**
     * Pushes the static layout to the renderer. Rect and Circle markings are numbered from 0
     * separately. Score areas, control areas and walls share one index range: with 2 score areas
     * and 6 control areas, control areas take 2..7 and walls start at 8. Markings of any other type
     * are not sent.
     */
    public void launch(it.ap.physics2.World layout, boolean replay) {
        // Only a replay reloads the layout into the model; otherwise layout isn't read.
        if (replay) {
            this.model.load(layout);
        }

        this.renderer.setTableSize(this.model.tableWidth, this.model.tableHeight);

        int markingCount = this.model.getMarkingCount();
        int scoreAreaCount = this.model.getScoreAreaCount();
        int controlAreaCount = this.model.getControlAreaCount();
        int wallCount = this.model.getWallCount();

        int rectIndex = 0;
        int circleIndex = 0;
        for (int i = 0; i < markingCount; i++) {
            Region marking = this.model.getMarking(i);
            if (marking instanceof Rect) {
                Rect rect = (Rect) marking;
                this.renderer.addRectMarking(rectIndex++, rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY());
            } else if (marking instanceof Circle) {
                Circle circle = (Circle) marking;
                this.renderer.addCircleMarking(circleIndex++, circle.getX(), circle.getY(), circle.getRadius());
            }
        }

        for (int i = 0; i < scoreAreaCount; i++) {
            Cushion area = this.model.getScoreArea(i);
            this.renderer.addScoreArea(i, area.getMinX(), area.getMinY(), area.getMaxX(), area.getMaxY(), area.getIndex());
        }

        for (int i = 0; i < controlAreaCount; i++) {
            Pocket area = this.model.getControlArea(i);
            this.renderer.addControlArea(scoreAreaCount + i, area.getMinX(), area.getMinY(), area.getMaxX(), area.getMaxY(), area.getIndex());
        }

        for (int i = 0; i < wallCount; i++) {
            Square wall = this.model.getWall(i);
            this.renderer.addWall(scoreAreaCount + controlAreaCount + i, wall.getMinX(), wall.getMinY(), wall.getMaxX(), wall.getMaxY());
        }


    }

    private void runLoop() {
        // Sets the pacing mark so the first sleepMillis waits relative to loop start.
        MathUtil.markStart();
        this.running = true;

        // Per-slot flags of bodies sent to the renderer, so a body that vanishes gets exactly one
        // removal call.
        boolean[] shapeAlive = new boolean[0];
        int state = this.renderer.getGameState();

        // Counts consecutive frames in which tryLockWrite returned false. After three, the
        // argument passed changes from 5 to 30; an accepted frame resets it.
        int missedFrames = 0;
        while (!this.stopped) {
            switch (state) {
                case 1: {

                    // Decided under the lock and acted on after it is released, so the AI never
                    // searches while holding it.
                    boolean computerMoves = false;
                    boolean computerChooses = false;
                    boolean skip = false;

                    try {
                        this.model.lock();

                        // Phase 1 ends a step once the renderer is idle: the turn advances to
                        // phase 3, and at the step limit a new turn begins, going to phase 4 and
                        // game over when turns run out. Phase 1 redraws whether or not the
                        // renderer is busy.
                        if (this.model.getPhase() == 1) {
                            if (!this.renderer.isBusy()) {

                                this.model.advanceTurn();
                                this.model.setPhase(3);
                                if (this.model.isStepLimitReached()) {
                                    this.model.startNewTurn();
                                    this.model.rebuild();
                                    if (this.model.isOutOfTurns()) {
                                        this.model.setPhase(4);
                                        this.renderer.showGameOver();
                                    } else {
                                        this.renderer.showTurnOver();
                                    }

                                    // release the model while the renderer is still busy
                                    do {
                                        this.model.unlock();

                                        MathUtil.sleepMillis(10);
                                        this.model.lock();
                                    } while (this.renderer.isBusy());
                                } else if (this.model.getPendingGroup() != 0) {
                                    this.model.rebuild();
                                }
                            }

                            skip = true;
                        }

                        // Once in phase 4, bodies are no longer synced.
                        if (this.model.getPhase() != 4) {
                            int shapeCount = this.model.getBodyCount();

                            // New slots start false so their first appearance only triggers
                            // updateBody; flags past a smaller count are dropped.
                            if (shapeCount != shapeAlive.length) {
                                boolean[] update = new boolean[shapeCount];
                                if (shapeCount > shapeAlive.length) {
                                    System.arraycopy(shapeAlive, 0, update, 0, shapeAlive.length);

                                    for (int i = shapeAlive.length; i < shapeCount; i++) {
                                        update[i] = false;
                                    }
                                } else {
                                    System.arraycopy(shapeAlive, 0, update, 0, shapeCount);
                                }

                                shapeAlive = update;
                            }

                            // Without the write lock this frame's body sync is skipped entirely.
                            if (this.renderer.tryLockWrite((missedFrames < 3) ? 5 : 30)) {
                                try {
                                    missedFrames = 0;

                                    for (int i = 0; i < shapeCount; i++) {
                                        Body body = this.model.getBody(i);
                                        // A slot that has become empty triggers one removal call:
                                        // removeBody in phase 2, pocketBody otherwise.
                                        if (body == null) {
                                            if (shapeAlive[i]) {
                                                if (this.model.getPhase() == 2) {
                                                    this.renderer.removeBody(i);
                                                } else {
                                                    this.renderer.pocketBody(i);
                                                }
                                            }

                                            shapeAlive[i] = false;
                                            continue;
                                        }

                                        Point2 point = body.getPosition();
                                        // Bodies other than Ball are sent with number 0 and -1 for
                                        // mass, friction and size.
                                        int number=0,mass=-1,friction=-1,size=-1;
                                        if (body instanceof Ball) {
                                            number = ((Ball) body).getNumber();
                                            mass=((Ball) body).getMassIndex();
                                            friction=((Ball) body).getFrictionIndex();
                                            size=((Ball) body).getSizeIndex();
                                        }

                                        this.renderer.updateBody(i, point.getX(), point.getY(), body.getRadius(), number,mass, friction,size);
                                        shapeAlive[i] = true;
                                    }
                                } finally {
                                    this.renderer.unlockWrite();
                                }
                            } else {
                                missedFrames++;
                            }
                        }

                        int activeGroup = this.model.getCurrentGroup();

                        // Phase 2 asks the group's dispatcher to choose through apply, phase 3 to
                        // move through select, and only when that group has one.
                        if (this.model.getPhase() == 2) {
                            computerChooses = this.model.hasDispatcher(activeGroup);
                        } else if (this.model.getPhase() == 3) {
                            computerMoves = this.model.hasDispatcher(activeGroup);
                        }

                        // One entry per group, numbered from 1: a negative count becomes 0, and a
                        // count of 3 is sent as 3 when view reports the group solved and as -3
                        // otherwise.
                        int[] drags = new int[this.model.getGroupTotal()];
                        for (int i = 0; i < this.model.getGroupTotal(); i++) {
                            drags[i] = this.model.getGroupCountOf(i + 1);
                            if (drags[i] < 0) {
                                drags[i] = 0;
                            } else if (!this.view.isGroupSolved(i + 1)) {
                                drags[i] = -drags[i];
                            }
                        }

                        // Turn and step counts are sent one-based.
                        this.renderer.recordTurn(activeGroup, computerMoves,this.model.getPhase() == 2,this.model.getGroupShotArray(), this.model.getTurnCount() + 1, this.model.getStepCount() + 1, this.model.getStepLimit(), drags);
                        if (this.model.getPhase() == 0) {
                            skip = true;
                        }

                    } finally {
                        this.model.unlock();
                    }

                    if (skip) {
                        this.renderer.redraw(false);
                    }

                    // Group, dispatcher and a copy are taken under the lock; select then runs on
                    // the copy unlocked and may take long, and its Action, if any, runs on view
                    // against the live model.
                    if (computerMoves) {
                        int group;
                        Dispatcher dispatcher;
                        World clone;
                        try {
                            this.model.lock();

                            group = this.model.getCurrentGroup();
                            dispatcher = this.model.getDispatcher(group);
                            clone = this.model.copy();
                        } finally {
                            this.model.unlock();
                        }

                        if (dispatcher != null) {
                            Action action = dispatcher.select(clone, group);
                            if (action != null) {
                                action.run(this.view);
                            }
                        }
                    } else if (computerChooses) {
                        // apply edits the live model, so it runs under the lock, and nextGroup
                        // then moves on to the next group.
                        try {
                            this.model.lock();

                            this.model.getDispatcher(this.model.getCurrentGroup()).apply(this.model, this.model.getCurrentGroup());
                            this.model.nextGroup();
                        } finally {
                            this.model.unlock();
                        }
                    }

                    // Paces the frame to about 10 ms after the last mark, then advances the
                    // physics one step.
                    MathUtil.sleepMillis(10);

                    this.view.stepSimulation();
                    break;
                }

                // No break: after stop the code falls into default and sleeps, and the set flag
                // ends the loop.
                case 3: {
                    this.stop();
                }

                default: {
                    MathUtil.sleepMillis(10);
                }
            }

            // The state is reread each pass, so the renderer switches the loop's behaviour between
            // frames.
            state = this.renderer.getGameState();
        }

        this.running = false;
    }

    public void run() {
        // Any Throwable from the loop, errors included, is passed to the renderer instead of
        // ending the thread silently.
        try {
            Thread.currentThread().setName("Engine");
            this.runLoop();
        } catch (Throwable err) {
            this.renderer.reportError(err);
        }
    }

    public void setModel(World model) {
        this.model = model;
    }

    /**
     * A model from setModel is kept, otherwise a fresh World is made; view is created before the
     * thread starts, so getView returns it once start has returned.
     */
    public void start(Simulator renderer, boolean idle) {
        this.renderer = renderer;
        if (this.model == null) {
            this.model = new World();
        }

        this.view = new PhysicsSolver(this.model, true);
        (new Thread(this)).start();
    }
}
