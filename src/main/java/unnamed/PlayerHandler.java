/*
 * Handler that starts playback of its player when a message with what 0 arrives; messages with any
 * other code are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;

public class PlayerHandler extends Handler {

	final P2fPlayer player;

	public PlayerHandler(P2fPlayer p2fPlayer) {
		player = p2fPlayer;
	}
	
	 @Override
     public void handleMessage(Message msg) {

		    switch(msg.what) {
		    	case 0: {
					P2fPlayer.play(player);
					break;
		    	}
		    }
		    
	 }
}
