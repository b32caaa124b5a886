/*
 * Plays overlapping sound effects through one 44.1 kHz 16-bit stereo output line. enqueue and stop
 * are called from other threads and reach the worker through the synchronized pending list. run,
 * on the worker thread, preloads every listed resource into a byte cache, opens the line and
 * loops. Each pass moves pending paths into decoded streams whose format matches, reads up to 10
 * ms from each, sums them into one buffer and writes it. After stop the loop ends and the streams
 * and line are closed.
 */
package it.ap.poolball.gui.sound;

import it.ap.poolball.system.ErrorReporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

public class SoundMixer implements Runnable {
	
	//  Audio sources
	
	private String[] sounds;
	/**
	 * Keyed by resource path and used only from the worker thread, through preloadAll and
	 * mixPending.
	 */
	private HashMap<String, byte[]> cache = new HashMap<String, byte[]>();
	
	//  Audio mix output

	private volatile boolean running = true;

	//  Sound effects
	
	private ArrayList<String> pending = new ArrayList<String>();
	
	//  Mixer worker
	
	private ArrayList<AudioInputStream> streams = new ArrayList<AudioInputStream>();	

	
	public SoundMixer(String[] soundPaths) {
		sounds = soundPaths;
	}
	
	public void stop() {
		running = false;
		// Clearing drops sounds not yet started, and the notify wakes a worker blocked in
		// mixPending so it can return and see running false.
		synchronized (pending) {
			pending.clear();
			pending.notify();
		}
	}
	
	private byte[] loadBytes(String url) {
		if (!cache.containsKey(url)) {
			byte[] data = new byte[4096];
			InputStream in = null;
			ByteArrayOutputStream out = null;
			try {
				in = this.getClass().getResourceAsStream(url);
				out = new ByteArrayOutputStream();
				int got;
				// Copies the resource in 4096-byte chunks until read reports no more bytes; the
				// whole file is then cached so later calls skip the read.
				do {
					got = in.read(data, 0, data.length);
					if (got > 0) {
						out.write(data, 0, got);
					}
				} while (got > 0);
				cache.put(url, out.toByteArray());
			} catch (IOException e) {
				ErrorReporter.report(e);
				// A failed read returns null and caches nothing, so the next request for that path
				// tries again.
				return null;
			} finally {
				if (in != null) {
					try { in.close(); } catch (IOException e) { }
				}
				if (out != null) {
					try { out.close(); } catch (IOException e) { }
				}
			}
		}
		return cache.get(url);
	}
	
	/**
	 * Loads sample audio data from JAR into the data cache
	 */
	private void preloadAll() {
		for (String url : sounds) {
			loadBytes(url);
		}
	}
	
	public void enqueue(String url) {
		synchronized (pending) {
			pending.add(url);
			pending.notify();
		}
	}
	
	private boolean formatsMatch(AudioFormat f1, AudioFormat f2) {
		return f1.matches(f2);
	}
	
	/**
	 * Moves queued paths into playing streams. With wait true it blocks until enqueue or stop
	 * notifies. It returns false only when the queue was empty and waiting was not allowed or the
	 * mixer is stopped, or when the wait was interrupted.
	 */
	private boolean mixPending(AudioFormat outfmt, boolean wait) {
		String[] filesToAdd;
		boolean skip = false;
		synchronized (pending) {
			if (pending.size() == 0) {
				if (!wait || !running)
					return false;
				try {
					// There is only one wait: a wake-up with the list still empty goes on with an
					// empty batch and returns true.
					pending.wait();
				} catch (InterruptedException e) {
					skip = true;
				}
			}
			if (!skip) {
				filesToAdd = pending.toArray(new String[pending.size()]);
				pending.clear();
			} else {
				return false;
			}
		}
		for (String url : filesToAdd) {
			if (url == null)
				continue;
			byte[] source = loadBytes(url);
			if (source != null) {
				InputStream is = new ByteArrayInputStream(source);
				AudioInputStream ais;
				try {
					ais = AudioSystem.getAudioInputStream(is);
					// Streams in any other format are closed and skipped, since mixing treats all
					// bytes as 16-bit little-endian stereo samples.
					if (formatsMatch(ais.getFormat(), outfmt)) {
						streams.add(ais);
					} else {
						ais.close();
					}					
				} catch (UnsupportedAudioFileException e) {
					ErrorReporter.report(e);
				} catch (IOException e) {
					ErrorReporter.report(e);
				}				
			}
		}
		return true;
	}

	private static int mixInto(byte[] target, int targetLong, byte[] source, int sourceLong) {
		int max = sourceLong;
		// Two bytes per sample. Each source sample is halved and added to the target, which counts
		// as zero past targetLong; e.g. target 1000 plus source 600 stores 1300. The return is the
		// longer length, so a short stream does not shorten the buffer.
		for (int i = 0; i < max; i += 2) {
			byte targetB1 = (byte) ((i < targetLong) ? target[i] : 0);
			byte targetB2 = (byte) ((i < targetLong) ? target[i+1] : 0);
			short targetS = (short) ((targetB1 & 0xFF) | (targetB2 << 8));
			short sourceS = (short) ((source[i] & 0xFF) | (source[i+1] << 8));
			int mixed = targetS + (sourceS >>> 1);
			target[i] = (byte) (mixed & 0xFF);
			target[i+1] = (byte) ((mixed & 0xFF00) >> 8);
		}
		if (max > targetLong)
			return max;
		return targetLong;
	}

	private void mixLoop(SourceDataLine out, AudioFormat outfmt) {
		long mixer_written = 0;
		while (running) {
			int size;
			
			// Wait for a sound effect to be enqueued if nothing is playing,
			// or for the line to catch up if enough audio is buffered
			do {
				try { Thread.sleep(1); } catch (InterruptedException e) { }
				size = streams.size();
				// When nothing is playing, mixPending waits for a request, and a successful return
				// breaks out to mix what it added. While streams play it only collects requests
				// without blocking, and the loop sleeps in 1 ms steps while written audio is more
				// than 5000 frames (about 113 ms) ahead of the line.
				if (mixPending(outfmt, size == 0) && size == 0)
					break;
			} while(running && (size == 0 || mixer_written - out.getLongFramePosition() > 5000));

			if (!running)
				break;
			
			// Mix the effects into one stream
			ArrayList<AudioInputStream> dead = new ArrayList<AudioInputStream>();
			int mixedLong = 0;
			// 10 ms of 16-bit stereo audio at 44.1 kHz
			byte stereoSample[] = new byte[1764];
			for (AudioInputStream str : streams) {
				try {
					// A stream with nothing available or at end of data is closed and collected,
					// then removed after the loop, because removing during the for-each would
					// break the iteration.
					if (str.available() > 0) {
						byte subSample[] = new byte[stereoSample.length];
						int byw = str.read(subSample, 0, subSample.length);
						if (byw >= 0) {
							mixedLong = mixInto(stereoSample, mixedLong, subSample, byw);
						} else {
							str.close();
							dead.add(str);
						}
					} else {
						str.close();
						dead.add(str);
					}
				} catch (IOException e) {
					ErrorReporter.report(e);
					return;
				}
			}
						
			// Write mixed audio to sound card
			if (mixedLong > 0) {
				// Four bytes per stereo frame, so a full 1764-byte buffer adds 441 frames toward
				// the lag check.
				mixer_written += mixedLong / 4;
				out.write(stereoSample, 0, mixedLong);
			}
			
			for (AudioInputStream def : dead) {
				streams.remove(def);
			}
		}
		Iterator<AudioInputStream> it = streams.iterator();
		while (it.hasNext()) {
			AudioInputStream str = it.next();
			try {
				str.close();
			} catch (IOException e) { 
			}
		}
	}
	
	public void run() {
		preloadAll();
		
		SourceDataLine out = null;
		AudioFormat outfmt = null;
		try {			
			float sampleRate = 44100;
			int sampleSizeInBits = 16;
			int channels = 2;
			boolean signed = true;
			boolean bigEndian = false;			
			outfmt = new AudioFormat(sampleRate, sampleSizeInBits, channels, signed, bigEndian);
			
			out = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, outfmt));
			out.open(outfmt);
			out.start();
			
			mixLoop(out, outfmt);
		} catch (LineUnavailableException e) {
			ErrorReporter.report(e);
		} finally {
			if (out != null) {
				// drain lets buffered audio finish playing before the line is closed.
				out.drain();
				out.close();
			}
		}		
	}
	
}
