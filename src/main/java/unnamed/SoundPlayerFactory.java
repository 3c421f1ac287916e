/*
 * Always builds a MediaSoundPlayer, which ignores the MIME type and copies the stream to a file.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;

public class SoundPlayerFactory {

	public static SoundPlayer create(Context context, InputStream fs, String mimeType) {
		return new MediaSoundPlayer(context, fs, mimeType);
	}

}
