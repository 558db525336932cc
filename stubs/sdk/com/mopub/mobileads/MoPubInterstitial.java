/*
 * Stand-in for MoPub's MoPubInterstitial (MoPub's ad SDK, an ad service, not served here). Loading
 * fills it unless a test said there is no fill (MoPub.setFill); showing it opens a plain dialog in
 * the ad's place, a tap on the dialog is a click, and closing the dialog reports it dismissed.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mopub.common.MoPub;

public class MoPubInterstitial {
	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final Activity mActivity;
	private final String mAdUnitId;
	private InterstitialAdListener mListener;
	private boolean mReady;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		mActivity = activity;
		mAdUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void load() {
		mReady = MoPub.hasFill();
		if (mListener == null)
			return;
		if (mReady)
			mListener.onInterstitialLoaded(this);
		else
			mListener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
	}

	public boolean isReady() {
		return mReady;
	}

	public boolean show() {
		if (!mReady)
			return false;
		mReady = false;
		final InterstitialAdListener listener = mListener;
		TextView ad = new TextView(mActivity);
		ad.setText("Interstitial " + mAdUnitId);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onInterstitialClicked(MoPubInterstitial.this);
			}
		});
		Dialog dialog = new Dialog(mActivity);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onInterstitialDismissed(MoPubInterstitial.this);
			}
		});
		dialog.show();
		listener.onInterstitialShown(this);
		return true;
	}

	public void destroy() {
		mListener = null;
		mReady = false;
	}
}
