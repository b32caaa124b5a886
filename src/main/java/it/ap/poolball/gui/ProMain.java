/*
 * Program entry point that passes its arguments straight to GameLauncher.startGame.
 */
package it.ap.poolball.gui;

public class ProMain {

    public static void main(String[] args) throws Exception {
        GameLauncher.startGame(args);
    }

}
