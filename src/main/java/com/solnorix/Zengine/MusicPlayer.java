/*
 * Plays one sound at a time through a single static MediaPlayer. The sound arrives as an
 * InputStream, either isMusic or the stream passed to playSound1; it is copied into a new temp
 * file, and the player is prepared from that path. stop() closes the stream, releases the player
 * and nulls both, which lets the next play call build a fresh player.
 */
package com.solnorix.Zengine;

import android.media.MediaPlayer;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MusicPlayer {
	private static MediaPlayer player = null;

	public static InputStream isMusic;

	public static void pause() {
		if (player != null) {
			if (player.isPlaying()) {
				try {
					player.stop();
				} catch (Exception ex) {
				}
			}
		}
	}

	public static int playSound(int count, int delay, String sound) {
		try {
			// Does nothing while a player exists or when no stream is set, so callers set isMusic
			// and stop any previous sound first.
			if (player == null && isMusic != null) {
				File file = File.createTempFile("mediaplayertmp", "temp");
				String path = file.getAbsolutePath();
				FileOutputStream out = new FileOutputStream(file);
				BufferedOutputStream bufferedOutput = new BufferedOutputStream(
						out);
				byte[] buffer = new byte[128];
				int byteRead = 0;
				while ((byteRead = isMusic.read(buffer)) > 0) {
					bufferedOutput.write(buffer, 0, byteRead);
				}
				bufferedOutput.close();
				player = new MediaPlayer();
				player.setDataSource(path);
				player.prepare();
				// A delay above 1 turns on looping. The count is returned unchanged.
				if (delay > 1)
					player.setLooping(true);
				else
					player.setLooping(false);
				player.start();
			}
		} catch (Exception ex) {
			stop();
			System.out.println(ex.toString());
		}
		return count;
	}

	public static void playSound1(DataInputStream ins, int count, String sound) {
		int loop = 1;
		// Stopping first clears the player, so the new stream can replace whatever is playing.
		stop();
		try {
			if (isMusic != null)
				isMusic = null;
			isMusic = ins;
			if (player == null && isMusic != null) {
				File file = File.createTempFile("mediaplayertmp", "temp");
				String path = file.getAbsolutePath();
				FileOutputStream out = new FileOutputStream(file);
				BufferedOutputStream bufferedOutput = new BufferedOutputStream(
						out);
				byte[] buffer = new byte[128];
				int byteRead = 0;
				while ((byteRead = ins.read(buffer)) > 0) {
					bufferedOutput.write(buffer, 0, byteRead);
				}
				bufferedOutput.close();
				player = new MediaPlayer();
				player.setDataSource(path);
				player.prepare();
				if (count == 0)
					loop = 999;
				if (loop == 0)
					player.setLooping(true);
				else
					player.setLooping(false);
				player.start();

			}
		} catch (Exception ex) {
			System.out.println("12346jjggjf::::::::::::::" + ex.toString());
		}
	}

	/**
	 * The int is widened to float and applied to both channels, but only while the sound is
	 * playing.
	 */
	public static void setVolume(int value) {
		if (player != null) {
			if (player.isPlaying()) {
				player.setVolume(value, value);
			}
		}
	}

	public static void start() {
		if (player != null) {
			if (player.isPlaying()) {
				try {
					player.start();
				} catch (Exception ex) {
				}
			}
		}
	}

	public static void stop() {
		try {
			if (null != player && player.isPlaying()) {
				player.stop();
			}
			if (isMusic != null) {
				isMusic.close();

			}
		} catch (Exception ex) {

		} finally {

			// The reset runs in finally, so it happens even when stop or close throws.
			isMusic = null;
			if (player != null)
				player.release();
			player = null;
		}

	}

}
