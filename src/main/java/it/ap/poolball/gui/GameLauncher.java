/*
 * Starts the game by initialising and configuring the ClassFactory singleton, reading the sound
 * and fullscreen switches, and installing a SoundEffects or plain StateListener as the current
 * state listener. It then finds a fullscreen-capable first screen and hands everything to
 * GameWindow.launch.
 */
package it.ap.poolball.gui;

import it.ap.state.StateHolder;
import it.ap.state.StateListener;
import it.ap.poolball.ClassFactory;
import it.ap.poolball.gui.sound.SoundEffects;
import it.ap.poolball.system.StealthDetector;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

public class GameLauncher {
    public static void startGame(String[] args) throws Exception {
        ClassFactory.getInstance().init();
        ClassFactory.getInstance().configure();

        // Each switch is on only when its system property equals "1" exactly.
        boolean fullScreen = "1".equals(System.getProperty("it.ap.poolball.fullscreen"));
        boolean sound = "1".equals(System.getProperty("it.ap.poolball.sound"));

        if (StealthDetector.isStealth()) {
            fullScreen = false;
        }

        StateHolder.setCurrent(sound ? new SoundEffects() : new StateListener());

        DisplayMode mode = null;
        GraphicsDevice dev = null;

        GraphicsDevice devz[] = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getScreenDevices();

        // Only the first screen device is considered, and its current display mode is kept so the
        // GUI thread can restore it on exit.
        if (devz.length > 0 && devz[0].isFullScreenSupported()) {
            mode = devz[0].getDisplayMode();
            dev = devz[0];
        }

        GameWindow.launch(null, fullScreen && dev != null, dev, mode);
    }
}
