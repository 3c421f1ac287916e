/*
 * Playback and listener calls that each sound player supplies, extending ResourceLookup.
 */
package unnamed;

public interface SoundPlayer extends ResourceLookup {

	void addListener(SoundListener callback);

	void prepare();

	void release();

	int getPosition();

	void pause();

	void resume();

	void start();

	void stop();
}
