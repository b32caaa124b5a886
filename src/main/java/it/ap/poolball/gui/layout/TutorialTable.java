/*
 * Describes a fixed 70 by 40 table with two sides for the World interface. The constructor
 * computes all geometry once, and the getters hand out the stored arrays, with pockets and skills
 * gated by the public withPockets and withSkills flags. version picks the cue position, the side-0
 * spots and the skills. Side 1's spots are side 0's mirrored across the vertical centre line, and
 * holdAt scores a point by exact match against the anchors belonging to the given player.
 */
package it.ap.poolball.gui.layout;

import it.ap.physics.Point2;
import it.ap.physics.Vector2;
import it.ap.event.Dispatcher;
import it.ap.event.LevelAi;
import it.ap.shape.Circle;
import it.ap.shape.Cushion;
import it.ap.shape.Pocket;
import it.ap.shape.Rect;
import it.ap.shape.Region;
import it.ap.shape.Square;
import it.ap.physics2.World;

public class TutorialTable implements World
{
    private static final int[] defaultPalette = new int[] { 0, 0, 0, 0xffFFFF, 0xffFFFF };

    /**
     * Two rows, one per side, so getPalette accepts only 0 or 1.
     */
    private int[][] palette = new int[][] { { 1, 1, 1, 0xff0000, 0xffCF00 }, { 2, 2, 1, 0xff, 0x819F } };

    private int[][][] skills = { { { 4, 4, 4 } } };

    private int[][][] skillsThree = { { { 4, 4, 4 } } };

    /**
     * Seven triples for one team, the same count as the seven spots of the version 2 formation.
     */
    private int[][][] skillsTwo = { { { 10, 0, 0 }, { 5, 3, 3 }, { 2, 10, 10 }, { 6, 2, 2 }, { 0, 10, 10 }, { 7, 1, 1 }, { 8, 8, 8 } } };

    /**
     * Indexed [side][formation][point]; only side 0 is written out, and side 1 is derived from it
     * by mirror.
     */
    private Point2[][][] spots;
    public boolean withPockets = false;
    public boolean withSkills = false;
    private double width;
    private double height;
    private Region[] regions;
    private Pocket[] pockets;
    private Cushion[] cushions;
    private Square[] segments;
    private Point2[] anchors;
    private Point2 center;
    private int dragMoves;

    /**
     * Reflects across x = width/2, so with width 70, x 47 becomes 23. It reads width, so it is
     * called only after width is set.
     */
    private Point2 mirror(Point2 p)
    {
        return(new Point2(width - p.getX(), p.getY()));
    }

    /**
     * Returns the center field itself, so every caller shares that Point2.
     */
    public Point2 getCuePosition()
    {
        return(center);
    }

    /**
     * Versions 2 and 3 pick their own skills and spots; any other value keeps the default skills
     * with a single spot. With width 70 and height 40 the derived sizes are: mouth 20, pw 8.75,
     * palw 0.8, palw2 2 and pi 10.85.
     */
    public TutorialTable(int version, boolean unlimitedDrags)
    {
        if (version == 2)
        {
            skills = skillsTwo;
        }
        else if (version == 3)
        {
            skills = skillsThree;
        }

        // Set before anchors and spots are built, because mirror and every derived size read these
        // values.
        width = 70;
        height = 40;

        dragMoves = unlimitedDrags ? 111111 : 2;

        double mouth = height / 2;
        double pw = width / 8;
        double palw = 0.8 * (height / 40);
        double palw2 = 2 * (height / 40);
        double pi = pw + (3 * (width / 100));
        // Anchors 0-2 lie right of centre at x 47, 47, 46 and y 12, 28, 20. Anchors 3-5 are their
        // mirror images at x 23, 23, 24. holdAt relies on this order.
        anchors = new Point2[6];
        anchors[0] = new Point2(width / 2 + 12, height / 2 - 8);
        anchors[1] = new Point2(width / 2 + 12, height / 2 + 8);
        anchors[2] = new Point2(width / 2 + 11, height / 2);
        anchors[3] = mirror(anchors[0]);
        anchors[4] = mirror(anchors[1]);
        anchors[5] = mirror(anchors[2]);
        // Version 3 puts the cue at (6.375, 10) and one spot at (17.5, 32). Version 2 centres the
        // cue and lists seven spots, the last two being anchors[0] and anchors[1] themselves. Any
        // other version has one spot at (17.5, 20).
        spots = new Point2[2][][];
        if (version == 3)
        {
            center = new Point2(2 + (pw / 2), height / 2 - 10);
            spots[0] = new Point2[][] {{ new Point2(width / 4, height / 2 + 12) }};
        }
        else if (version == 2)
        {
            center = new Point2(width / 2, height / 2);
            spots[0] = new Point2[][] {
                { new Point2(2 + (pw / 2), height / 2), new Point2((width / 2) - 11, (height / 2) - 5),
                        new Point2((width / 2) - 11, (height / 2) + 5), new Point2(width / 4, 6), new Point2(width / 4, height - 1 - 5),
                        anchors[0], anchors[1] }
            };
        }
        else
        {
            center = new Point2(width / 2, height / 2);
            spots[0] = new Point2[][] { { new Point2(width / 4, height / 2) } };
        }

        // spots[1] copies the shape of spots[0] with every point mirrored, so (17.5, 20) becomes
        // (52.5, 20). These are new objects even where spots[0] holds anchors.
        spots[1] = new Point2[spots[0].length][];
        for (int i = 0; i < spots[0].length; i++)
        {
            spots[1][i] = new Point2[spots[0][i].length];
            for (int j = 0; j < spots[0][i].length; j++)
            {
                spots[1][i][j] = mirror(spots[0][i][j]);
            }
        }

        pockets = new Pocket[2];
        cushions = new Cushion[2];
        segments = new Square[10];
        regions = new Region[8];

        // regions[0] is a strip 0.4 wide on the centre line from y 1 to 39, and regions[1] a
        // circle of radius 0.7 at the centre. Regions 2 to 7 are circles on the six anchors, in
        // anchor order.
        regions[0] = new Rect(new Point2((width / 2) - 0.2, 1), new Point2((width / 2) + 0.2, height - 1));
        regions[1] = new Circle(new Point2(width / 2, height / 2), 0.7);
        regions[2] = new Circle(anchors[0], 0.3);
        regions[3] = new Circle(anchors[1], 0.3);
        regions[4] = new Circle(anchors[2], 0.3);

        regions[5] = new Circle(anchors[3], 0.3);
        regions[6] = new Circle(anchors[4], 0.3);
        regions[7] = new Circle(anchors[5], 0.3);

        // Segments 0 to 5 are the walls. The end walls at x 0-2 and 68-70 leave a gap from y 10 to
        // 30, and the long sides run from x 2 to 68 with depth 1. Segments 6 to 9 sit at x 12.85
        // and 57.15, y 12 and 28, just inside the gap edges.
        segments[0] = new Square(new Point2(0, 0), new Point2(2, (height / 2) - (mouth / 2)));
        segments[1] = new Square(new Point2(0, (height / 2) + (mouth / 2)), new Point2(2, height));
        segments[2] = new Square(new Point2(2, 0), new Point2(width - 2, 1));
        segments[3] = new Square(new Point2(2, height - 1), new Point2(width - 2, height));
        segments[4] = new Square(new Point2(width - 2, 0), new Point2(width, (height / 2) - (mouth / 2)));
        segments[5] = new Square(new Point2(width - 2, (height / 2) + (mouth / 2)), new Point2(width, height));
        segments[6] = new Square(new Point2(2 + pi, (height / 2) - (mouth / 2) + palw2), palw);
        segments[7] = new Square(new Point2(2 + pi, (height / 2) + (mouth / 2) - palw2), palw);
        segments[8] = new Square(new Point2((width - 2) - pi, (height / 2) - (mouth / 2) + palw2), palw);
        segments[9] = new Square(new Point2((width - 2) - pi, (height / 2) + (mouth / 2) - palw2), palw);

        // Each cushion fills one end-wall gap from y 10 to 30; the right one gets 1 and the left
        // one 2.
        cushions[0] = new Cushion(new Point2(width - 2, (height / 2) - (mouth / 2)), new Point2(width, (height / 2) + (mouth / 2)), 1);
        cushions[1] = new Cushion(new Point2(0, (height / 2) - (mouth / 2)), new Point2(2, (height / 2) + (mouth / 2)), 2);

        // pockets[0], with 1, spans x 2 to 10.75, and pockets[1], with 2, spans x 59.25 to 68;
        // both run from y 1 to 39.
        pockets[0] = new Pocket(new Point2(2, 1), new Point2(2 + pw, height - 1), 1);
        pockets[1] = new Pocket(new Point2(width - 2 - pw, 1), new Point2(width - 2, height - 1), 2);
    }

    /**
     * Only seq 1 and 2 have a direction, toward decreasing and increasing x respectively; any
     * other seq gives null.
     */
    public Vector2 getSeparation(int seq)
    {
        if (seq == 1)
        {
            return(new Vector2(-1, 0));
        }
        else if (seq == 2)
        {
            return(new Vector2(1, 0));
        }

        return(null);
    }

    /**
     * A negative player scores 1000. Otherwise player p checks anchors 3p to 3p+2 (player 0 the
     * right-hand three, player 1 the left-hand three) by exact double equality, scoring 100 on a
     * match and 0 otherwise. For example, (23, 20) for player 1 matches anchors[5]. A player above
     * 1 indexes past the array.
     */
    public int holdAt(Point2 p, int player)
    {
        if (player < 0) return(1000);

        int score = 0;
        for (int batch = 0; batch < 3; batch++)
        {
            Point2 g = anchors[batch + (3 * player)];
            if ((p.getX() == g.getX()) && (p.getY() == g.getY()))
            {
                score = 100;
                break;
            }
        }

        return(score);
    }

    public int getTeamCount()
    {
        return(1);
    }

    public int getTurnLimit()
    {
        return(1);
    }

    public int getStepLimit()
    {
        return(999999);
    }

    /**
     * Side 0 gets no dispatcher; any other value gets a new LevelAi on each call.
     */
    public Dispatcher getDispatcher(int p)
    {
        return(p == 0 ? null : new LevelAi());
    }

    public int getInitialGoals(int p)
    {
        return(0);
    }

    public boolean hasFormationChoice()
    {
        return(false);
    }

    /**
     * skills has a single outer entry, so only team 0 is valid when withSkills is set.
     */
    public int[][] getSkills(int team)
    {
        if (!withSkills)
        {
            return(new int[0][]);
        }
        else
        {
            return(skills[team]);
        }
    }

    public int[] getPalette(int which)
    {
        return(palette[which]);
    }

    /**
     * which is the side, 0 or 1.
     */
    public Point2[][] getFormations(int which)
    {
        return(spots[which]);
    }

    /**
     * which is ignored; both sides share one limit.
     */
    public int getDragMoves(int which)
    {
        return(dragMoves);
    }

    public double getTableWidth()
    {
        return(width);
    }

    public double getTableHeight()
    {
        return(height);
    }

    /**
     * Returns an empty array until withPockets is set.
     */
    public Pocket[] getPockets()
    {
        if (withPockets)
        {
            return(pockets);
        }
        else
        {
            return(new Pocket[0]);
        }
    }

    /**
     * Cushions, squares and regions are returned as the internal arrays, so a change made by a
     * caller is seen by later calls.
     */
    public Cushion[] getCushions()
    {
        return(cushions);
    }

    public Square[] getSquares()
    {
        return(segments);
    }

    public Region[] getRegions()
    {
        return(regions);
    }

    public boolean isLooping()
    {
        return(false);
    }

    public int[] getDefaultPalette()
    {
        return(defaultPalette);
    }
}
