/*
 * Builds a banner ad view in code, appends it to the container found by the given view id, and
 * loads an ad request that marks the emulator as a test device.
 */
package de.talnodor.stendenroosterviewer.ui;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdViewWrapper {
	private static final String adUnitId = "ca-app-pub-0000000000000000/0000000000";

	public static void addAd (Activity activity, int viewId) {
		AdView adView = new AdView (activity);		
		adView.setAdUnitId (adUnitId);
		adView.setAdSize (AdSize.BANNER);

		// The view behind viewId must be a ViewGroup for this cast, and the id must exist in the
		// activity's layout, or addView fails.
		ViewGroup viewGroup = (ViewGroup)activity.findViewById (viewId);
		viewGroup.addView (adView);

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder ();
		addTestDevices (adRequestBuilder);
		AdRequest adRequest = adRequestBuilder.build ();

		adView.loadAd (adRequest);
	}

	private static void addTestDevices (AdRequest.Builder adRequestBuilder) {
		// To get test ads on the emulator.
		adRequestBuilder.addTestDevice (AdRequest.DEVICE_ID_EMULATOR);
	}
}
