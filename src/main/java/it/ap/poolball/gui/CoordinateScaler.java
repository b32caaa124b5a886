package it.ap.poolball.gui;

public class CoordinateScaler implements Geometry {
    private Widget game;

    public CoordinateScaler(Widget game) {
        this.game = game;
    }

    /**
     * fromScreenLength is the inverse of toScreenLength: 0.25 becomes 2.5 and then 0.25 again.
     * toScreenX and toScreenY both behave exactly like toScreenLength.
     */
    public double toScreenLength(double st) {
        return st * 10.0;
    }

    public double fromScreenLength(double st) {
        return st / 10.0;
    }

    public double toScreenX(double st) {
        return toScreenLength(st);
    }

    public double toScreenY(double st) {
        return toScreenLength(st);
    }

    public int getWidth() {
        return game.getStageWidth();
    }

    public int getHeight() {
        return game.getStageHeight();
    }
}
