/*
 * Gives connectors shared helpers: a no-op deleteParcel, a device user-agent lookup with a fixed
 * fallback, a one-second pause for retry loops, and the current time shifted by the zone's raw
 * offset.
 */
package me.empirical.android.widget.belposttracker.logic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import java.util.Date;
import java.util.TimeZone;

/**
 * Abstracted static methods
 *
 */
public abstract class DataConnectionAbstract implements
		DataConnectorInterface {
	
	private static final String USER_AGENT_DEFAULT = "Mozilla/5.0 (Linux; Android 4.4.4; XT1080 Build/SU6-7) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36";

	@Override
	public void deleteParcel(Context context, String trackingNumber) {
		// Just leave this empty if not needed to override, no need to call
		// super.deleteParcel(context, trackingNumber);
	}

	/**
	 * On API levels without WebSettings.getDefaultUserAgent, the resulting linkage error is a
	 * Throwable and falls back to the constant.
	 */
	static String getDefaultUserAgentString(Context context) {
		try {
			return NewApiWrapper.getDefaultUserAgent(context);
		} catch (Throwable e) {
			return USER_AGENT_DEFAULT;
		}
	}

	/**
	 * An interruption ends the pause early and is only logged, so the caller's retry loop carries
	 * on.
	 */
	void doSleep() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException inter) {
			Log.w("interupt", inter);
		} catch (Error err) {
			Log.w("error", err);
		}
	}
	
	/**
	 * Example: in a UTC+3 zone the raw offset is 10,800,000 ms, so the result reads three hours
	 * ahead. DST is not included.
	 */
	static Date prepareCurrentDateWithOffset() {
		Date date = new Date();
		Long currentTimeZoneOffset = (long) TimeZone.getDefault()
				.getRawOffset();
		return new Date(date.getTime() + currentTimeZoneOffset);
	}

	/**
	 * Keeping the newer API call in its own class isolates it, so the linkage failure is caught in
	 * getDefaultUserAgentString.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static class NewApiWrapper {
		static String getDefaultUserAgent(Context context) {
			return WebSettings.getDefaultUserAgent(context);
		}
	}

}
