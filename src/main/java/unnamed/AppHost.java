/*
 * Holds the app's activity, handler source and settings as a singleton base class. The constructor
 * copies the static activity, handlerProvider and settings fields into instance fields, so callers
 * must assign those statics before constructing a subclass. The new object also replaces the
 * static instance. Other code reaches the activity and handler through the getters, and getHandler
 * throws NullPointerException if no provider was set.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Menu;

import java.util.Properties;

public abstract class AppHost {

	public static AppHost instance;
	public static HandlerProvider handlerProvider;

	public static Activity activity;
	public static Properties settings;
	private Activity boundActivity;
	private HandlerProvider handlerSource;
	private Properties preferences;
	private Menu menu;

	protected AppHost() {
		boundActivity = activity;
		handlerSource = handlerProvider;
		preferences = settings;
		instance = this;
	}

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menuObject) {
		menu = menuObject;
		VibratorHelper helper = VibratorHelper.getInstance(this);
		MenuBuilder builder = helper.getMenu();
		if (builder != null) {
			builder.populate(helper);
		}
	}

	public boolean openUrl(String url) {
		Uri uri = Uri.parse(url);
		String intentAction = Intent.ACTION_VIEW;
		// A tel: link opens the dialer with the number instead of viewing it; the method returns
		// false either way.
		if (url.startsWith("tel:")) {
			intentAction = Intent.ACTION_DIAL;
		}
		Intent intent = new Intent(intentAction, uri);
		getActivity().startActivity(intent);
		return false;
	}

	public Handler getHandler() {
		return handlerSource.getHandler();
	}

	public Activity getActivity() {
		return boundActivity;
	}
}
