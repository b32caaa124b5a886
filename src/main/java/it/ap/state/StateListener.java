package it.ap.state;

/**
 * Every hook is a no-op, so subclasses override only the hooks they need, and StateHolder can use
 * this class as its default.
 */
public class StateListener {
    public void onEnter() {
    }

    public void onExit() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onReset() {
    }

    public void onClear() {
    }

    public void onHide() {
    }

    public void onShow() {
    }

    public void onUpdate() {
    }

    public void onDraw() {
    }

    public void onIndex(int index) {
    }

    public void onLoad(){
    }

    public void onEnd(){
    }

    public void onDone(){
    }

}
