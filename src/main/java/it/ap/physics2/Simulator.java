package it.ap.physics2;

/**
 * What the engine thread (SearchThread) reports to and asks of the table it drives.
 */
public interface Simulator {

    /** 1 while the game runs, 3 to stop the engine. */
    int getTurn();

    /** True while the table shows a message the engine must wait for. */
    boolean isFinished();

    void restartLevel();

    void startLevel();

    /** Takes the table's write lock, waiting up to wait ms; true when it was taken. */
    boolean isPocketed(int wait);

    void unlockWrite();

    void moveCue(double width, double height);

    void addBody(int index, double minX, double minY, double maxX, double maxY);

    void addSegment(int index, double x, double y, double radius);

    void addBallIndexed(int index, double minX, double minY, double maxX, double maxY, int team);

    void setBallStateIndexed(int index, double minX, double minY, double maxX, double maxY, int team);

    void setBallState(int index, double minX, double minY, double maxX, double maxY);

    void addBall(int index, double x, double y, double radius, int team, int mass, int friction, int size);

    void setStatus(int index);

    void setPlayer(int index);

    void recordTurn(int group, boolean waiting, boolean choosing, int[] goals, int half, int move, int moves, int[] drags);

    void setPaused(boolean full);

    void reportError(Throwable error);
}
