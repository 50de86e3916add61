/*
 * Stand-in for the WAPS offers and points SDK, an ad service that no registry serves: only the
 * members that GuessActivity calls. No remote config, points server or offer wall is here, so the
 * config answers its default and every points call answers getUpdatePointsFailed with the reason;
 * the game's own saved gold stands.
 */
package cn.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {

	private static final String TAG = "AppConnect";
	private static final String NO_SERVER = "no WAPS points server in this stand-in";
	private static AppConnect instance;

	private AppConnect() {
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public String getConfig(String key, String defaultValue) {
		return defaultValue;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePointsFailed(NO_SERVER);
	}

	public void awardPoints(int amount, UpdatePointsNotifier notifier) {
		notifier.getUpdatePointsFailed(NO_SERVER);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		notifier.getUpdatePointsFailed(NO_SERVER);
	}

	public void showOffers(Context context) {
		Log.i(TAG, "no offer wall in this stand-in");
	}
}
