/*
 * Edits the points of one saved path of the current team on the table view, with one ball for each
 * point. init copies the chosen path into points and builds an OK/Cancel strip; onShow places a
 * body for each point, coloured from the team's skills. A dragged position passes through
 * newPoint, which snaps the right half of the table to rack slots, and through canPlaceAt, which
 * rejects positions off the table, overlapping another ball or within a radius of a wall. moveBody
 * records each position into points. OK stores the edited array as the team's path, and either
 * button returns to the parent screen.
 */
package it.ap.poolball.gui.kitscreens;

import it.ap.physics.MathUtil;
import it.ap.physics.Point2;
import it.ap.physics.SearchThread;
import it.ap.shape.Ball;
import it.ap.shape.Square;
import it.ap.physics2.World;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.Team;
import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.shape.CachedBallShape;
import it.ap.poolball.gui.tutorial.ImageStrip;
import it.ap.poolball.gui.tutorial.TablePanel;
import it.ap.poolball.gui.tutorial.ViewState;
import it.ap.poolball.gui.layout.RackLayout;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class DragPathEditScreen extends TablePanel {

    private Team kitData;
    private int kitIndex;
    private Point2[] points;
    private ImageStrip resetButton;
    private ArrayList<Square> blockers;

    @Override
    public void init() {
        kitData = GameState.getInstance().getTeam();
        kitIndex = 0;
        // The index defaults to 0 when the parent is not the shop screen.
        if (parent instanceof DragShopScreen) {
            kitIndex = ((DragShopScreen) parent).getSelectedPathIndex();
        }
        // The array has the path's length and each entry comes from copy(); the team's path list
        // is changed only in onStripSelected.
        points = new Point2[kitData.getPaths().get(kitIndex).length];
        for(int i=0; i<points.length; i++)
            points[i] = kitData.getPaths().get(kitIndex)[i].copy();
        BufferedImage[] imgOff = {ImageCache.okButton(false), ImageCache.cancelButton(false)};
        BufferedImage[] imgOn = {ImageCache.okButton(true), ImageCache.cancelButton(true)};
        // Strip image 0 is OK and image 1 is Cancel, which is the option that onStripSelected
        // tests.
        resetButton = new ImageStrip(this, this, imgOff, imgOn, 4);
        // The strip sits 10 pixels from the right edge, and updateViewport repeats this placement
        // after a resize.
        resetButton.setOrigin(getStageWidth() - 10, 10);
        blockers = new ArrayList<>();
        super.init();
    }

    @Override
    protected ViewState createRenderer() {
        return new ViewState(this);
    }

    @Override
    public void onShow() {
        for (int b = 0; b < points.length; b++) {
            Point2 point = points[b];
            // Skills row b supplies this ball's colour, so getSkills must have at least as many
            // rows as the path has points.
            int[] rgb = kitData.getSkills()[b];
            // The ball is built at the origin only to read its radius and its mass, friction and
            // size indices for the body.
            Ball ball = new Ball(new Point2(0.0, 0.0), 1, rgb[0], rgb[1], rgb[2]);
            // Calls super.updateBody directly because this class's own updateBody does nothing.
            super.updateBody(b, point.getX(), point.getY(), ball.getRadius(), 1, ball.getMassIndex(), ball.getFrictionIndex(), ball.getSizeIndex());
        }
    }

    @Override
    public void onMousePressed(int button, int x, int y) {
        super.onMousePressed(button, x, y);
        // The strip is null only before init has run.
        if (resetButton != null) {
            resetButton.handlePress(button, x, y);
        }
    }

    @Override
    public void onMouseDragged(int button, int x, int y) {
        super.onMouseDragged(button, x, y);
        if (resetButton != null) {
            resetButton.handleMove(button, x, y);
        }
    }

    @Override
    public void onMouseReleased(int button, int x, int y) {
        super.onMouseReleased(button, x, y);
        if (resetButton != null) {
            resetButton.handleRelease(button, x, y);
        }
    }

    @Override
    protected void paintScene(Graphics2D g, boolean forceFull, boolean saveShapes) {
        super.paintScene(g, forceFull, saveShapes);
        if (resetButton != null) {
            resetButton.paint(g, shapes, true, window);
        }
    }

    @Override
    protected void initSimulation() {
        // The search thread runs on this panel with a TeamKitSource layout for the edited path.
        SearchThread t = new SearchThread();
        t.start(this, true);
        t.launch(createLayout(), true);
    }

    @Override
    protected World createLayout() {
        return new TeamKitSource(kitData, kitIndex);
    }

    @Override
    public void updateViewport() {
        resetButton.setOrigin(getStageWidth() - 10, 10);
        super.updateViewport();
    }

    @Override
    protected boolean isGroupBall(int ballIndex) {
        // No ball here counts as a group ball.
        return false;
    }

    // Positions in the right half snap to the nearest rack slot
    @Override
    protected Point2 newPoint(int ballIndex, double px, double py) {
        Point2 point = new Point2(px, py);
        double radius = balls.get(ballIndex).radius;
        // Points left of half of tableWidth, minus the radius and 1.5, are kept as dragged.
        if (px < tableWidth / 2.0 - (radius + 1.5)) {
            return point;
        }
        // The starting bound (2 * (tableWidth + tableHeight))^2 exceeds the squared diagonal of the
        // tableWidth by tableHeight area, so the nearest slot in rack row 1 wins.
        double minDistance = MathUtil.square((tableWidth + tableHeight) * 2.0);
        Point2 bestPoint = null;
        Point2[] snapPoints = RackLayout.getInstance().getRackRow(1);
        for (int s = 0; s < snapPoints.length; s++) {
            Point2 snapPoint = snapPoints[s];
            double d = point.distanceSquaredTo(snapPoint);
            if (d < minDistance) {
                minDistance = d;
                bestPoint = snapPoint;
            }
        }
        if(bestPoint!=null)
            return bestPoint;
        // This is reached only when rack row 1 has no slots. The value 1.51 exceeds 1.5, so x
        // lands just inside the zone that is kept as dragged: with tableWidth 100 and radius 2 the
        // threshold is 46.5, and x becomes 46.49.
        point.setX(tableWidth / 2.0 - (radius + 1.51));
        return point;
    }

    @Override
    protected boolean canPlaceAt(int ballIndex, Point2 point) {
        double px = point.getX();
        double py = point.getY();
        // Allowed area is 0 <= x < tableWidth and 0 <= y < tableHeight.
        if (px < 0.0 || px >= tableWidth) {
            return false;
        }
        if (py < 0.0 || py >= tableHeight) {
            return false;
        }
        point = new Point2(px, py);
        double radius = balls.get(ballIndex).radius;
        for (int b = 0; b < balls.size(); b++) {
            if (b==ballIndex)
                continue;
            CachedBallShape ball = balls.get(b);
            Point2 ballPoint = new Point2(ball.centerX, ball.centerY);
            double tolerance = ball.radius + radius;
            // The 0.01 slack lets balls touch. With two radii of 1, a distance of 1.995 gives
            // 2.005, which is not below 2, so the position is allowed; a distance of 1.98 gives
            // 1.99 and is rejected.
            if (ballPoint.distanceTo(point) + 0.01 < tolerance) {
                return false;
            }
        }
        for (Square bounds : blockers) {
            // The nearest point of each wall box must stay at least one radius from the centre,
            // with the same 0.01 slack.
            Point2 closest = bounds.nearestPoint(point);
            if (closest.distanceTo(point) + 0.01 < radius) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void moveBody(int ballIndex, double px, double py) {
        CachedBallShape ball = balls.get(ballIndex);
        // The raw position is stored, so a later OK saves exactly what was placed.
        points[ballIndex] = new Point2(px, py);
        super.updateBody(ballIndex, px, py, ball.radius, 1, ball.massIndex, ball.frictionIndex, ball.sizeIndex);
    }

    @Override
    public void onStripSelected(ImageStrip w, int option) {
        // option 0 is the OK image and any other button discards the edits. Both return to the
        // parent.
        if (option==0) {
            kitData.getPaths().set(kitIndex, points);
        }
        stage.setGame(parent, true);
    }

    @Override
    protected void openMenu() {
    }

    @Override
    public void addWall(int index, double minX, double minY, double maxX, double maxY) {
        // Each reported wall also becomes a blocker that later placements must keep a radius
        // clear of.
        blockers.add(new Square(new Point2(minX, minY), new Point2(maxX, maxY)));
        super.addWall(index, minX, minY, maxX, maxY);
    }

    /**
     * Intentionally empty: calls through this method place nothing, and this class places its
     * balls through super.updateBody.
     */
    @Override
    public void updateBody(int index, double x, double y, double radius, int team, int mass, int friction, int size) {

    }

    @Override
    public void recordTurn(int group, boolean computerTurn, boolean choosing, int[] goals, int half, int move, int moves, int[] drags) {
    }
}
