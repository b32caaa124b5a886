/*
 * Builds a fixed two-side pool table as a World. initLayout copies sizes and rack points from the
 * shared TableGeometry and creates the regions, squares, cushions and pockets. The public
 * constructor then adds per-side ball counts, clamped skill levels and start formations, with side
 * two's formations mirroring side one's. The getters hand out the internal arrays themselves, so a
 * caller that writes into them changes this layout.
 */
package it.ap.poolball.gui.layout;

import it.ap.event.Dispatcher;
import it.ap.event.LevelAi;
import it.ap.physics.Point2;
import it.ap.physics.Vector2;
import it.ap.physics2.World;
import it.ap.shape.Circle;
import it.ap.shape.Cushion;
import it.ap.shape.Pocket;
import it.ap.shape.Rect;
import it.ap.shape.Region;
import it.ap.shape.Square;

public class TableLayout implements World {

    /**
     * Every instance shares this array through getDefaultPalette, so a write to it affects all
     * layouts.
     */
    private static final int defaultFrameColors[] = {0,0,0,0xffffff,0xffffff};

    /**
     * Each instance gets its own palettes and skills arrays. skills holds seven rows of three
     * values per side, and the public constructor overwrites all of them.
     */
    private int palettes[][] = {{1,1,1,0xff0000,0xffcf00},{2,2,1,0x0000ff,0x00819f}};

    private int skills[][][] = {
        {{4,4,4},{4,4,4},{4,4,4},{4,4,4},{4,4,4},{4,4,4},{4,4,4}},
        {{4,4,4},{4,4,4},{4,4,4},{4,4,4},{4,4,4},{4,4,4},{4,4,4}}
    };

    /**
     * Indexed as positions[side][formation], each entry an array of start points. It stays null
     * under the protected constructor, so getFormations then relies on an override such as
     * MatchTable's.
     */
    private Point2 positions[][][];

    private double width, height;

    private Region regions[];

    private Pocket pockets[];

    private Cushion cushions[];

    private Square squares[];

    private Point2 rackPoints[];

    /**
     * Ball count per side; a count of zero makes getDispatcher return null for that side.
     */
    private int player0Balls, player1Balls;

    /**
     * Skills stay at 4, both counts stay 0 and positions is not built; MatchTable uses this
     * constructor and overrides the methods that read those fields.
     */
    protected TableLayout() {
        this.initLayout();
    }

    /**
     * Both levels are clamped to 0 through 10 before filling every skill value, so 12 becomes 10
     * and -3 becomes 0. Lives are stored as given.
     */
    public TableLayout(int lives0, int lives1, int level0, int level1) {
        this.initLayout();

        this.player0Balls = lives0;
        this.player1Balls = lives1;

        if (level0 < 0) {
            level0 = 0;
        }
        if (level0 > 10) {
            level0 = 10;
        }
        if (level1 < 0) {
            level1 = 0;
        }
        if (level1 > 10) {
            level1 = 10;
        }

        for (int[] x1 : this.skills[0]) {
            for (int x2 = 0; x2 < x1.length; x2++) {
                x1[x2] = level0;
            }
        }
        for (int[] x1 : this.skills[1]) {
            for (int x2 = 0; x2 < x1.length; x2++) {
                x1[x2] = level1;
            }
        }

        TableGeometry tg = TableGeometry.getInstance();

        this.positions = new Point2[2][][];

        // Each side has four formations: the default set and layout sets 1 to 3, each of seven
        // points.
        this.positions[0] = new Point2[][] {tg.getDefaultPoints(), tg.getLayoutPoints(1), tg.getLayoutPoints(2), tg.getLayoutPoints(3)};

        // the second side uses the mirrored layouts of the first
        this.positions[1] = new Point2[this.positions[0].length][];

        // Each mirrored point is a new object, but side 0's arrays still hold the shared
        // TableGeometry rack points.
        for (int x0 = 0; x0 < this.positions[0].length; x0++) {
            this.positions[1][x0] = new Point2[this.positions[0][x0].length];
            for (int x1 = 0; x1 < this.positions[0][x0].length; x1++) {
                this.positions[1][x0][x1] = tg.mirror(this.positions[0][x0][x1]);
            }
        }
    }

    /**
     * Must run before anything reads width, height or the shape arrays, and both constructors call
     * it first. The rackPoints array is a new array, but its elements are the same Point2 objects
     * as in TableGeometry.
     */
    protected void initLayout() {

        TableGeometry tg = TableGeometry.getInstance();

        this.width = tg.width;
        this.height = tg.height;

        this.pockets = new Pocket[2];
        this.cushions = new Cushion[2];
        this.squares = new Square[10];
        this.regions = new Region[8];

        this.rackPoints = new Point2[tg.rackPoints.length];
        System.arraycopy(tg.rackPoints, 0, this.rackPoints, 0, tg.rackPoints.length);

        // Region 0 is a 0.4-wide strip down the centre line, from (34.8, 1) to (35.2, 39) with
        // defaults. Region 1 is a circle of radius 0.70 at the centre, and regions 2 to 7 are
        // circles of radius 0.30 around the six rack points.
        this.regions[0] = new Rect(new Point2(this.width / 2 - 0.2, tg.lineWidth), new Point2(this.width / 2 + 0.2, this.height - tg.lineWidth));
        this.regions[1] = new Circle(new Point2(this.width / 2, this.height / 2), 0.70);
        this.regions[2] = new Circle(tg.rackPoints[0], 0.30);
        this.regions[3] = new Circle(tg.rackPoints[1], 0.30);
        this.regions[4] = new Circle(tg.rackPoints[2], 0.30);
        this.regions[5] = new Circle(tg.rackPoints[3], 0.30);
        this.regions[6] = new Circle(tg.rackPoints[4], 0.30);
        this.regions[7] = new Circle(tg.rackPoints[5], 0.30);

        // Squares 0 to 5 are blocks along the edges: the left and right ends above and below a
        // central gap, plus the top and bottom line strips. With defaults the gap spans y 10 to
        // 30, since centerRadius / 2 is 10.
        this.squares[0] = new Square(new Point2(0, 0), new Point2(tg.cushionWidth, this.height / 2 - tg.centerRadius / 2));
        this.squares[1] = new Square(new Point2(0, this.height / 2 + tg.centerRadius / 2), new Point2(tg.cushionWidth, this.height));
        this.squares[2] = new Square(new Point2(tg.cushionWidth, 0), new Point2(this.width - tg.cushionWidth, tg.lineWidth));
        this.squares[3] = new Square(new Point2(tg.cushionWidth, this.height - tg.lineWidth), new Point2(this.width - tg.cushionWidth, this.height));
        this.squares[4] = new Square(new Point2(this.width - tg.cushionWidth, 0), new Point2(this.width, this.height / 2 - tg.centerRadius / 2));
        this.squares[5] = new Square(
            new Point2(this.width - tg.cushionWidth, this.height / 2 + tg.centerRadius / 2),
            new Point2(this.width, this.height)
        );

        // Squares 6 to 9 use the point-and-size form with pocketScale 0.8, set cushionGap in from
        // each end. With defaults x is 12.85 or 57.15 and y is 12 or 28.
        this.squares[6] = new Square(
            new Point2(tg.cushionWidth + tg.cushionGap, this.height / 2 - tg.centerRadius / 2 + tg.ballSize),
            tg.pocketScale
        );
        this.squares[7] = new Square(
            new Point2(tg.cushionWidth + tg.cushionGap, this.height / 2 + tg.centerRadius / 2 - tg.ballSize),
            tg.pocketScale
        );
        this.squares[8] = new Square(
            new Point2(this.width - tg.cushionWidth - tg.cushionGap, this.height / 2 - tg.centerRadius / 2 + tg.ballSize),
            tg.pocketScale
        );
        this.squares[9] = new Square(
            new Point2(this.width - tg.cushionWidth - tg.cushionGap, this.height / 2 + tg.centerRadius / 2 - tg.ballSize),
            tg.pocketScale
        );

        // Cushion 0 is the right wall with id 1 and cushion 1 is the left wall with id 2;
        // getSeparation keys on these ids.
        this.cushions[0] = new Cushion(
            new Point2(this.width - tg.cushionWidth, this.height / 2 - tg.centerRadius / 2),
            new Point2(this.width, this.height / 2 + tg.centerRadius / 2), 1
        );
        this.cushions[1] = new Cushion(
            new Point2(0, this.height / 2 - tg.centerRadius / 2),
            new Point2(tg.cushionWidth, this.height / 2 + tg.centerRadius / 2), 2
        );

        // The two pockets are strips pocketSize wide inside each end. With defaults x runs 2 to
        // 10.75 and 59.25 to 68, and y runs 1 to 39.
        this.pockets[0] = new Pocket(
            new Point2(tg.cushionWidth, tg.lineWidth),
            new Point2(tg.cushionWidth + tg.pocketSize, this.height - tg.lineWidth),
            1
        );
        this.pockets[1] = new Pocket(
            new Point2(this.width - tg.cushionWidth - tg.pocketSize, tg.lineWidth),
            new Point2(this.width - tg.cushionWidth, this.height - tg.lineWidth),
            2
        );
    }

    public boolean hasFormationChoice() {
        return true;
    }

    /**
     * Returns 1000 for a negative side and 100 when p2 exactly equals one of that side's three
     * rack points; otherwise it returns 0. Side 0 checks points 0 to 2 and side 1 checks points 3
     * to 5, so a side above 1 indexes past the six points. The doubles must be equal, so (47, 12)
     * matches for side 0 but (47.0001, 12) does not.
     */
    public int holdAt(Point2 p2, int side) {
        if (side < 0) {
            return 1000;
        }
        for (int x = 0; x < 3; x++) {
            Point2 z = this.rackPoints[side * 3 + x];
            if (p2.getX() == z.getX() && p2.getY() == z.getY()) {
                return 100;
            }
        }
        return 0;
    }

    public boolean isLooping() {
        return true;
    }

    public int[] getDefaultPalette() {
        return defaultFrameColors;
    }

    public int getTeamCount() {
        return 2;
    }

    public int getTurnLimit() {
        return 2;
    }

    public int getDragMoves(int side) {
        return 1;
    }

    public int getStepLimit() {
        return 25;
    }

    /**
     * Any side other than 0 reads player1Balls. The level rises by 5 per ball, so 1 ball gives
     * LevelAi(7) and 2 balls give LevelAi(12).
     */
    public Dispatcher getDispatcher(int side) {
        int n = player0Balls;
        if (side != 0) {
            n = player1Balls;
        }
        if (n == 0) {
            return null;
        }

        return new LevelAi( 2 + (n * 5) );
    }

    public int getInitialGoals(int ball) {
        return 0;
    }

    public int[][] getSkills(int player) {
        return skills[player];
    }

    public int[] getPalette(int side) {
        return palettes[side];
    }

    public Point2[][] getFormations(int player) {
        return positions[player];
    }

    public Region[] getRegions() {
        return this.regions;
    }

    public Pocket[] getPockets() {
        return this.pockets;
    }

    public Cushion[] getCushions() {
        return this.cushions;
    }

    public Square[] getSquares() {
        return this.squares;
    }

    /**
     * The two unit vectors point in opposite x directions, (-1, 0) for id 1 and (1, 0) for id 2;
     * any other id gets null.
     */
    public Vector2 getSeparation(int cushion) {
        if (cushion == 1) {
            return new Vector2(-1, 0);
        }
        if (cushion == 2) {
            return new Vector2(1, 0);
        }
        return null;
    }

    public double getTableHeight() {
        return this.height;
    }

    public double getTableWidth() {
        return this.width;
    }

    /**
     * Returns a new centre point on each call, (35, 20) with defaults.
     */
    public Point2 getCuePosition() {
        return new Point2(this.width / 2, this.height / 2);
    }

}
