package ubisoft.mobile.mobileSDK.social.GameServices;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;

import ubisoft.mobile.mobileSDK.Utils;

/**
 * Signs the game in to Google Play games services and Google+ through one GoogleApiClient: silently
 * when the activity starts, and, on the user's request, by resolving the failed connection through
 * an activity started for a result. The outcome goes to the listener.
 */
public class MobilesdkGameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/** Told how a sign-in ended. */
	public interface MobilesdkGameHelperListener
	{
		void onSignInSucceeded();
		void onSignInFailed();
		void onSignInCancelled();
	}

	/** Client bits, as in GameServicesUtils: Games 1, Google+ 2. */
	static final int CLIENT_GAMES = 1;
	static final int CLIENT_PLUS = 2;
	/** Request code of the sign-in resolution; GameServicesUtils hands its result on to onActivityResult. */
	static final int RC_RESOLVE = 9001;

	private Activity mActivity;
	private final int mRequestedClients;
	private boolean mDebugLog = false;
	private GoogleApiClient mGoogleApiClient = null;
	private MobilesdkGameHelperListener mListener = null;
	private boolean mUserInitiatedSignIn = false;
	private ConnectionResult mConnectionResult = null;
	private ArrayList<GameRequest> mRequests = null;

	public MobilesdkGameHelper(Activity activity, int clients)
	{
		mActivity = activity;
		mRequestedClients = clients;
	}

	public void enableDebugLog(boolean enabled)
	{
		mDebugLog = enabled;
	}

	private void debugLog(String message)
	{
		if (mDebugLog)
			Utils.Log(1, "MobilesdkGameHelper: " + message);
	}

	public void setup(MobilesdkGameHelperListener listener)
	{
		mListener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		if ((mRequestedClients & CLIENT_GAMES) != 0)
			builder.addApi(Games.API);
		if ((mRequestedClients & CLIENT_PLUS) != 0)
			builder.addApi(Plus.API);
		mGoogleApiClient = builder.build();
	}

	public GoogleApiClient getApiClient()
	{
		return mGoogleApiClient;
	}

	/** Connects, signing in silently: a failure is told without showing any sign-in screen. */
	public void onStart(Activity activity)
	{
		mActivity = activity;
		debugLog("onStart: connecting");
		mGoogleApiClient.connect();
	}

	public void onStop()
	{
		debugLog("onStop: disconnecting");
		mGoogleApiClient.disconnect();
	}

	public void beginUserInitiatedSignIn()
	{
		if (mGoogleApiClient.isConnected())
		{
			mListener.onSignInSucceeded();
			return;
		}
		mUserInitiatedSignIn = true;
		if (mConnectionResult != null)
			resolveConnectionResult();
		else
			mGoogleApiClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		debugLog("onConnected");
		mConnectionResult = null;
		mUserInitiatedSignIn = false;
		mRequests = Games.Requests.getGameRequestsFromBundle(connectionHint);
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		debugLog("onConnectionFailed: " + result.getErrorCode());
		mConnectionResult = result;
		if (mUserInitiatedSignIn)
			resolveConnectionResult();
		else
			mListener.onSignInFailed();
	}

	private void resolveConnectionResult()
	{
		if (mConnectionResult.hasResolution())
		{
			try
			{
				mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
			}
			catch (IntentSender.SendIntentException e)
			{
				mGoogleApiClient.connect();
			}
		}
		else
		{
			mUserInitiatedSignIn = false;
			mListener.onSignInFailed();
		}
	}

	/** The resolution's result: connects again once it is resolved; else cancelled or failed. */
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		if (requestCode != RC_RESOLVE)
			return;
		debugLog("onActivityResult: " + responseCode);
		mUserInitiatedSignIn = false;
		if (responseCode == Activity.RESULT_OK)
		{
			mConnectionResult = null;
			mGoogleApiClient.connect();
		}
		else if (responseCode == Activity.RESULT_CANCELED)
			mListener.onSignInCancelled();
		else
			mListener.onSignInFailed();
	}

	public boolean isSignedIn()
	{
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public void signOut()
	{
		if (!isSignedIn())
			return;
		Games.signOut(mGoogleApiClient);
		mGoogleApiClient.disconnect();
	}

	/** The requests the game was launched with, from the last connection. */
	public ArrayList<GameRequest> getRequests()
	{
		return mRequests;
	}
}
