package it.ap.physics2;

/**
 * What the engine thread (SearchThread) reports to and asks of the table it drives.
 */
public interface Simulator {

    /** 1 while the game runs, 3 to stop the engine. */
    int getGameState();

    /** True while the table shows a message the engine must wait for. */
    boolean isBusy();

    void showGameOver();

    void showTurnOver();

    /** Takes the table's write lock, computerTurn up to wait ms; true when it was taken. */
    boolean tryLockWrite(int wait);

    void unlockWrite();

    void setTableSize(double width, double height);

    void addRectMarking(int index, double minX, double minY, double maxX, double maxY);

    void addCircleMarking(int index, double x, double y, double radius);

    void addScoreArea(int index, double minX, double minY, double maxX, double maxY, int team);

    void addControlArea(int index, double minX, double minY, double maxX, double maxY, int team);

    void addWall(int index, double minX, double minY, double maxX, double maxY);

    void updateBody(int index, double x, double y, double radius, int team, int mass, int friction, int size);

    void removeBody(int index);

    void pocketBody(int index);

    void recordTurn(int group, boolean computerTurn, boolean choosing, int[] goals, int half, int move, int moves, int[] drags);

    void redraw(boolean full);

    void reportError(Throwable error);
}
