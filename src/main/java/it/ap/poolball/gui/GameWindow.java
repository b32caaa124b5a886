/*
 * Hosts the active Widget in an AWT frame and drives it from a dedicated thread. launch starts a
 * thread named GUI that runs runLoop, which builds a windowed frame and, when a device is given,
 * an undecorated fullscreen frame. The loop then repeatedly calls onUpdate, render and a
 * FrameLimiter delay until requestExit sets finished. Mouse, key and window events arrive through
 * the listener methods, are turned into client-area coordinates or game key codes, and are
 * forwarded to the widget; any Throwable they raise is stored in loopError and rethrown by the
 * loop. bufferStrategy is shared between threads and is read or replaced only under bufferLock.
 */
package it.ap.poolball.gui;

import it.ap.physics.PhysicsSolver;
import it.ap.state.StateHolder;
import it.ap.poolball.gui.menu.MainMenu;
import it.ap.poolball.system.ErrorReporter;
import it.ap.poolball.system.StealthDetector;

import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferStrategy;

import javax.swing.JOptionPane;

public class GameWindow implements MouseListener, MouseMotionListener, KeyListener,
        WindowListener {
    /**
     * The frame that currently holds the listeners and buffer strategy, either windowedWindow or
     * fullScreenWindow; all inset and size queries use it.
     */
    private Window activeWindow;
    private Window windowedWindow;
    private Window fullScreenWindow;
    /**
     * Static, so it guards bufferStrategy for every GameWindow; render takes it to get graphics
     * and to flip, and setFullScreen and runLoop take it to replace the strategy.
     */
    private final static Object bufferLock = new Object();
    private BufferStrategy bufferStrategy;
    private boolean fullScreen;
    private GraphicsDevice graphicsDevice;
    /**
     * Remaining full-redraw ticks, armed and counted down by checkRefresh.
     */
    private int refreshCounter = 0;
    /**
     * Client size seen by the last render, used to detect resizes.
     */
    private int lastWidth;
    private int lastHeight;
    private Widget game = null;
    /**
     * Volatile because requestExit can run on the event thread through windowClosed while runLoop
     * polls the flag on the GUI thread.
     */
    private volatile boolean finished = false;
    /**
     * Index 0 tracks BUTTON1 and index 1 tracks BUTTON3; mousePressed sets them and mouseReleased
     * clears them, so move and drag events can report the held button.
     */
    private boolean[] buttonDown = new boolean[] { false, false };
    /**
     * Event handlers store errors here instead of letting them escape on the event thread; runLoop
     * checks it after each frame and ends by rethrowing it.
     */
    private Throwable loopError = null;

    /**
     * runLoop calls this before any listener is attached; it records both frames, picks the active
     * one and installs a new MainMenu widget bound to it.
     */
    public void initWindows(boolean fullScreen, GraphicsDevice graphicsDevice,
            Window windowedWindow, Window fullScreenWindow) {
        this.fullScreen = fullScreen;
        this.graphicsDevice = graphicsDevice;
        this.fullScreenWindow = fullScreenWindow;
        this.windowedWindow = windowedWindow;
        this.activeWindow = fullScreen ? fullScreenWindow : windowedWindow;

        // With game still null, destroyOld has nothing to destroy here, so setGame only shows and
        // redraws the menu.
        setGame(Widget.create(MainMenu.class.getName(), this, activeWindow), true);
    }

    public Widget getGame() {
        return game;
    }

    /**
     * Does nothing if the same widget is passed again. game must be non-null. The old widget is
     * hidden, and also gets onDestroy when destroyOld is true. The new widget is then shown and
     * redrawn.
     */
    public void setGame(Widget game, boolean destroyOld) {
        // The swap runs under the draw lock, so no frame draws the new widget before its onShow.
        game.lockDraw();
        try {
            if (game != this.game) {
                if (this.game != null) {
                    this.game.onHide();
                    if (destroyOld)
                        this.game.onDestroy();
                }

                this.game = game;
                game.onShow();
                this.game.redraw(true);
            }
        } finally {
            game.unlockDraw();
        }
    }

    public int getInsetTop() {
        return activeWindow.getInsets().top;
    }

    public int getInsetLeft() {
        return activeWindow.getInsets().left;
    }

    /**
     * Subtracts the side insets to get the drawable client width; an 800 pixel frame with insets
     * of 4 on each side gives 792.
     */
    public int getInnerWidth() {
        return activeWindow.getWidth() - activeWindow.getInsets().right
                - activeWindow.getInsets().left;
    }

    public int getInnerHeight() {
        return activeWindow.getHeight() - activeWindow.getInsets().top
                - activeWindow.getInsets().bottom;
    }

    /**
     * An error in this first redraw is stored for runLoop to rethrow rather than raised on the
     * event thread.
     */
    public void windowOpened(WindowEvent e) {
        try {
            game.redraw(true);
        } catch (Throwable t) {
            this.loopError = t;
        }
    }

    /**
     * Hiding and disposing the frame makes AWT send windowClosed, which destroys the widget and
     * ends the loop.
     */
    public void windowClosing(WindowEvent e) {
        activeWindow.setVisible(false);
        activeWindow.dispose();
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
        game.redraw(true);
    }

    public void windowActivated(WindowEvent e) {
        // Arms the periodic full redraws before asking for an immediate one.
        checkRefresh(true);
        game.redraw(true);
    }

    /**
     * Passing true arms ten refresh ticks and returns false. Passing false uses up one tick and
     * returns true while any are left. runLoop calls it at most once every second or so, so the
     * widget keeps getting redrawn in full for about ten seconds after activation.
     */
    private synchronized boolean checkRefresh(boolean startLoop) {
        // Synchronized because windowActivated calls this on the event thread while runLoop calls
        // it on the GUI thread.
        if (startLoop) {
            refreshCounter = 10;
        } else if (refreshCounter > 0) {
            refreshCounter--;
            return true;
        }

        return false;
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
        game.onDestroy();
        // runLoop leaves its loop at the next check of finished.
        requestExit();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
        try {
            game.onMouseEntered();
        } catch (Throwable t) {
            this.loopError = t;
        }
    }

    public void mouseExited(MouseEvent e) {
        try {
            game.onMouseExited();
        } catch (Throwable t) {
            this.loopError = t;
        }
    }

    /**
     * The left button wins when both are held: btn is 1 for BUTTON1, 2 for BUTTON3 and 0 when
     * neither is down. Coordinates are shifted by the insets, so (0,0) is the top-left corner of
     * the client area.
     */
    public void mouseDragged(MouseEvent e) {
        int btn = 0;
        if (buttonDown[0])
            btn = 1;
        else if (buttonDown[1])
            btn = 2;

        try {
            game.onMouseDragged(btn, e.getX() - this.getInsetLeft(), e.getY() - this.getInsetTop());
        } catch (Throwable t) {
            this.loopError = t;
        }
    }

    public void mouseReleased(MouseEvent e) {
        int btn = 0;

        // Buttons other than BUTTON1 and BUTTON3 are forwarded with btn 0 and leave buttonDown
        // unchanged.
        if (e.getButton() == MouseEvent.BUTTON1) {
            btn = 1;
            buttonDown[0] = false;
        } else if (e.getButton() == MouseEvent.BUTTON3) {
            btn = 2;
            buttonDown[1] = false;
        }

        try {
            game.onMouseReleased(btn, e.getX() - this.getInsetLeft(), e.getY() - this.getInsetTop());
        } catch (Throwable t) {
            this.loopError = t;
        }
    }

    /**
     * Plain moves also go through onMouseDragged with the same held-button logic, so the widget
     * sees btn 0 when no tracked button is down.
     */
    public void mouseMoved(MouseEvent e) {
        int btn = 0;
        if (buttonDown[0])
            btn = 1;
        else if (buttonDown[1])
            btn = 2;

        try {
            game.onMouseDragged(btn, e.getX() - this.getInsetLeft(), e.getY() - this.getInsetTop());
        } catch (Throwable t) {
            this.loopError = t;
        }
    }

    public void mousePressed(MouseEvent e) {
        Point pt = e.getPoint();
        int btn = 0;

        if (e.getButton() == MouseEvent.BUTTON1) {
            btn = 1;
            buttonDown[0] = true;
        } else if (e.getButton() == MouseEvent.BUTTON3) {
            btn = 2;
            buttonDown[1] = true;
        }

        try {
            // Uses the event point shifted by the insets, as the other mouse handlers do.
            game.onMousePressed(btn, pt.x - this.getInsetLeft(), pt.y - this.getInsetTop());
        } catch (Throwable t) {
            this.loopError = t;
        }
    }

    // Maps an AWT key event to the game's key code, or -1 if the key is not handled.
    private int mapKey(KeyEvent e) {
        // Key codes are tested before characters, and space, plus and minus before the general
        // printable check, so those three get the fixed codes 8, 7 and 6 rather than
        // Widget.encodeKey; VK_UP, for example, yields 1.
        int m = -1;

        if (e.getKeyCode() == KeyEvent.VK_UP)
            m = 1;
        else if (e.getKeyCode() == KeyEvent.VK_LEFT)
            m = 3;
        else if (e.getKeyCode() == KeyEvent.VK_DOWN)
            m = 2;
        else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
            m = 4;
        else if (e.getKeyCode() == KeyEvent.VK_ENTER)
            m = 5;
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            m = 9;
        else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
            m = 11;
        else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP)
            m = 10;
        else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
            m = 12;
        else if (e.getKeyChar() == ' ')
            m = 8;
        else if (e.getKeyChar() == '+')
            m = 7;
        else if (e.getKeyChar() == '-')
            m = 6;
        else if (Widget.isPrintable(e.getKeyChar()))
            m = Widget.encodeKey(e.getKeyChar());

        return m;
    }

    public void keyReleased(KeyEvent e) {
        int m = mapKey(e);

        // Unmapped keys (-1) are not forwarded to the widget.
        if (m != -1) {
            try {
                game.onKeyReleased(m);
            } catch (Throwable t) {
                this.loopError = t;
            }
        }
    }

    public void keyPressed(KeyEvent e) {
        int m = mapKey(e);

        if (m != -1) {
            try {
                game.onKeyPressed(m);
            } catch (Throwable t) {
                this.loopError = t;
            }
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void render() {
        // While the frame is hidden, nothing is drawn and the size check is skipped, so a resize
        // is noticed on the first frame after the frame shows again.
        if (!activeWindow.isShowing())
            return;

        // A change in client size triggers one onResize before drawing. Because lastWidth and
        // lastHeight start at 0, the first visible frame also triggers it.
        if (lastHeight != this.getInnerHeight() || lastWidth != this.getInnerWidth()) {
            lastHeight = this.getInnerHeight();
            lastWidth = this.getInnerWidth();
            game.onResize();
        }

        // Only a dirty widget is drawn; otherwise the buffer is neither drawn to nor flipped.
        if (game.isDirty()) {
            Graphics g = null;

            try {
                synchronized (bufferLock) {
                    if (bufferStrategy != null) {
                        // If the back buffer's contents were lost, the widget is asked for a full
                        // repaint before drawing.
                        if (bufferStrategy.contentsLost())
                            game.requestRepaint();
                        g = bufferStrategy.getDrawGraphics();
                    }
                }

                // g stays null while no buffer strategy has been set, and drawing is skipped.
                if (g != null) {
                    Graphics2D g2 = (Graphics2D) g;
                    // Moves the origin past the window decorations so the widget draws in client
                    // coordinates.
                    g2.translate(getInsetLeft(), getInsetTop());
                    // game is read again under the draw lock, so a screen replaced while this
                    // thread waited for the lock is not drawn.
                    game.lockDraw();
                    try {
                        game.render((Graphics2D) g);
                    } finally {
                        game.unlockDraw();
                    }
                }

                // The flip is done under bufferLock so it cannot interleave with a strategy swap;
                // an IllegalStateException from show is ignored.
                synchronized (bufferLock) {
                    try {
                        bufferStrategy.show();
                    } catch (IllegalStateException e) {
                    }
                }
            } finally {
                // The graphics from getDrawGraphics is disposed even when rendering throws.
                if (g != null)
                    g.dispose();
            }
        }
    }

    /**
     * Returns true only when the mode actually changed. It returns false when
     * StealthDetector.isStealth() is true, when the requested mode is already active, or when
     * fullscreen is requested without a fullscreen frame or a supporting device.
     */
    public boolean setFullScreen(boolean fullScreenMode) {
        boolean res = false;
        if (StealthDetector.isStealth())
            return res;

        if (fullScreenMode != fullScreen) {
            if (fullScreenMode) {
                if (fullScreenWindow != null && graphicsDevice != null
                        && graphicsDevice.isFullScreenSupported()) {
                    // drawLockedHere is true when this thread does not already hold the draw lock,
                    // so the lock is taken and released here only then and a caller that already
                    // holds it is not affected.
                    boolean drawLockedHere = !game.isDrawLockedHere();

                    if (drawLockedHere)
                        game.lockDraw();

                    try {
                        // Listeners move with the active frame so events arrive only from the
                        // visible one, and the widget's window reference is updated to match.
                        removeListeners(activeWindow, this);
                        activeWindow = fullScreenWindow;
                        addListeners(activeWindow, this);
                        game.window = activeWindow;
                        windowedWindow.setVisible(false);
                        fullScreenWindow.setVisible(true);
                        fullScreenWindow.toFront();
                        // The newly shown frame gets its own two-buffer strategy, published under
                        // bufferLock so render never uses the old frame's strategy after the swap.
                        fullScreenWindow.createBufferStrategy(2);
                        synchronized (bufferLock) {
                            bufferStrategy = fullScreenWindow.getBufferStrategy();
                        }
                        // Exclusive mode is entered after the strategy exists, and onResize lets
                        // the widget adapt to the display size.
                        graphicsDevice.setFullScreenWindow(activeWindow);
                        fullScreen = true;
                        res = true;
                        game.onResize();
                    } finally {
                        if (drawLockedHere)
                            game.unlockDraw();
                    }
                }
            } else {
                boolean drawLockedHere = !game.isDrawLockedHere();

                if (drawLockedHere)
                    game.lockDraw();

                try {
                    // Exclusive mode is left before the fullscreen frame is hidden and the
                    // windowed frame restored.
                    graphicsDevice.setFullScreenWindow(null);
                    removeListeners(activeWindow, this);
                    activeWindow = windowedWindow;
                    addListeners(activeWindow, this);
                    game.window = activeWindow;
                    fullScreenWindow.setVisible(false);
                    windowedWindow.setVisible(true);
                    windowedWindow.toFront();
                    windowedWindow.createBufferStrategy(2);
                    synchronized (bufferLock) {
                        bufferStrategy = windowedWindow.getBufferStrategy();
                    }
                    fullScreen = false;
                    res = true;
                    game.onResize();
                } finally {
                    if (drawLockedHere)
                        game.unlockDraw();
                }
            }
        }

        return res;
    }

    public void requestExit() {
        finished = true;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * All four listener kinds are attached as a set, and removeListeners detaches the same set.
     */
    private static void addListeners(Window wnd, GameWindow gameWindow) {
        wnd.addMouseListener(gameWindow);
        wnd.addMouseMotionListener(gameWindow);
        wnd.addWindowListener(gameWindow);
        wnd.addKeyListener(gameWindow);
    }

    private static void removeListeners(Window wnd, GameWindow gameWindow) {
        wnd.removeMouseListener(gameWindow);
        wnd.removeMouseMotionListener(gameWindow);
        wnd.removeWindowListener(gameWindow);
        wnd.removeKeyListener(gameWindow);
    }

    /**
     * Creates both frames, shows the chosen one and runs the update and render loop on the calling
     * thread until finished. Both frames are disposed whether the loop ends normally or by an
     * exception.
     */
    private static void runLoop(GameWindow gameWindow, boolean fullScreen, GraphicsDevice dev) {
        Frame wnd = null, fscrWnd = null;

        try {
            wnd = new Frame("PoolBall");
            // When StealthDetector.isStealth() is true, the windowed frame is small (200 by 120)
            // and resizable; otherwise it is fixed at 800 by 600.
            if (StealthDetector.isStealth()) {
                wnd.setResizable(true);
                wnd.setSize(200, 120);
            } else {
                wnd.setResizable(false);
                wnd.setSize(800, 600);
            }
            // The fullscreen frame exists only when a device is given, and it is sized to that
            // device's current display mode.
            if (dev != null) {
                fscrWnd = new Frame("PoolBall");
                fscrWnd.setUndecorated(true);
                DisplayMode dm = dev.getDisplayMode();
                fscrWnd.setSize(dm.getWidth(), dm.getHeight());
            }

            gameWindow.initWindows(fullScreen, dev, wnd, fscrWnd);

            // GameLauncher requests fullscreen only together with a non-null dev, so on that call
            // path fscrWnd exists in this branch.
            if (fullScreen) {
                addListeners(fscrWnd, gameWindow);
                fscrWnd.setVisible(true);
                dev.setFullScreenWindow(fscrWnd);
                fscrWnd.createBufferStrategy(2);
                synchronized (bufferLock) {
                    gameWindow.bufferStrategy = fscrWnd.getBufferStrategy();
                }
            } else {
                addListeners(wnd, gameWindow);
                wnd.setVisible(true);
                wnd.createBufferStrategy(2);
                synchronized (bufferLock) {
                    gameWindow.bufferStrategy = wnd.getBufferStrategy();
                }
            }

            FrameLimiter fl = new FrameLimiter();
            fl.start();
            // Forces a first full redraw once the buffer strategy is in place.
            gameWindow.game.redraw(true);

            long prevTimeCV = System.currentTimeMillis();

            while (!gameWindow.finished) {
                gameWindow.game.onUpdate();

                long timeCV = System.currentTimeMillis();

                // Once more than a second has passed, checkRefresh uses up a tick armed by
                // windowActivated and, while ticks remain, forces a full redraw; ten ticks give
                // about ten such redraws.
                if (timeCV - prevTimeCV > 1000) {
                    if (gameWindow.checkRefresh(false))
                        gameWindow.game.redraw(true);

                    prevTimeCV = timeCV;
                }

                gameWindow.render();
                fl.delay(15);

                // Errors stored by event handlers end the loop here, wrapped in a RuntimeException
                // that the launch thread reports.
                if (gameWindow.loopError != null) {
                    throw new RuntimeException("Event handling error", gameWindow.loopError);
                }
            }

            // Reached only on a normal exit, after finished was set.
            gameWindow.game.onDestroy();
        } finally {
            if (wnd != null) {
                wnd.setVisible(false);
                wnd.dispose();
            }

            if (fscrWnd != null) {
                fscrWnd.setVisible(false);
                fscrWnd.dispose();
            }
        }

    }

    public static void launch(PhysicsSolver physics, final boolean fullScreen,
            final GraphicsDevice dev, final DisplayMode mode) {
        final GameWindow gameWindow = new GameWindow();

        // launch returns at once; all window work happens on this thread, named GUI.
        Thread guiThread = new Thread(new Runnable() {
            public void run() {
                Throwable er = null;
                try {
                    Thread.currentThread().setName("GUI");
                    runLoop(gameWindow, fullScreen, dev);
                } catch (Throwable e) {
                    // Any failure, including a rethrown loopError, is reported and remembered for
                    // the dialog below.
                    ErrorReporter.report(e);
                    er = e;
                } finally {
                    try {
                        // When a display mode was captured, it is restored and exclusive mode
                        // released; an UnsupportedOperationException from setDisplayMode is
                        // ignored, and setFullScreenWindow(null) still runs.
                        if (mode != null && dev != null) {
                            try {
                                dev.setDisplayMode(mode);
                            } catch (UnsupportedOperationException e) {
                            } finally {
                                dev.setFullScreenWindow(null);
                            }
                        }
                    } finally {
                        // The current state listener's onExit runs after cleanup, even if
                        // restoring the display fails.
                        StateHolder.getCurrent().onExit();
                    }
                }

                // The error dialog appears only after the windows are disposed and the display
                // restored.
                if (er != null) {
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "Sorry, but an unexpected error has occurred and PoolBall has been closed.",
                                    "ERROR", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        guiThread.start();
    }

}
