/*
 * Timer task that, once the player has started, ticks the page view when the format is 0 and
 * otherwise asks the frame view to check for the next page.
 */
package unnamed;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;

import java.util.TimerTask;

public class PlayerTickTask extends TimerTask {

	final P2fPlayer p2fPlayer;
	
	public PlayerTickTask(P2fPlayer _p2fPlayer) {
		p2fPlayer = _p2fPlayer;
	}
	
	@Override
	public void run() {
		
		if(!P2fPlayer.isPlayerStarted(p2fPlayer)) {
			return;
		}
		
		if(P2fPlayer.getFormat(p2fPlayer) == 0) {
			P2fPlayer.getPageView(p2fPlayer).onTick();
		} else {
			P2fPlayer.getFrameView(p2fPlayer).checkNextPage();
		}
	}
}
