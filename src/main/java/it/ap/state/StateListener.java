/*
 * Base listener whose hooks all do nothing, so subclasses override only the events they handle;
 * StateHolder calls onEnter and onExit when it switches the current listener, and the other hooks
 * wait for callers to trigger them.
 */
package it.ap.state;

public class StateListener {
    public void onEnter() {
    }

    public void onExit() {
    }

    public void notifyHover() {
    }

    public void notifySelect() {
    }

    public void onResume() {
    }

    public void notifyPress() {
    }

    public void onClear() {
    }

    public void playTurnEnd() {
    }

    public void playCuePocketed() {
    }

    public void onUpdate() {
    }

    public void onDraw() {
    }

    public void playBallCollision(int strength) {
    }

    public void playCushionHit(){
    }

    public void onEnd(){
    }

    public void playBallPocketed(){
    }

}
