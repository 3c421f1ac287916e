package unnamed;

import android.os.Handler;

/**
 * Supplies a message handler for posting tasks.
 */
public interface HandlerProvider {

	/**
	 * Obtain a reference to message handler for posting tasks.
	 * 
	 * @return Handler for posting tasks
	 */
	Handler getHandler();

}
