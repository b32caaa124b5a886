package it.ap.poolball.gui;

public class CoordinateScaler implements Geometry {
    private Widget game;

    public CoordinateScaler(Widget game) {
        this.game = game;
    }

    /**
     * easeOut is the inverse of easeIn: 0.25 becomes 2.5 and then 0.25 again. easeInOut and
     * easeOutBounce both behave exactly like easeIn.
     */
    public double easeIn(double st) {
        return st * 10.0;
    }

    public double easeOut(double st) {
        return st / 10.0;
    }

    public double easeInOut(double st) {
        return easeIn(st);
    }

    public double easeOutBounce(double st) {
        return easeIn(st);
    }

    public int getWidth() {
        return game.getStageWidth();
    }

    public int getHeight() {
        return game.getStageHeight();
    }
}
