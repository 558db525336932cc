/*
 * Stand-in for Google Play services' common.api.GoogleApiClient (not served here). The real client
 * binds to the Google Play services app and its sign-in service; this one connects, on the main
 * thread as the real one answers, as the device's local player when that account is signed in to
 * the game. A test may make connecting need a resolution (setSignedIn(false)), fail
 * (setConnectionError) or make the next call answer with a given status (answerNextCallWith).
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context mContext;
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
			mContext = context;
			mCallbacks = callbacks;
			mListener = listener;
		}

		/** Every API of the stand-in is reachable through any client. */
		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private static volatile boolean sSignedIn = true;
	private static volatile int sConnectionError = 0;
	private static volatile int sNextStatusCode = 0;

	/** Test set-up: whether the device's account is signed in to the game (Games.signOut clears it). */
	public static void setSignedIn(boolean signedIn) {
		sSignedIn = signedIn;
	}

	/** Test set-up: a connection error without resolution (7 network, ...); 0 for none. */
	public static void setConnectionError(int errorCode) {
		sConnectionError = errorCode;
	}

	/** Test set-up: the status code the next call with a result answers with. */
	public static void answerNextCallWith(int statusCode) {
		sNextStatusCode = statusCode;
	}

	private final Builder mBuilder;
	private volatile boolean mConnecting = false;
	private volatile boolean mConnected = false;

	private GoogleApiClient(Builder builder) {
		mBuilder = builder;
	}

	public void connect() {
		if (mConnected || mConnecting)
			return;
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!mConnecting)
				return; // disconnected meanwhile
			mConnecting = false;
			int error = sConnectionError != 0 ? sConnectionError : sSignedIn ? 0 : ConnectionResult.SIGN_IN_REQUIRED;
			if (error != 0) {
				mBuilder.mListener.onConnectionFailed(new ConnectionResult(error));
				return;
			}
			mConnected = true;
			// The hint holds what the game was launched with (the requests of a request notification).
			Bundle hint = mBuilder.mContext instanceof Activity ? ((Activity) mBuilder.mContext).getIntent().getExtras() : null;
			mBuilder.mCallbacks.onConnected(hint);
		});
	}

	public void disconnect() {
		mConnecting = false;
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** Stand-in only: the status of a call through this client, 4 (sign-in required) when not connected. */
	public Status callStatus() {
		int code = sNextStatusCode != 0 ? sNextStatusCode : mConnected ? 0 : 4;
		sNextStatusCode = 0;
		return new Status(code);
	}

	/** Stand-in only: calls answered at once need a connected client, as with the real one. */
	public void checkConnected() {
		if (!mConnected)
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
	}
}
