/*
 * Plays a sound by first copying the whole input stream into the app-private file
 * comictmpsound.wav, after deleting any earlier copy. It then opens a MediaPlayer on that file's
 * descriptor and prepares it synchronously, and the mime argument is not used. Failures are
 * printed and swallowed, so player stays null if the file cannot be opened; start, stop and
 * release check for that, but addListener does not. Each registered listener gets a "stopped"
 * event when playback completes.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class MediaSoundPlayer implements SoundPlayer, MediaPlayer.OnCompletionListener {

	private static int defaultVolume = 100;
	private Vector listeners;
	public MediaPlayer player;

	@Override
	public ResourceEntry lookup(String resource) {
		return null;
	}

	public MediaSoundPlayer(Context context, final InputStream fs, String mime) {
		listeners = new Vector();
		context.deleteFile("comictmpsound.wav");
		FileOutputStream out = null;
		try {
			out = context.openFileOutput("comictmpsound.wav", Context.MODE_PRIVATE);
			int byteReads = 0;
			byte[] buf = new byte[32768];
			// Copies in 32 KB chunks; a read returning 0 also ends the loop, not only end of
			// stream.
			while ((byteReads = fs.read(buf)) > 0) {
				out.write(buf, 0, byteReads);
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileInputStream is = null;
		try {
			is = context.openFileInput("comictmpsound.wav");
			player = new MediaPlayer();
			player.setDataSource(is.getFD());
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void prepare() {
	}

	public void addListener(SoundListener callback) {
		listeners.add(callback);
		// Setting the same completion listener on every call is harmless; one completion notifies
		// the whole list.
		player.setOnCompletionListener(this);
	}

	@Override
	public void release() {
		if (player != null) {
			player.stop();
			player.release();
		}
	}

	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void start() {
		if (player != null) {
			player.start();
		}
	}

	@Override
	public void stop() {
		if (player != null) {
			player.stop();
		}
	}

	public void onCompletion(MediaPlayer mp) {
		for (int i = 0; i < listeners.size(); i++) {
			((SoundListener) listeners.get(i)).onEvent(this, "stopped", null);
		}
	}
}
