/*
 * Produces randomized starting positions for seven balls, using table dimensions and fixed rack
 * points held in inherited fields (width, height, cushionWidth, pocketSize, rackPoints). A single
 * lazily created instance is built from the shared table geometry and handed out by getInstance.
 * generateRack draws every random value from the shared generator and splits the seven slots into
 * three groups. Each group is placed either at a rack point or at a base position shifted by
 * jitter, and the filled array is returned. getRackRow returns three consecutive rack points as
 * one row.
 */
package it.ap.poolball.gui.layout;

import it.ap.physics.Point2;
import it.ap.poolball.ai.SharedRandom;

import java.util.Random;

public class RackLayout extends TableGeometry
{
    /**
     * Holds the one instance, null until getInstance first runs.
     */
    private static RackLayout instance = null;


    public static RackLayout getInstance()
    {
        if (instance == null) instance = new RackLayout(TableGeometry.getInstance());
        return instance;
    }


    /**
     * Private, so instances come only through getInstance, which passes the shared TableGeometry
     * up to the superclass.
     */
    private RackLayout(TableGeometry tableGeometry)
    {
        super(tableGeometry);
    }


    /**
     * Moves p in place by a uniform offset in [-dx, dx) on x and [-dy, dy) on y. An axis whose
     * amplitude is 0 draws no number, so how many draws are consumed depends on the arguments. For
     * dx 4, a draw of 0.25 gives 0.25*2*4 - 4 = -2.
     */
    private void jitter(Random rnd, Point2 p, double dx, double dy)
    {
        if (dx != 0) p.setX(p.getX() + (rnd.nextDouble() * 2 * dx) - dx);
        if (dy != 0) p.setY(p.getY() + (rnd.nextDouble() * 2 * dy) - dy);
    }


    /**
     * diff steers the choice between arrangements: a higher value makes rnd.nextInt(5) > diff less
     * likely and makes diff - rnd.nextInt(5) larger. Okay balls fill the array from index 0, hard
     * balls follow from index okay, and easy balls fill the back up to index 6.
     */
    public Point2[] generateRack(int diff)
    {
        Random rnd = SharedRandom.getRandom();
        Point2[] p = new Point2[7];

        // the cases fall through and the values are overwritten below; only the random draws take effect
        int easy;
        int okay;
        switch (diff)
        {
            case 0:
                rnd.nextInt(2);
                easy = 3;
            case 1:
                easy = 1 + rnd.nextInt(2);
                okay = 2 + rnd.nextInt(2);
            case 2:
                easy = 1 + rnd.nextInt(2);
                okay = 1 + rnd.nextInt(2);
            case 3:
                easy = 1 + rnd.nextInt(3);
                okay = 1;
                break;
        }

        // Whatever the switch drew, easy ends as 2 or 3 and okay as 1, so hard is 4 or 3 and the
        // counts sum to 7. For example, easy 3 gives p[0] okay, p[1..3] hard and p[4..6] easy.
        easy = 2 + rnd.nextInt(2);
        okay = 1;
        int hard = 7 - (easy + okay);

        double a;
        // Okay balls sit near x = cushionWidth + pocketSize/2, shifted by 0.05 - nextDouble(),
        // which lies in (-0.95, 0.05]. A single ball sits at mid-height, and extra balls sit a
        // above and below it, with a in [2, 2 + height/4).
        switch (okay)
        {
            case 1:
                p[0] = new Point2(cushionWidth + (pocketSize / 2) + (0.05 - rnd.nextDouble()), height / 2);
                break;
            case 2:
                a = 2 + rnd.nextDouble() * (height / 4);
                p[0] = new Point2(cushionWidth + (pocketSize / 2) + (0.05 - rnd.nextDouble()), height / 2 - a);
                p[1] = new Point2(cushionWidth + (pocketSize / 2) + (0.05 - rnd.nextDouble()), height / 2 + a);
                break;
            case 3:
                a = 2 + rnd.nextDouble() * (height / 4);
                p[0] = new Point2(cushionWidth + (pocketSize / 2) + (0.05 - rnd.nextDouble()), height / 2);
                p[1] = new Point2(cushionWidth + (pocketSize / 2) + (0.05 - rnd.nextDouble()), height / 2 - a);
                p[2] = new Point2(cushionWidth + (pocketSize / 2) + (0.05 - rnd.nextDouble()), height / 2 + a);
                break;
        }

        int x;
        // Easy balls take rackPoints[0..2] without jitter, and the array stores those Point2
        // objects themselves rather than new ones.
        switch (easy)
        {
            case 1:
                p[6] = rackPoints[rnd.nextInt(3)];
                break;
            case 2:
                // Picks two of the three rack points by skipping index x: x 0 yields points 1 and
                // 2, x 1 yields 0 and 2, and x 2 yields 0 and 1.
                x = rnd.nextInt(3);
                int s0 = 0;
                if (x == 0) s0++;
                p[5] = rackPoints[s0++];
                if (x == 1) s0++;
                p[6] = rackPoints[s0];
                break;
            case 3:
                p[4] = rackPoints[0];
                p[5] = rackPoints[1];
                p[6] = rackPoints[2];
                break;
        }

        // Each p[j++] advances j, so hard balls fill indices okay to okay+hard-1 and stop just
        // before the easy block; with easy 2 they fill 1 to 4.
        int j = okay;
        switch (hard)
        {
            case 1:
                p[j] = new Point2((width / 2) - 8, height / 2);
                jitter(rnd, p[j++], 4, 4);
                break;
            case 2:
                if (rnd.nextInt(5) > diff)
                {
                    a = 2 + (rnd.nextDouble() * (height / 4));
                    p[j] = new Point2((width / 2) - 8, (height / 2) - a);
                    jitter(rnd, p[j++], 4, a / 2);
                    p[j] = new Point2((width / 2) - 8, (height / 2) + a);
                    jitter(rnd, p[j++], 4, a / 2);
                }
                else
                {
                    p[j] = new Point2((width / 2) - 6, height / 2);
                    jitter(rnd, p[j++], 4, 4);
                    p[j] = new Point2((width / 2) - 15, height / 2);
                    jitter(rnd, p[j++], 4, 4);
                }
                break;
            case 3:
                // rnd.nextInt(5) > diff holds for 4 of 5 draws at diff 0 and never at diff 4 or
                // above, so a larger diff favours the else arrangement.
                if (rnd.nextInt(5) > diff)
                {
                    // A pair at width/2 - 15 above and below mid-height, then a lone ball at
                    // width/2 - 6. Jittering y by at most a/2 keeps each pair ball on its own side
                    // of mid-height, since a is at least 2.
                    a = 2 + (rnd.nextDouble() * (height / 4));
                    p[j] = new Point2((width / 2) - 15, (height / 2) - a);
                    jitter(rnd, p[j++], 4, a / 2);
                    p[j] = new Point2((width / 2) - 15, (height / 2) + a);
                    jitter(rnd, p[j++], 4, a / 2);
                    p[j] = new Point2((width / 2) - 6, height / 2);
                    jitter(rnd, p[j++], 4, 4);
                }
                else
                {
                    // A lone ball at width/2 - 15 on the centre line, then a pair at width/2 - 8.
                    p[j] = new Point2((width / 2) - 15, height / 2);
                    jitter(rnd, p[j++], 4, 4);
                    a = 2 + (rnd.nextDouble() * (height / 4));
                    p[j] = new Point2((width / 2) - 8, (height / 2) - a);
                    jitter(rnd, p[j++], 4, a / 2);
                    p[j] = new Point2((width / 2) - 8, (height / 2) + a);
                    jitter(rnd, p[j++], 4, a / 2);
                }
                break;
            case 4:
                // At diff 2, draws 3 and 4 give x < 0, draws 1 and 2 give 1 and 0, and draw 0
                // gives 2, so the three branches get 2, 2 and 1 chances in 5.
                x = diff - rnd.nextInt(5);
                if (x < 0)
                {
                    // Lone balls at width/2 - 16 and width/2 - 6 on the centre line, around a pair
                    // at width/2 - 14.
                    p[j] = new Point2((width / 2) - 16, height / 2);
                    jitter(rnd, p[j++], 4, 4);
                    a = 2 + (rnd.nextDouble() * (height / 4));
                    p[j] = new Point2((width / 2) - 14, (height / 2) - a);
                    jitter(rnd, p[j++], 4, a / 2);
                    p[j] = new Point2((width / 2) - 14, (height / 2) + a);
                    jitter(rnd, p[j++], 4, a / 2);
                    p[j] = new Point2((width / 2) - 6, height / 2);
                    jitter(rnd, p[j++], 4, 4);
                }
                else if (x < 2)
                {
                    // Two pairs, at width/2 - 14 and width/2 - 7, each with its own freshly drawn
                    // a.
                    a = 2 + (rnd.nextDouble() * (height / 4));
                    p[j] = new Point2((width / 2) - 14, (height / 2) - a);
                    jitter(rnd, p[j++], 4, a / 2);
                    p[j] = new Point2((width / 2) - 14, (height / 2) + a);
                    jitter(rnd, p[j++], 4, a / 2);
                    a = 2 + (rnd.nextDouble() * (height / 4));
                    p[j] = new Point2((width / 2) - 7, (height / 2) - a);
                    jitter(rnd, p[j++], 4, a / 2);
                    p[j] = new Point2((width / 2) - 7, (height / 2) + a);
                    jitter(rnd, p[j++], 4, a / 2);
                }
                else
                {
                    // Lone balls at width/2 - 15 and width/2 - 8 on the centre line, then a pair
                    // at width/2 - 6.
                    p[j] = new Point2((width / 2) - 15, height / 2);
                    jitter(rnd, p[j++], 4, 4);
                    p[j] = new Point2((width / 2) - 8, height / 2);
                    jitter(rnd, p[j++], 4, 4);
                    a = 2 + (rnd.nextDouble() * (height / 4));
                    p[j] = new Point2((width / 2) - 6, (height / 2) - a);
                    jitter(rnd, p[j++], 4, a / 2);
                    p[j] = new Point2((width / 2) - 6, (height / 2) + a);
                    jitter(rnd, p[j++], 4, a / 2);
                }
                break;
            case 5:
                if (rnd.nextInt(5) > diff)
                {
                    p[j] = new Point2((width / 2) - 16, height / 2);
                    jitter(rnd, p[j++], 4, 4);
                    a = 2 + (rnd.nextDouble() * (height / 4));
                    p[j] = new Point2((width / 2) - 14, (height / 2) - a);
                    jitter(rnd, p[j++], 4, a / 2);
                    p[j] = new Point2((width / 2) - 14, (height / 2) + a);
                    jitter(rnd, p[j++], 4, a / 2);
                    a = 2 + (rnd.nextDouble() * (height / 4));
                    p[j] = new Point2((width / 2) - 6, (height / 2) - a);
                    jitter(rnd, p[j++], 4, a / 2);
                    p[j] = new Point2((width / 2) - 6, (height / 2) - a);
                    jitter(rnd, p[j++], 4, a / 2);
                }
                else
                {
                    a = 2 + (rnd.nextDouble() * (height / 4));
                    p[j] = new Point2((width / 2) - 14, (height / 2) - a);
                    jitter(rnd, p[j++], 4, a / 2);
                    p[j] = new Point2((width / 2) - 14, (height / 2) + a);
                    jitter(rnd, p[j++], 4, a / 2);
                    p[j] = new Point2((width / 2) - 8, height / 2);
                    jitter(rnd, p[j++], 4, 4);
                    a = 2 + (rnd.nextDouble() * (height / 4));
                    p[j] = new Point2((width / 2) - 6, (height / 2) - a);
                    jitter(rnd, p[j++], 4, a / 2);
                    p[j] = new Point2((width / 2) - 6, (height / 2) + a);
                    jitter(rnd, p[j++], 4, a / 2);
                }
                break;
        }

        return(p);
    }

    /**
     * row counts from 1: row 1 takes rackPoints[0..2] and row 2 takes [3..5]. Row 0, or a row past
     * the array's end, throws ArrayIndexOutOfBoundsException. Each point passes through copy()
     * before it is returned.
     */
    public Point2[] getRackRow(int row)
    {
        return(new Point2[] {rackPoints[(row * 3) - 3].copy(), rackPoints[(row * 3) - 2].copy(), rackPoints[(row * 3) - 1].copy()});
    }
}
