/*
 * Maps game state events to sound effect files and queues each path on a single SoundMixer. The
 * mixer plays them on its own thread named Sound. The mixer is built lazily and then reused.
 * startThread starts a new thread for it whenever none is alive, so any sound request first makes
 * sure a worker exists.
 */
package it.ap.poolball.gui.sound;

import it.ap.state.StateListener;

public class SoundEffects extends StateListener {
	
	private SoundMixer mixer = null;
	private Thread thread = null;
	
	private void startThread() {
		if (thread != null && thread.isAlive())
			return;
		
		// Every path played below is listed here too, so the mixer's run can preload them all
		// before the first sound is mixed.
		if (mixer == null)
			mixer = new SoundMixer(new String[] {
					"/snd16/crowdcheer.wav", "/snd16/zap.wav", "/snd16/turn.wav", "/snd16/but1.wav",
					"/snd16/but2.wav", "/snd16/bbhit.wav", "/snd16/bbhit_2.wav", "/snd16/bbhit_3.wav",
					"/snd16/bwhit.wav" });
		
		thread = new Thread(mixer);
		thread.setName("Sound");
		thread.start();
	}

	@Override public void playBallPocketed() { playFile("/snd16/zap.wav"); }
	@Override public void onDraw() { }
	@Override public void onEnd() { playFile("/snd16/zap.wav"); }	
	@Override public void onEnter() { startThread(); }
	@Override public void onExit() { mixer.stop(); }
		
	private void playFile(String path) {
		startThread();
		mixer.enqueue(path);
	}

	@Override
	public void playTurnEnd() { playFile("/snd16/turn.wav"); }

	@Override
	public void playBallCollision(int rating) {
		// Ratings below 1 play nothing; e.g. rating 3 picks bbhit_2 and rating 5 picks bbhit.
		if (rating >= 1 && rating < 2) 
			playFile("/snd16/bbhit_3.wav"); 
		else if (rating >= 2 && rating < 4)
			playFile("/snd16/bbhit_2.wav");
		else if (rating >= 4)
			playFile("/snd16/bbhit.wav");
	}

	@Override public void onClear() { }
	@Override public void playCushionHit() { playFile("/snd16/bwhit.wav"); }
	@Override public void notifySelect() { playFile("/snd16/but1.wav"); }
	@Override public void notifyPress() { playFile("/snd16/but2.wav"); }
	@Override public void onResume() { }
	@Override public void playCuePocketed() { playFile("/snd16/crowdcheer.wav"); }
	@Override public void notifyHover() { }
	@Override public void onUpdate() { }
}
