/*
 * Holds the one shared set of table measurements, which getInstance creates on first use, plus six
 * rack points. Every size derives from a 70 by 40 table. The first three rack points sit right of
 * centre, and mirroring them across the width gives the other three. TableLayout reads the
 * protected fields directly and mirrors getDefaultPoints and getLayoutPoints to get side two's
 * start positions.
 */
package it.ap.poolball.gui.layout;

import it.ap.physics.Point2;

public class TableGeometry {

    protected double width, height;

    protected double lineWidth;

    protected double cushionWidth;

    protected double centerRadius;

    protected double pocketSize;

    protected double pocketScale;

    protected double ballSize;

    protected double cushionGap;

    protected Point2 rackPoints[];

    private static TableGeometry instance = null;

    /**
     * With w = 70 and h = 40, centerRadius is 20, pocketSize is 8.75 and the local ballSize is 1.
     * From that, pocketScale is 0.8, the stored ballSize is 2 and cushionGap is 8.75 + 2.1 =
     * 10.85; lineWidth is 1 and cushionWidth is 2.
     */
    public static TableGeometry getInstance() {
        if (instance == null) {
            double w = 70;
            double h = 40;
            double centerRadius = h / 2;
            double pocketSize = w / 8;
            double ballSize = h / 40;
            instance = new TableGeometry(
                w,
                h, 1,
                2, centerRadius,
                pocketSize, 4 * ballSize / 5,
                2 * ballSize,
                pocketSize + 3 * (w / 100)
            );
        }
        return instance;
    }

    private TableGeometry(
        double w,
        double h,
        double lineWidth,
        double cushionWidth,
        double centerRadius,
        double pocketSize,
        double pocketScale,
        double ballSize,
        double cushionGap
    ) {
        this.width = w;
        this.height = h;

        this.lineWidth = lineWidth;
        this.cushionWidth = cushionWidth;
        this.centerRadius = centerRadius;
        this.pocketSize = pocketSize;
        this.pocketScale = pocketScale;
        this.ballSize = ballSize;
        this.cushionGap = cushionGap;

        // With the default size, rack points 0 to 2 are (47, 12), (47, 28) and (46, 20). Mirroring
        // gives points 3 to 5 at (23, 12), (23, 28) and (24, 20).
        this.rackPoints = new Point2[6];
        this.rackPoints[0] = new Point2(this.width / 2 + 12, this.height / 2 - 8);
        this.rackPoints[1] = new Point2(this.width / 2 + 12, this.height / 2 + 8);
        this.rackPoints[2] = new Point2(this.width / 2 + 11, this.height / 2);
        // mirror reads this.width, so width must be set before these calls.
        this.rackPoints[3] = this.mirror(rackPoints[0]);
        this.rackPoints[4] = this.mirror(rackPoints[1]);
        this.rackPoints[5] = this.mirror(rackPoints[2]);
    }

    /**
     * Copies every measurement but shares the rackPoints array itself, so writing an element
     * through one instance changes it for the other.
     */
    protected TableGeometry(TableGeometry tg) {
        this.width = tg.width;
        this.height = tg.height;
        this.lineWidth = tg.lineWidth;
        this.cushionWidth = tg.cushionWidth;
        this.centerRadius = tg.centerRadius;
        this.pocketSize = tg.pocketSize;
        this.pocketScale = tg.pocketScale;
        this.ballSize = tg.ballSize;
        this.cushionGap = tg.cushionGap;
        this.rackPoints = tg.rackPoints;
    }

    /**
     * Returns a new array of seven points on each call. The first five are new objects and the
     * last two are the shared rack points 0 and 1. With defaults the points are (6.375, 20), (24,
     * 15), (24, 25), (17.5, 6), (17.5, 34), (47, 12) and (47, 28).
     */
    public Point2[] getDefaultPoints() {
        return new Point2[]{
            new Point2(
                this.cushionWidth + this.pocketSize / 2,
                this.height / 2
            ),
            new Point2(
                this.width / 2 - 11,
                this.height / 2 - 5
            ),
            new Point2(
                this.width / 2 - 11,
                this.height / 2 + 5
            ),
            new Point2(
                this.width / 4,
                this.lineWidth + 5
            ),
            new Point2(
                this.width / 4,
                this.height - this.lineWidth - 5
            ),
            rackPoints[0],
            rackPoints[1]
        };
    }

    /**
     * Ids 1 to 3 give alternative seven-point sets, each mixing new points with shared rack
     * points. Any other id, including 0 and negatives, falls back to getDefaultPoints.
     */
    public Point2[] getLayoutPoints(int id) {
        switch (id) {
            case 1:
                return new Point2[]{
                    new Point2(
                        this.cushionWidth + this.pocketSize / 2,
                        this.height / 2 - 3
                    ),
                    new Point2(
                        this.cushionWidth + this.pocketSize / 2,
                        this.height / 2 + 3
                    ),
                    new Point2(
                        this.width / 2 - 3,
                        this.height / 2 - 5
                    ),
                    new Point2(
                        this.width / 2 - 3,
                        this.height / 2 + 5
                    ),
                    rackPoints[2],
                    rackPoints[0],
                    rackPoints[1]
                };
            case 2:
                // With defaults, set 2 is (5.375, 16), (5.375, 24), (9.75, 20), (21, 14), (21,
                // 26), (27, 20) and then rack point 2 at (46, 20).
                return new Point2[]{
                    new Point2(
                        this.cushionWidth + this.pocketSize / 2 - 1,
                        this.height / 2 - 4
                    ),
                    new Point2(
                        this.cushionWidth + this.pocketSize / 2 - 1,
                        this.height / 2 + 4
                    ),
                    new Point2(
                        this.cushionWidth + this.pocketSize - 1,
                        this.height / 2
                    ),
                    new Point2(
                        this.width / 2 - 14,
                        this.height / 2 - 6
                    ),
                    new Point2(
                        this.width / 2 - 14,
                        this.height / 2 + 6
                    ),
                    new Point2(
                        this.width / 2 - 8,
                        this.height / 2
                    ),
                    rackPoints[2]
                };
            case 3:
                return new Point2[]{
                    new Point2(
                        this.cushionWidth + this.pocketSize / 2,
                        this.lineWidth + 4
                    ),
                    new Point2(
                        this.cushionWidth + this.pocketSize / 2,
                        this.height - this.lineWidth - 4
                    ),
                    new Point2(
                        this.cushionWidth + this.pocketSize - 1,
                        this.height / 2
                    ),
                    new Point2(
                        this.width / 2 - 15,
                        this.height / 2 - 8
                    ),
                    new Point2(
                        this.width / 2 - 15,
                        this.height / 2 + 8
                    ),
                    rackPoints[0],
                    rackPoints[1]
                };
            default:
                return this.getDefaultPoints();
        }
    }

    /**
     * Reflects a point across the vertical centre line: x becomes width minus x and y is kept, so
     * with width 70, (47, 12) becomes (23, 12). Each call returns a new Point2.
     */
    public Point2 mirror(Point2 p) {
        return new Point2(this.width - p.getX(), p.getY());
    }

}
