/*
 * Callback for player events; MediaSoundPlayer passes "stopped" with null data.
 */
package unnamed;

public interface SoundListener {

	void onEvent(SoundPlayer player, String eventName, Object eventData);
}
