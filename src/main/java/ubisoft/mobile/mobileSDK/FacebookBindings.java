package ubisoft.mobile.mobileSDK;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the functions mapped from the native Code
 * 
 */
public class FacebookBindings {

	/**
	 * Filter to find this class in logs
	 */
	private static final String	TAG	= "MSDK Social";

	/**
	 * Set by the Facebook SDK initialization callback, used to wait for the initialization to end
	 */
	static volatile boolean	facebookInitCallbackReached	= false;


	/**
	 * Callback manager receiving the activity results for the Facebook SDK
	 */
	public static CallbackManager	s_callbackMng	= null;

	/**
	 * The buffer for the connection status of Facebook
	 */
	static volatile ConnectionStatus	        connectionStatus	= ConnectionStatus.MSDK_ERROR;


	/**
	 * Shared by all tracked events and created lazily in trackEventHandler.handleMessage.
	 */
	static	AppEventsLogger		logger					= null;

	/**
	 * Enum to keep track of the connection status
	 */
	private enum ConnectionStatus
	{
		MSDK_SUCCESS,
		MSDK_CANCEL,
		MSDK_ERROR,
		MSDK_PENDING,
	}

	/**
	 * These handlers only record the outcome in connectionStatus. The worker started by
	 * FacebookAuthorize polls that field to learn the result.
	 */
	public static FacebookCallback<LoginResult> LoginCallback =  new FacebookCallback<LoginResult>()
	{
		@Override
		public void onSuccess(LoginResult loginResult)
		{
			Utils.LogT(FacebookBindings.TAG, 4, "CallBack LoginCallback success");
			// Stores the new token so that the "success" branch in FacebookAuthorize can read it
			// through AccessToken.getCurrentAccessToken().
			AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
			connectionStatus = ConnectionStatus.MSDK_SUCCESS;
		}

		@Override
		public void onCancel()
		{
			Utils.LogT(FacebookBindings.TAG, 4, "CallBack LoginCallback cancel");
			connectionStatus = ConnectionStatus.MSDK_CANCEL;
		}

		@Override
		public void onError(FacebookException error)
		{
			Utils.LogT(FacebookBindings.TAG, 4, "CallBack LoginCallback error : "+error.getLocalizedMessage());
			connectionStatus = ConnectionStatus.MSDK_ERROR;
		}
	};


	/**
	 * Call this from the main activity during the {@link Activity#onActivityResult(int, int, android.content.Intent)}.
	 * <br>This is required if we want to get out of the application to another activity (ie. web page))
	 * @param requestCode     The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
	 * @param resultCode      The integer result code returned by the child activity through its setResult().
	 * @param data            An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Utils.LogT(TAG, 0, "-> FacebookBindings.onActivityResult");
		// The callback manager is created only by FacebookInit. Results that arrive before the
		// first initialization are dropped.
		if(s_callbackMng != null)
		{
			s_callbackMng.onActivityResult(requestCode, resultCode, data );
		}
		else
		{
			Utils.LogT(TAG, 4, "s_callbackMng ignored because NULL");
		}
		Utils.LogT(TAG, 0, "<- FacebookBindings.onActivityResult");
	}


	/**
	 * ONLY for internal use.
	 * @return  Boolean if true then facebook is ready to be used
	 */
	private static boolean IsFacebookInit()
	{
		return FacebookSdk.isInitialized();
	}


	/**
	 * Initializes the native Facebook SDK.<br><br>
	 * This function is also responsible to bind the {@link FacebookBindings#LoginCallback} to
	 * the current {@link CallbackManager}.
	 */
	public static void FacebookInit()
	{
		// The SDK may have been initialized elsewhere (the like button) before LoginCallback was bound.
		if (!FacebookSdk.isInitialized() || s_callbackMng == null)
		{
			FacebookSdk.setIsDebugEnabled(true);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);

			FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_RAW_RESPONSES);

			FacebookSdk.addLoggingBehavior(LoggingBehavior.CACHE);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_WARNING);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_INFO);

			FacebookSdk.sdkInitialize(Utils.GetGameActivity(),
					new FacebookSdk.InitializeCallback() {
						@Override
						public void onInitialized() {
							facebookInitCallbackReached = true;
						}
					});
			// Wait for the initialization to end:
			while(!facebookInitCallbackReached)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (Exception e)
				{
					Utils.LogT(TAG, 4, "Exception : "+e.getMessage());
				}
			}
			// Reset so that a later initialization waits for its own callback instead of passing
			// straight through on the old value.
			facebookInitCallbackReached = false;

			Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(Utils.GetAppContext(), Utils.GetGameActivity().getIntent());
			if (targetUrl != null)
			{
				Utils.LogT(TAG, 0, "App Link Target URL: " + targetUrl.toString());
			}

			// Initiate the callback manager which will be in charge of intercepting
			// the different redirections caused by the Facebook SDK:
			s_callbackMng = CallbackManager.Factory.create();
			// Registering with the newly created manager links LoginCallback to the results that
			// onActivityResult forwards.
			LoginManager.getInstance().registerCallback(s_callbackMng, LoginCallback);
			// NATIVE_WITH_FALLBACK -> if the native facebook app is not available, this will use the web browser instead
			LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
		}

	}


	/**
	 * Enter the facebook authentication process (read permissions + publish permissions if present)
	 *
	 *
	 * @param p_permissions_read   A coma separated list of read permissions which will be requested from the user.
	 * @param p_permissions_publish   A coma separated list of "publish permissions" which will be requested from the user.
	 */
	public static void FacebookAuthorize(final String p_permissions_read,final String p_permissions_publish)
	{
		Utils.LogT(TAG, 1, "Enter FacebookBindings.FacebookAuthorize("+(p_permissions_read!=null?p_permissions_read:"NULL")+", "+(p_permissions_publish!=null?p_permissions_publish:"NULL")+")");

		List<String> ll_permission_read_array = null;
		List<String> ll_permission_publish_array = null;

		FacebookInit();
		if(p_permissions_read != null)
		{
			// Splits on commas and trims the spaces around them, so "email, public_profile" gives
			// ["email", "public_profile"]. A null string leaves the list null.
			ll_permission_read_array = Arrays.asList(p_permissions_read.split("\\s*,\\s*"));
		}
		if(p_permissions_publish != null && !p_permissions_publish.isEmpty())
		{
			ll_permission_publish_array = Arrays.asList(p_permissions_publish.split("\\s*,\\s*"));
		}

		Utils.LogT(TAG, 4, "Launching async...");
		// The waits below sleep, so they run on a background thread. The read list becomes
		// read_params[0] and the publish list read_params[1].
		new AsyncTask<List<String>,Void,Long>()
		{
            @SafeVarargs
			@Override
			protected final Long doInBackground(List<String>... read_params)
			{
				Utils.LogT(TAG, 4, "Entering Async");
				List<String> readPermissions = read_params[0];
				List<String> publishPermissions = read_params[1];
				try
				{
					Utils.LogT(TAG, 4, "Call logInWithReadPermissions");
					// Set to PENDING before the login call so the loop below waits until one of
					// the three LoginCallback handlers moves it to SUCCESS, CANCEL or ERROR.
					connectionStatus = ConnectionStatus.MSDK_PENDING;
					LoginManager.getInstance().logInWithReadPermissions(Utils.GetGameActivity(),readPermissions);
					while(connectionStatus == ConnectionStatus.MSDK_PENDING)
					{
						Thread.sleep(100);
					}
					// The publish step runs only when the read login succeeded and at least one
					// publish permission was given; a cancelled or failed read login skips it.
					if(publishPermissions != null && !publishPermissions.isEmpty() && connectionStatus == ConnectionStatus.MSDK_SUCCESS)
					{
						Utils.LogT(TAG, 4, "Call logInWithPublishPermissions");
						connectionStatus = ConnectionStatus.MSDK_PENDING;

						LoginManager.getInstance().logInWithPublishPermissions(Utils.GetGameActivity(),publishPermissions);
						while(connectionStatus == ConnectionStatus.MSDK_PENDING)
						{
							Thread.sleep(100);
						}
					}
				}
				catch (Exception e)
				{
					Utils.LogT(TAG, 4, "FacebookAuthorize: Exception : "+e.getMessage());
				}

				// SUCCESS reports "success" with the current token, CANCEL reports "fail", and
				// anything else reports "error" (ERROR, or PENDING left by an exception). The last
				// argument is false because the user went through the login screens.
				switch (connectionStatus)
				{
					case MSDK_SUCCESS:
						FacebookBindings.FacebookCallback("success", AccessToken.getCurrentAccessToken().getToken(), false);
						break;
					case MSDK_CANCEL:
						FacebookBindings.FacebookCallback("fail", null, false);
						break;
					default:
						FacebookBindings.FacebookCallback("error", null, false);
						break;
				}
				// Reset so that a later read of the status, before any login callback, counts as
				// an error rather than a stale success.
				connectionStatus = ConnectionStatus.MSDK_ERROR;
				return new Long(0);
			}
		}.execute(ll_permission_read_array,ll_permission_publish_array);
		Utils.Log(1, "Leave FacebookBindings.FacebookAuthorize");

	}
	/**
	 * Enter the facebook auto connection process, using the current access token if it is still valid
	 * <br><br>
	 * Results will be send to the {@link FacebookBindings#FacebookCallback} callback.
	 */
	public static void FacebookAutoConnect()
	{
		Utils.LogT(TAG, 1, "Enter FacebookBindings.FacebookAutoConnect()");

		FacebookInit();
		AccessToken token = AccessToken.getCurrentAccessToken();
		if(token == null)
		{
			Utils.LogT(TAG, 3, "FacebookAutoConnect : error");
			// A missing token and an expired token both report "error". The last argument is true
			// because no login screen is shown.
			FacebookBindings.FacebookCallback("error", null, true);
		}
		else if(token.isExpired())
		{
			Utils.LogT(TAG, 3, "FacebookAutoConnect : token expired");
			FacebookBindings.FacebookCallback("error", null, true);
		}
		else
		{
			Utils.LogT(TAG, 1, "FacebookAutoConnect : token found");
			FacebookBindings.FacebookCallback("success", token.getToken(), true);
		}
		Utils.LogT(TAG, 1, "Leave FacebookBindings.FacebookAutoConnect");
	}

	/**
	 * De-initialize the current Facebook session
	 * <br><br>
	 * To know if the user is still connected you can use the {@link com.facebook.AccessToken}.<br>
	 * If no user is connected, it will return null
	 */
	public static void FacebookLogout()
	{
		Utils.LogT(TAG, 1, "Enter FacebookBindings.FacebookLogout");
		FacebookInit();
		LoginManager.getInstance().logOut();
		// Clears both the token and the profile, so getCurrentAccessToken() returns null
		// afterwards.
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);

		Utils.LogT(TAG, 1, "Leave FacebookBindings.FacebookLogout");
	}

	/**
	 * Get the permissions that have been granted by the user
	 * @return  A StringArray of the currently accepted permissions, or null if there are none
	 */
	public static List<String> GetUserPermissions()
	{
		Utils.LogT(TAG, 1, "Enter FacebookBindings.GetUserPermissions");
		List<String> permissions = null;
		FacebookInit();
		AccessToken currentToken = AccessToken.getCurrentAccessToken();
		// Returns null rather than an empty list when there is no token or no granted permission.
		if(currentToken != null && currentToken.getPermissions() != null)
		{
			if(AccessToken.getCurrentAccessToken().getPermissions()!=null && AccessToken.getCurrentAccessToken().getPermissions().size() > 0)
			{
				Set<String> perms = AccessToken.getCurrentAccessToken().getPermissions();
				permissions = new ArrayList<String>(perms);
			}
		}
		Utils.LogT(TAG, 1, "Leave FacebookBindings.GetUserPermissions");
		return permissions;
	}

	/**
	 * Runs one Graph request to completion and passes the result to native code, tagged with the
	 * caller's request id.
	 */
	private static class GraphApiRequestRunnable implements Runnable {

		GraphRequest m_req;
		byte m_reqId;

		GraphApiRequestRunnable(GraphRequest p_req, byte p_reqId) {
			m_req = p_req;
			m_reqId = p_reqId;
		}

		@Override
		public void run()
		{
			Utils.Log(1, "Running facebook request ID : "+m_reqId);
			GraphResponse res = m_req.executeAndWait();
			FacebookRequestError err = res.getError();
			if (err == null)
			{
				Utils.Log(2, "Success of the facebook request ID : "+m_reqId);
				GraphAPICallback(true, res.getJSONObject().toString(), m_reqId);
			}
			else
			{
				Utils.Log(4, "Error description : "+err.getErrorCode() + " "+err.getErrorMessage() + " "+err.getErrorType() + " "+err.getErrorUserMessage() + " "+err.getErrorUserTitle());
				GraphAPICallback(false, null, m_reqId);
			}
		}

	}

	/**
	 * Starts an asynchronous Graph API request
	 */
	public static void GraphAPIRequest(String p_request, Bundle p_requestParams, Bundle p_requestParamsBinary, String p_httpMethod, byte p_requestId) {

		Utils.Log(1, "-> GraphAPIRequest(...)");

		FacebookInit();

		HttpMethod l_httpMode = null;
		// The comparison is case-sensitive, and any value other than "GET" or "DELETE" becomes
		// POST.
		if (p_httpMethod.equals("GET"))
			l_httpMode = HttpMethod.GET;
		else if (p_httpMethod.equals("DELETE"))
			l_httpMode = HttpMethod.DELETE;
		else
			l_httpMode = HttpMethod.POST;

		String l_facebookType = null;
		JSONObject myObject = new JSONObject();

		try {
			if(p_requestParamsBinary != null){
				for (String key : p_requestParamsBinary.keySet()) {
					String value = p_requestParamsBinary.getString(key);
					// Entries whose string value is null are left out of the JSON object.
					if (value != null) {
						// The value under "facebookObjectType" is not sent as a field. It becomes
						// the key under which the JSON of all the other entries is added to
						// p_requestParams. For example, {facebookObjectType: "object", title: "x"}
						// adds "object" = {"title":"x"}.
						if (key.equals("facebookObjectType"))
							l_facebookType = value;
						else
							myObject.put(key, value);
					}
				}
			}
		} catch (JSONException e) {
			Utils.Log(3, "GraphAPIRequest: JSON ERROR: " + e.getMessage());
			// On this path no request is started and no GraphAPICallback is made for this request
			// id.
			return;
		}

		if(l_facebookType != null)
		{
			p_requestParams.putString(l_facebookType, myObject.toString());
		}
		// The request carries whichever access token is current when it is built.
		GraphRequest req = new GraphRequest( AccessToken.getCurrentAccessToken(), p_request, p_requestParams, l_httpMode );

		// The same JSON object is also set as the request's graph object, even when it was already
		// added to p_requestParams.
		req.setGraphObject(myObject);
		Utils.Log(3, "GraphAPIRequest: GraphRequest.Tostring: "+ req.toString());

		Runnable r = new GraphApiRequestRunnable(req, p_requestId);
		// executeAndWait blocks, so each request runs on its own new thread and reports back
		// through GraphAPICallback with its id.
		new Thread(r).start();

		Utils.Log(1, "<- GraphAPIRequest");

	}

	/**
	 * The order is the contract with the caller: p_paramEnum indexes this array. For example, 2
	 * selects "fb_currency".
	 */
	static String[]	facebookParemeters	=
			{
					//Facebook content id
					"fb_content_id",
					//Facebook content type
					"fb_content_type",
					//Facebook currency
					"fb_currency",
					//Facebook description
					"fb_description",
					//Facebook level
					"fb_level",
					//Facebook maximum rating value
					"fb_max_rating_value",
					//Facebook number of items
					"fb_num_items",
					//Facebook payment info
					"fb_payment_info_available",
					//Facebook registration method
					"fb_registration_method",
					//Facebook search string
					"fb_search_string",
					//Facebook success
					"fb_success",
			};


	/**
	 * Parameters collected per event index by addEvent*Param. They stay here until a tracked event
	 * with that index uses them.
	 */
	static	HashMap<Integer, Bundle>	eventParemeters	= new HashMap<Integer, Bundle>();

	/**
	 * Indexed by p_eventEnum, so the order must match the caller. For example, 8 selects
	 * "fb_mobile_purchase".
	 */
	static	String[]	facebookEvents	=
			{
					//Facebook level
					"fb_mobile_level_achieved",
					//Facebook Activate App
					"fb_mobile_activate_app",
					//Facebook add payment info
					"fb_mobile_add_payment_info",
					//Facebook add to cart
					"fb_mobile_add_to_cart",
					//Facebook add to wishlist
					"fb_mobile_add_to_wishlist",
					//Facebook complete registration
					"fb_mobile_complete_registration",
					//Facebook tutorial completion
					"fb_mobile_tutorial_completion",
					//Facebook initiated checkout
					"fb_mobile_initiated_checkout",
					//Facebook purchase
					"fb_mobile_purchase",
					//Facebook rate
					"fb_mobile_rate",
					//Facebook Search
					"fb_mobile_search",
					//Facebook spent credit
					"fb_mobile_spent_credits",
					//Facebook achievement unlocked
					"fb_mobile_achievement_unlocked",
					//Facebook content view
					"fb_mobile_content_view",
			};

	/**
	 * Adds a parameter for an event
	 * @param p_eventEnum	Index of the event in facebookEvents
	 * @param p_paramEnum	Index of the parameter in facebookParemeters
	 * @param p_value	Value
	 */
	public static void addEventStringParam(int p_eventEnum, int p_paramEnum, String p_value)
	{

		FacebookInit();
		Bundle parameters = eventParemeters.get(new Integer(p_eventEnum));

		if (parameters == null)
		{
			Utils.Log(2, "Creating a bundle parameter for event: " + p_eventEnum);
			Bundle event_enum = new Bundle();
			// An out-of-range parameter index still creates an empty bundle for the event, but the
			// value is dropped.
			if(p_paramEnum < facebookParemeters.length)
				event_enum.putString(facebookParemeters[p_paramEnum], p_value);
			eventParemeters.put(new Integer(p_eventEnum), event_enum);
		}
		else
		{
			if(p_paramEnum < facebookParemeters.length)
				parameters.putString(facebookParemeters[p_paramEnum], p_value);
		}
	}

	/**
	 * Adds a parameter for an event
	 * @param p_eventEnum	Index of the event in facebookEvents
	 * @param p_paramEnum	Index of the parameter in facebookParemeters
	 * @param p_value	Value
	 */
	public static void addEventIntParam(int p_eventEnum, int p_paramEnum, int p_value)
	{
		FacebookInit();
		Bundle parameters = eventParemeters.get(new Integer(p_eventEnum));

		if (parameters == null)
		{
			Utils.Log(2, "Creating a bundle parameter for event: " + p_eventEnum);
			Bundle event_enum = new Bundle();
			if(p_paramEnum < facebookParemeters.length)
				event_enum.putInt(facebookParemeters[p_paramEnum], p_value);
			eventParemeters.put(new Integer(p_eventEnum), event_enum);
		}
		else
		{
			if(p_paramEnum < facebookParemeters.length)
				parameters.putInt(facebookParemeters[p_paramEnum], p_value);
		}
	}


	private static class trackEventHandler extends Handler
	{
		private boolean hasValue;
		private int eventEnum;
		private float value;
		private String appId;

		public trackEventHandler(Looper myLooper, int p_eventEnum, String p_appId)
		{
			super(myLooper);
			hasValue = false;
			eventEnum = p_eventEnum;
			appId = p_appId;
		}

		public trackEventHandler(Looper myLooper, int p_eventEnum, String p_appId, float p_value)
		{
			super(myLooper);
			hasValue = true;
			eventEnum = p_eventEnum;
			appId = p_appId;
			value = p_value;
		}

		/*
		 * Send the event to facebook
		 * The handleMessage method runs in the main thread
		 */
		@Override
		public void handleMessage(Message message)
		{
			// Make sure the FB SDK is initialized before using the AppEventsLogger.
			FacebookBindings.FacebookInit();

			// The logger is created once, with the app id of the first event handled after the
			// game activity exists. App ids passed with later events are not used.
			if(logger == null && Utils.GetGameActivity() != null)
			{
				logger = AppEventsLogger.newLogger(Utils.GetGameActivity(), appId);
			}

			if(logger != null)
			{
				// Index 1 ("fb_mobile_activate_app") goes through activateApp instead of logEvent,
				// and any parameters stored for it are left untouched.
				if(eventEnum == 1)
				{
					Utils.LogT(TAG, 2, "calling AppEventsLogger.activateApp(activity);");
					AppEventsLogger.activateApp(Utils.GetGameActivity().getApplication());
				}
				else
				{
					// Event indexes at or beyond the table length are dropped without logging
					// anything.
					if(eventEnum < facebookEvents.length)
					{
						Bundle parameters = eventParemeters.get(new Integer(eventEnum));
						if(hasValue)
						{
							if (parameters == null)
							{
								logger.logEvent(facebookEvents[eventEnum], value);
							}
							else
							{
								logger.logEvent(facebookEvents[eventEnum], value, parameters);
								// Stored parameters are used by one event only. They are removed
								// after sending, so the next event of the same index starts with
								// none.
								eventParemeters.remove(new Integer(eventEnum));
							}
						}
						else
						{
							if (parameters == null)
							{
								logger.logEvent(facebookEvents[eventEnum]);
							}
							else
							{
								logger.logEvent(facebookEvents[eventEnum], parameters);
								eventParemeters.remove(new Integer(eventEnum));
							}
						}
					}
				}
			}
			else
			{
				Utils.Log(4, "Can't create facebook logger !! Did you pass the game activity durring the init ?");
			}
		}
	}


	/**
	 * Tracks an event
	 * @param  p_eventEnum		Index of the event in facebookEvents
	 * @param  p_appId			Facebook Application Id
	 */
	public static void trackEvent(int p_eventEnum, String p_appId)
	{
		FacebookInit();
		// Posts to the main looper so that handleMessage, and therefore the logger, runs on the
		// main thread.
		Handler logEvent = new trackEventHandler(Utils.GetGameActivity().getMainLooper(), p_eventEnum, p_appId);
		logEvent.sendMessage(logEvent.obtainMessage());
	}

	/**
	 * Tracks an event with associated value.<br>
	 *
	 * @param  p_eventEnum		Index of the event in facebookEvents
	 * @param  p_value			Event value
	 * @param  p_appId			Facebook Application Id
	 */
	public static void trackEventWithValue(int p_eventEnum, float p_value, String p_appId)
	{
		FacebookInit();
		// Same as trackEvent, but the handler also sends p_value as the event's value.
		Handler logEvent = new trackEventHandler(Utils.GetGameActivity().getMainLooper(), p_eventEnum, p_appId, p_value);
		logEvent.sendMessage(logEvent.obtainMessage());
	}

	/**
	 * The method called by the different FacebookBindings functions when a blocking process has ended
	 * <br>
	 * This function might be called asynchronously
	 * @param p_status        The result status: "success", "fail" or "error".
	 * @param p_accessToken   The token generated by Facebook during the authentication process.<br>
	 *                        This string is set to null if the status is not "success"
	 * @param p_isSilent      The boolean indicating if the sign in was proceeded silently or not
	 */
	public native static void FacebookCallback(final String p_status, final String p_accessToken, final boolean p_isSilent);


	/**
	 * The method callback called when a graph api request has ended
	 * @param status
	 *  the status of the request (true is success, false otherwise)
	 * @param response
	 *  the response of the request (can be null)
	 * @param requestId
	 *  the request identifier per the request
	 */
	public native static void GraphAPICallback(boolean status, String response, byte requestId);

	/**
	 * The method callback called when an invite has ended
	 * @param statusId
	 *  the status identifier per the invite
	 * @param inviteId
	 *  the invite identifier, an id to retrieve the invite later
	 * @param invitedIDs
	 *  the invited user id list
	 */
	public native static void FacebookInviteCallback(int statusId, String inviteId, List<String> invitedIDs);

	/**
	 * The method callback called when a share has ended
	 * @param statusId
	 *  the status of the share
	 */
	public native static void FacebookShareCallback(int statusId);
}
