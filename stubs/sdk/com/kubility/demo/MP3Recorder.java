/*
 * Stand-in for the MP3 recorder (microphone and encoder). start(path) creates the file and, while
 * recording, a thread writes one silent MP3 frame (8000 Hz mono, 8 kbit/s, 576 samples) to it
 * each frame time; stop() ends the recording and closes the file.
 */
package com.kubility.demo;

import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

	/** frame header: MPEG 2.5 layer III, no CRC, 8 kbit/s, 8000 Hz, mono; the rest of the frame is zero */
	private static final byte[] SILENT_FRAME = new byte[72];
	static {
		SILENT_FRAME[0] = (byte) 0xFF;
		SILENT_FRAME[1] = (byte) 0xE3;
		SILENT_FRAME[2] = (byte) 0x18;
		SILENT_FRAME[3] = (byte) 0xC0;
	}

	private int sampleRate;
	private volatile boolean recording;
	private Thread thread;

	public MP3Recorder(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void start(String path) {
		if (recording) {
			return;
		}
		final FileOutputStream out;
		try {
			out = new FileOutputStream(path);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		recording = true;
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					while (recording) {
						out.write(SILENT_FRAME);
						try {
							Thread.sleep(576 * 1000L / sampleRate);
						} catch (InterruptedException e) {
							// stop() wakes the thread
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					recording = false;
				} finally {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}

	/** Ends the recording; the file is complete when it returns. */
	public void stop() {
		recording = false;
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
	}

	public boolean isRecording() {
		return recording;
	}
}
