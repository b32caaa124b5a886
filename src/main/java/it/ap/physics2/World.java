package it.ap.physics2;

import it.ap.event.Dispatcher;
import it.ap.physics.Point2;
import it.ap.physics.Vector2;
import it.ap.shape.Cushion;
import it.ap.shape.Pocket;
import it.ap.shape.Region;
import it.ap.shape.Square;

/**
 * A level: the table, its teams and its rules, as the physics World loads them. Sides are
 * 0-based here.
 */
public interface World {

    /** Number of teams. */
    int getTeamCount();

    /** Whether a team left alone on the table scores. */
    boolean isLooping();

    /** Whether each half starts with the formation choice. */
    boolean hasFormationChoice();

    /** Moves per half. */
    int getStepLimit();

    /** Number of halves. */
    int getTurnLimit();

    /** Table width. */
    double getTableWidth();

    /** Table height. */
    double getTableHeight();

    Point2 getCuePosition();

    Dispatcher getDispatcher(int side);

    /** Goals at the start. */
    int getInitialGoals(int side);

    /** Drag moves for the whole match: World.load reads it once, and no half resets it. */
    int getDragMoves(int side);

    /** The formations, each a position per disk. */
    Point2[][] getFormations(int side);

    /** The mass, friction and size skills of each disk. */
    int[][] getSkills(int side);

    int[] getPalette(int side);

    int[] getDefaultPalette();

    /** The direction that separates a disk of the team from a body on the same spot. */
    Vector2 getSeparation(int team);

    /** How firmly a disk of the side holds the point p when overlaps are resolved. */
    int holdAt(Point2 p, int side);

    Pocket[] getPockets();

    Cushion[] getCushions();

    Square[] getSquares();

    Region[] getRegions();
}
