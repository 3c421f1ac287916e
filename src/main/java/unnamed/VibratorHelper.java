package unnamed;

import android.content.Context;
import android.os.Vibrator;

import java.util.Hashtable;

public class VibratorHelper {

	private Vibrator vibrator;
	/**
	 * One helper per host, held for as long as the table keeps the key.
	 */
	private static final Hashtable instances = new Hashtable(1);
	/**
	 * Getter for property menu.
	 *
	 * @return Value of property menu.
	 */
	public MenuBuilder getMenu() {
		return this.menu;
	}

	private MenuBuilder menu;
	private AppHost host;

	/** Creates a new instance of VibratorHelper */
	private VibratorHelper(AppHost host) {
		this.host = host;
		// The vibrator comes from the static AppHost.activity, not from the host that was passed
		// in.
		vibrator = (Vibrator)AppHost.activity.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * This check-then-put is not atomic, so concurrent calls can create two helpers.
	 */
	public static VibratorHelper getInstance(AppHost host) {
		VibratorHelper helper = (VibratorHelper)instances.get(host);
		if (helper == null) {
			helper = new VibratorHelper(host);
			instances.put(host, helper);
		}
		return helper;
	}

	/**
	 * Getter for property host.
	 *
	 * @return Value of property host.
	 */
	public AppHost getHost() {
		return this.host;
	}

	public boolean vibrate(final int duration){
		// A duration of 0 cancels the current vibration instead of starting one.
		if(0 == duration){
			vibrator.cancel();
		}
		else{
			vibrator.vibrate(duration);
		}
		// This always returns true.
		return true;
	}


}
