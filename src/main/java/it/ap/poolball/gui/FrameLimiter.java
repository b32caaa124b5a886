/*
 * Paces a loop to a fixed period: start sets the base time once, and delay sleeps out whatever is
 * left of each period before it resets the base.
 */
package it.ap.poolball.gui;

public class FrameLimiter {
	
	private long startTime = 0;

	public void start() {
		if (startTime == 0)
			startTime = System.currentTimeMillis();
	}
	
	// nPeriod - delay length, msec
	public void delay(int nPeriod) {
		long currentTime = System.currentTimeMillis();
		// The deadline counts from the previous base, so time spent since then shortens the sleep.
		startTime += nPeriod;
		
		for (;;) {
			long delay = startTime - currentTime;
			if (currentTime < startTime) {
				try {
					Thread.sleep(delay);
					break;
				}
				catch (InterruptedException e) {
					currentTime = System.currentTimeMillis();
				}
			}
			else
				break;
		}
		
		startTime = System.currentTimeMillis();
	}
}
