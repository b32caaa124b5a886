/*
 * Keeps one global StateListener: setCurrent calls onExit on the previous listener and then
 * onEnter on the new one, and class loading installs a plain StateListener, so getCurrent has a
 * listener from first use.
 */
package it.ap.state;

public class StateHolder {

    private static StateListener current = null;

    static {
        setCurrent(new StateListener());
    }

    public static void setCurrent(StateListener listener) {
        if (current != null) {
            current.onExit();
        }

        current = listener;
        current.onEnter();
    }

    public static StateListener getCurrent() {
        return current;
    }
}
