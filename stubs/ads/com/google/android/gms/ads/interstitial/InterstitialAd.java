// Stand-in for the ad service's interstitial (the ad SDK is an ad service, not rebuilt here):
// loading hands a new ad to the callback on the main thread; showing puts up a plain dialog.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

	public static void load(Context context, String adUnitId, AdRequest request,
			final InterstitialAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onAdLoaded(new InterstitialAd());
			}
		});
	}

	public void show(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("Advertisement").setMessage("Stand-in interstitial ad")
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
