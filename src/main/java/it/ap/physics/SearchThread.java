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
 * lock2 and unlock2.
 */
public class SearchThread implements Runnable {
    private Simulator renderer = null;
    private World model = null;

    private PhysicsSolver view;
    private volatile boolean stopped = false;
    private volatile boolean running = false;

    public PhysicsSolver getView() {
        return this.view;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Besides ending the loop, this marks the model changed. SearchAi polls isChanged on the world
     * it searches and aborts with EventException when it is set.
     */
    public void stop() {
        this.stopped = true;
        this.model.markChanged();
    }

    /**
     * Pushes the static layout to the renderer. Rect and Circle walls are numbered from 0
     * separately. Joints, sensors and anchors share one index range: with 2 joints and 6 sensors,
     * sensors take 2..7 and anchors start at 8. Walls of any other type are not sent.
     */
    public void launch(it.ap.physics2.World layout, boolean replay) {
        if (replay) {
            this.model.load(layout);
        }

        this.renderer.centerOn(this.model.damping, this.model.stiffness);

        int wallCount = this.model.getWallCount();
        int jointCount = this.model.getJointCount();
        int sensorCount = this.model.getSensorCount();
        int anchorCount = this.model.getAnchorCount();

        int wallIndex = 0;
        int lineIndex = 0;
        for (int i = 0; i < wallCount; i++) {
            Region wall = this.model.getWall(i);
            if (wall instanceof Rect) {
                Rect rect = (Rect) wall;
                this.renderer.addRectMarking(wallIndex++, rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY());
            } else if (wall instanceof Circle) {
                Circle segment = (Circle) wall;
                this.renderer.addCircleMarking(lineIndex++, segment.getX(), segment.getY(), segment.getRadius());
            }
        }

        for (int i = 0; i < jointCount; i++) {
            Cushion joint = this.model.getJoint(i);
            this.renderer.addScoreArea(i, joint.getMinX(), joint.getMinY(), joint.getMaxX(), joint.getMaxY(), joint.getIndex());
        }

        for (int i = 0; i < sensorCount; i++) {
            Pocket sensor = this.model.getSensor(i);
            this.renderer.addControlArea(jointCount + i, sensor.getMinX(), sensor.getMinY(), sensor.getMaxX(), sensor.getMaxY(), sensor.getIndex());
        }

        for (int i = 0; i < anchorCount; i++) {
            Square anchor = this.model.getAnchor(i);
            this.renderer.addWall(jointCount + sensorCount + i, anchor.getMinX(), anchor.getMinY(), anchor.getMaxX(), anchor.getMaxY());
        }


    }

    private void runLoop() {
        // Sets the pacing base once, so the first sleepMillis measures from here.
        MathUtil.markStart();
        this.running = true;

        // Records which body slots the renderer currently shows, so a removed body is reported
        // exactly once.
        boolean[] shapeAlive = new boolean[0];
        int state = this.renderer.getGameState();

        // Counts consecutive frames in which tryLockWrite returned false. After three, the argument
        // passed changes from 5 to 30; an accepted frame resets it.
        int wallIndex = 0;
        while (!this.stopped) {
            switch (state) {
                case 1: {

                    boolean wait3 = false;
                    boolean wait2 = false;
                    boolean skip = false;

                    try {
                        this.model.lock2();

                        // Phase 1 is handled only when the renderer is not finished. Either way,
                        // the frame ends with the renderer unpaused.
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
                                        // The lock is dropped during each 10 ms wait so other
                                        // threads can reach the model. The loop body runs at least
                                        // once.
                                        this.model.unlock2();

                                        MathUtil.sleepMillis(10);
                                        this.model.lock2();
                                    } while (this.renderer.isBusy());
                                } else if (this.model.getPendingGroup() != 0) {
                                    this.model.rebuild();
                                }
                            }

                            skip = true;
                        }

                        if (this.model.getPhase() != 4) {
                            int shapeCount = this.model.getBodyCount();

                            // Resizing keeps the flags of existing slots. New slots start false,
                            // so their bodies are sent as new.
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

                            if (this.renderer.tryLockWrite((wallIndex < 3) ? 5 : 30)) {
                                try {
                                    wallIndex = 0;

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
                                        // Non-ball bodies are sent with number 0 and -1 for the
                                        // three index fields.
                                        int masssize1=0,massize2=-1,massize3=-1,size=-1;
                                        if (body instanceof Ball) {
                                            masssize1 = ((Ball) body).getNumber();
                                            massize2=((Ball) body).getMassIndex();
                                            massize3=((Ball) body).getFrictionIndex();
                                            size=((Ball) body).getSizeIndex();
                                        }

                                        this.renderer.updateBody(i, point.getX(), point.getY(), body.getRadius(), masssize1,massize2, massize3,size);
                                        shapeAlive[i] = true;
                                    }
                                } finally {
                                    // Closes the renderer's body update even if reading a body
                                    // throws.
                                    this.renderer.unlockWrite();
                                }
                            } else {
                                wallIndex++;
                            }
                        }

                        int activeGroup = this.model.getCurrentGroup();

                        if (this.model.getPhase() == 2) {
                            wait2 = this.model.hasGroupObject(activeGroup);
                        } else if (this.model.getPhase() == 3) {
                            wait3 = this.model.hasGroupObject(activeGroup);
                        }

                        // Groups are numbered from 1. A negative count is sent as 0, and the count
                        // of an unsolved group is negated, so 3 becomes -3.
                        int[] scores = new int[this.model.getGroupTotal()];
                        for (int i = 0; i < this.model.getGroupTotal(); i++) {
                            scores[i] = this.model.getGroupCountOf(i + 1);
                            if (scores[i] < 0) {
                                scores[i] = 0;
                            } else if (!this.view.isGroupSolved(i + 1)) {
                                scores[i] = -scores[i];
                            }
                        }

                        // Turn and step counts are sent one-based.
                        this.renderer.recordTurn(activeGroup, wait3,this.model.getPhase() == 2,this.model.getGroupShotArray(), this.model.getTurnCount() + 1, this.model.getStepCount() + 1, this.model.getMaxIterations(), scores);
                        if (this.model.getPhase() == 0) {
                            skip = true;
                        }

                    } finally {
                        this.model.unlock2();
                    }

                    if (skip) {
                        this.renderer.setPaused(false);
                    }

                    if (wait3) {
                        // The group, its dispatcher and a copy of the model are taken under the
                        // lock. The search then runs outside the lock, so a long search does not
                        // hold the model.
                        int dispatcher;
                        Dispatcher dispatcher1;
                        World clone;
                        try {
                            this.model.lock2();

                            dispatcher = this.model.getCurrentGroup();
                            dispatcher1 = this.model.getGroupObject(dispatcher);
                            clone = this.model.copy();
                        } finally {
                            this.model.unlock2();
                        }

                        if (dispatcher1 != null) {
                            Action action = dispatcher1.select(clone, dispatcher);
                            if (action != null) {
                                // The chosen action runs on the live solver, not on the copy that
                                // was searched.
                                action.run(this.view);
                            }
                        }
                    } else if (wait2) {
                        try {
                            this.model.lock2();

                            // apply runs under the lock and is followed by handing over to the
                            // next group.
                            this.model.getGroupObject(this.model.getCurrentGroup()).apply(this.model, this.model.getCurrentGroup());
                            this.model.nextGroup();
                        } finally {
                            this.model.unlock2();
                        }
                    }

                    MathUtil.sleepMillis(10);

                    this.view.stepSimulation();
                    break;
                }

                // Falls through into default, so stopping still sleeps one frame before the loop
                // exits.
                case 3: {
                    this.stop();
                }

                default: {
                    MathUtil.sleepMillis(10);
                }
            }

            state = this.renderer.getGameState();
        }

        this.running = false;
    }

    public void run() {
        try {
            // Any Throwable, including Errors, is passed to the renderer instead of escaping the
            // thread.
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
     * Keeps a model set earlier by setModel and creates an empty World only when none was set.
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
