/*
 * Extends ResourceEntry with one seekTo method taking an int position.
 */
package unnamed;

public interface SeekableSoundPlayer extends ResourceEntry {

	void seekTo(int pos);
}
