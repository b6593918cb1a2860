/*
 * Holds process-wide static state as an Application subclass: the database handler and application
 * context set in onCreate, the connector in dcf, the interstitial ad, a main-activity visibility
 * flag and the list of update tasks. runLoaderAsyncTask keeps at most one unfinished UpdateTask
 * per tracking number and runs tasks on AsyncTask's serial executor. The ad methods count launches
 * in default SharedPreferences and show the interstitial on the UI thread once a random threshold
 * is reached and three days have passed.
 */
package me.empirical.android.widget.belposttracker.beans;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import me.empirical.android.widget.belposttracker.R;
import me.empirical.android.widget.belposttracker.logic.DataConnectorInterface;
import me.empirical.android.widget.belposttracker.logic.UpdateTask;
import me.empirical.android.widget.belposttracker.logic.db.DatabaseHandler;
import me.empirical.android.widget.belposttracker.ui.BelpostTrackerMainActivity;

public class App extends Application {

	/**
	 * Null until setInterestitialAD is called; while null, launches are still counted but nothing
	 * is shown.
	 */
	private static InterstitialAd interstitialAd;
	public static final String timeClickAd = "postalservice.timeClickAd";
	private static final String adCount = "postalservice.adCount";
	/**
	 * Preference holding the current threshold; 0 means none has been chosen yet.
	 */
	private static final String countToShowAd = "postalservice.countToShowAd";
	private static boolean activityMainVisible;

	@Override
	public void onCreate() {
		// load the AsyncTask class early
		try {
			// Any failure here is swallowed so that startup continues.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}

		super.onCreate();
		db = new DatabaseHandler(getApplicationContext());
		context = getApplicationContext();
		// Must come after the context assignment, because createNotificationChannel reads the
		// static context field for getSystemService.
		createNotificationChannel();
	}

	public static void activityMainPaused() {
		activityMainVisible = false;
	}

	public static void activityMainResumed() {
		activityMainVisible = true;
	}

	/**
	 * Adds count to the stored counter and writes it back on every call, shown or not. Example: on
	 * the first call the threshold is 0, so one in 30..59 is picked, say 42. Once the counter
	 * reaches 42, an ad is set and the time check passes, the ad is shown, the counter resets to 0
	 * and a threshold of 50..55 is stored.
	 */
	private static void countAdAndShowIfDue(Context context, int count) {
		SharedPreferences prefAd = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefEdit = prefAd.edit();
		Integer adCountInt = prefAd.getInt(adCount, 0) + count;
		prefEdit.putInt(adCount, adCountInt);
		Integer adCountToShow = prefAd.getInt(countToShowAd, 0);
		// if no value in prefs, set it up
		if (adCountToShow == 0) {
			// Math.random()*30 truncates to 0..29, so the first threshold lies in 30..59.
			adCountToShow = (int) (Math.random() * 30) + 30;
			prefEdit.putInt(countToShowAd, adCountToShow);
		}
		if (adCountInt >= adCountToShow && interstitialAd != null) {
			// if not shown from beginning, set up
			Long timePassed = prefAd.getLong(timeClickAd, 0);
			// Backdating a missing timestamp by exactly three days makes the check below pass on
			// this first due call.
			if (timePassed == 0) {
				// 3*24*60*60*1000 = 259,200,000 ms, computed in int and well below
				// Integer.MAX_VALUE.
				timePassed = System.currentTimeMillis()
						- 3*24*60*60*1000;
				prefEdit.putLong(timeClickAd, timePassed);
			}
			// if passed 3 days
			if (System.currentTimeMillis() >= timePassed
					+ 3*24*60*60*1000) {
				// Shown only while a main activity instance exists, but the counter and threshold
				// are reset either way.
				final Activity activity = BelpostTrackerMainActivity.instance;
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							interstitialAd.show(BelpostTrackerMainActivity.instance);
						}
					});
				}
				prefEdit.putInt(adCount, 0);
				// 0..5 plus 50 gives 50..55 for every later cycle.
				prefEdit.putInt(countToShowAd, (int) (Math.random() * 6) + 50);
			}
		}

		// commit writes synchronously, so the updated counter is stored before the method returns.
		prefEdit.commit();

	}

	public static Context getContext() {
		return context;
	}

	public static DatabaseHandler getDb() {
		return db;
	}

	public static DataConnectorInterface dcf;
	
	private static DatabaseHandler db;
	private static Context context;
	/**
	 * Accessed only inside the class-synchronized runLoaderAsyncTask; finished tasks are pruned
	 * lazily on its next call.
	 */
	private static final List<UpdateTask> loaders = new ArrayList<UpdateTask>();

	public static String getParcelServiceName() {
		try {
			// If context is still null or the lookup throws, the fallback string is returned
			// instead of the exception.
			return context.getString(R.string.parcel_service_name);
		} catch (Throwable th) {
			return "ERROR_DEFAULT_APP";
		}
	}

	public static boolean isMainActivityVisible() {
		return activityMainVisible;
	}

	/**
	 * Example: a call for "ab123" while a task for "AB123" is unfinished starts nothing and only
	 * stops the refresh spinner. Because every task uses SERIAL_EXECUTOR, updates run one after
	 * another.
	 */
	public static synchronized void runLoaderAsyncTask(Context context,
			String trackeNumber, SwipeRefreshLayout swipeLayout) {
		UpdateTask loaderTask = new UpdateTask();
		loaderTask.setTrackingNumberLocal(trackeNumber);
		// clear old tasks if needed

		List<UpdateTask> remove = new ArrayList<UpdateTask>();
		// Pruning first lets a number whose earlier task has finished be queued again.
		for (UpdateTask wateToRem : loaders) {
			if (wateToRem != null
					&& wateToRem.getStatus() == AsyncTask.Status.FINISHED) {
				remove.add(wateToRem);
			}
		}
		loaders.removeAll(remove);

		for (UpdateTask loader : loaders) {
			if (trackeNumber.equalsIgnoreCase(loader.getTrackingNumber())) {
				if (swipeLayout != null && swipeLayout.isRefreshing())
					swipeLayout.setRefreshing(false);
				return;
			}
		}
		loaders.add(loaderTask);

		// The layout is passed as a third parameter only when present, so UpdateTask receives
		// either two or three params.
		if (swipeLayout != null) {
			loaderTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, context,
					trackeNumber, swipeLayout);
		} else {
			loaderTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, context,
					trackeNumber);
		}
	}

	public static void setAndShowAD(Context context) {
		countAdAndShowIfDue(context, 1);
	}

	public static void setAndShowADCount(int additionalStarts) {
		// Relies on the static context, so onCreate must have run first.
		Context context = getContext();
		countAdAndShowIfDue(context, additionalStarts);
	}

	public static void setInterestitialAD(InterstitialAd interestitialAd2) {
		interstitialAd = interestitialAd2;
	}

	private void createNotificationChannel() {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = getString(R.string.app_name);
			// Example: package "a.b" gives channel id "a.b_PACKAGE_CHANNEL".
			String channelId = getApplicationContext().getPackageName()
					+ "_PACKAGE_CHANNEL";
			NotificationChannel channel = new NotificationChannel(channelId,
					name, NotificationManager.IMPORTANCE_HIGH);
			// Register the channel with the system; you can't change the
			// importance or other notification behaviors after this
			NotificationManager notificationManager = context
					.getSystemService(NotificationManager.class);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(channel);
			}
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android does not call onTerminate on real devices, so this close runs only in emulated
		// processes.
		db.close();
	}

}
