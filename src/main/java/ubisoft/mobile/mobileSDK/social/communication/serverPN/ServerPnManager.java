/*
 * Registers the device for Google Cloud Messaging push notifications and reports the registration
 * id to a backend over HTTP. Register first looks for a cached id in SharedPreferences. It asks
 * GCM for a new id only when none is cached or the app's versionCode has changed. It then sends
 * the id to the server with a GET request. A new id is saved, together with the current
 * versionCode, only after the server answers 200.
 */
package ubisoft.mobile.mobileSDK.social.communication.serverPN;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

import ubisoft.mobile.mobileSDK.Utils;

public class ServerPnManager {
	private static final String TAG = "MSDK Comm";

	/**
	 * Created lazily on the first Register call that needs a new id, then reused for later calls.
	 */
	private static GoogleCloudMessaging gcm;

	private static final String PROPERTY_REG_ID = "GCM_Registration_Id";
	private static final String PROPERTY_APP_VERSION = "GCM_App_Version";

	// Trigger server registration and return the regid
	public static String Register(String p_senderId, String p_baseUrl, String p_productId, String p_deviceId, String p_store)
	{
		Utils.LogT(TAG, 0, "->Register("+p_senderId+", "+p_baseUrl+", "+p_productId+", "+p_deviceId+", "+p_store);


		// Returns "" when no id is stored or the stored id belongs to another app version, which
		// forces a new GCM registration below.
		String regid = getRegistrationId(Utils.GetGameActivity());
		if (regid.isEmpty()) 
		{
			try 
			{
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(Utils.GetGameActivity());
				}
				regid = gcm.register(p_senderId);			
				// If the server call fails, the new id is still returned but not cached, so the
				// next Register call requests and reports an id again.
				if( MakeServerRegistration(regid, p_senderId, p_baseUrl, p_productId, p_deviceId, p_store) )
				{
					setRegistrationId(regid);
				}
				Utils.LogT(TAG, 0, "<-Register: " + regid);
			}
			catch (IOException ex) {
				Utils.LogT(TAG, 4, ex.getMessage());
				Utils.LogT(TAG, 0, "<-Register: null");
				// Callers get null only when GCM registration throws; MakeServerRegistration
				// handles its own errors.
				regid = null;
			}
		}
		else
		{
			// A cached id is reported to the server on every call, and the result is ignored, so
			// the server can refresh device details such as timezone and language.
			MakeServerRegistration(regid, p_senderId, p_baseUrl, p_productId, p_deviceId, p_store);	
			Utils.LogT(TAG, 0, "<-Register: " + regid);
		}
		return regid;
	}

	// Return the stored GCM registration Id, or an empty string if none is valid
	private static String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Utils.LogT(TAG, 3, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, the registration ID is discarded.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		// If the package lookup fails, 0 is used, which matches the 0 that setRegistrationId
		// writes under the same failure.
		int currentVersion = 0;
		try
		{
			currentVersion = Utils.GetGameActivity().getPackageManager().getPackageInfo(Utils.GetGameActivity().getPackageName(), 0 ).versionCode;
		}
		catch (PackageManager.NameNotFoundException nnfe)
		{
			Utils.LogT(TAG, 4, "Exception while getting version code !");
		}
		
		if (registeredVersion != currentVersion) 
		{
			Utils.LogT(TAG, 3, "App version changed.");
			return "";
		}
		return registrationId;
	}

	private static SharedPreferences getGCMPreferences(Context context) {
		// Uses a private preferences file named after the game activity's class simple name, so
		// the id survives restarts but is tied to that class name.
		return Utils.GetGameActivity().getSharedPreferences(Utils.GetGameActivity().getClass().getSimpleName(), Context.MODE_PRIVATE);
	}

	private static boolean MakeServerRegistration(String p_regid, String p_senderId, String p_baseUrl, String p_productId, String p_deviceId, String p_store) 
	{
		Utils.LogT(TAG, 1, "->MakeServerRegistration("+p_regid+", "+p_senderId+", "+p_baseUrl+", ...)");
		HttpClient httpclient = new DefaultHttpClient();
		// The base URL must have no query string of its own, because every parameter below is
		// appended with "&" after this "?action=" part.
		String REQ = p_baseUrl + "?action=register_device";
		String Params;
		try
		{
			Params = 
				"&productid=" + 	URLEncoder.encode( p_productId, "UTF-8") +
				"&devicetype=" + 	URLEncoder.encode( "google", "UTF-8") +
				"&deviceuid=" + 	URLEncoder.encode( p_deviceId, "UTF-8") +
				"&gcm_regid=" + 	URLEncoder.encode( p_regid, "UTF-8") + 
				"&timezone=" + 		URLEncoder.encode( Utils.getTimezone(), "UTF-8") + 
				"&os_model=" +		URLEncoder.encode( Build.MODEL, "UTF-8") +
				"&os_device=" +		URLEncoder.encode( Build.DEVICE, "UTF-8") + 
				"&lang=" +			URLEncoder.encode( Utils.getLanguage(), "UTF-8") + 
				"&appversion=" +	URLEncoder.encode( Utils.getDeviceGameVersion(), "UTF-8") + 
				"&store=" +			URLEncoder.encode( p_store, "UTF-8") + 
				"&msdk_version=" +	URLEncoder.encode( "1.15n-DR3", "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			Utils.LogT(TAG, 4, "UnsupportedEncodingException: "+e.getMessage());
			Utils.LogT(TAG, 1, "<-MakeServerRegistration false"); 
			return false;
		}

		REQ += Params;
		Utils.LogT(TAG, 0, "requete: "+REQ);
		// prepare the Request
		HttpGet getReq = new HttpGet( REQ ) ;

		// A negative proxy port means no proxy; otherwise all requests go through the configured
		// host and port.
		if(Utils.getProxyPort() >= 0)
		{
			HttpHost httpproxy = new HttpHost(Utils.getProxyName(), Utils.getProxyPort());
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpproxy);
		}

		boolean success = false;

		try
		{
			HttpResponse response = httpclient.execute(getReq);
			StatusLine statusLine = response.getStatusLine();		
			// Only status 200 counts as success; the response body is read just for logging.
			if(statusLine.getStatusCode() == HttpStatus.SC_OK)
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				String reponse = out.toString();
				Utils.LogT(TAG, 2, "Server answer: "+reponse);
				Utils.LogT(TAG, 1, "<-MakeServerRegistration true");
				success = true;

			}
			else
			{
				// Consumes the entity stream on failure so the connection is released.
				response.getEntity().getContent().close();
				Utils.LogT(TAG, 1, "<-MakeServerRegistration false");
				success = false;
			}
		}
		catch(ClientProtocolException e) 
		{
			Utils.LogT(TAG, 4, "ClientProtocolException: "+e.getMessage());
			Utils.LogT(TAG, 1, "<-MakeServerRegistration false");
			success = false;
		}
		catch(IOException e)
		{
			Utils.LogT(TAG, 4, "IOException: "+e.getMessage());
			Utils.LogT(TAG, 1, "<-MakeServerRegistration false");
			success = false;
		}
		catch(Exception e)
		{
			Utils.LogT(TAG, 4, "Exception: "+e.getMessage());
			Utils.LogT(TAG, 1, "<-MakeServerRegistration false");
			success = false;
		}
		return success;
	}

	/**
	 * Stores the id together with the current versionCode, so getRegistrationId accepts it only
	 * until the app is updated.
	 */
	private static void setRegistrationId(String regId) 
	{
		final SharedPreferences prefs = getGCMPreferences(Utils.GetGameActivity());
		int appVersion = 0;
		try
		{
			appVersion = Utils.GetGameActivity().getPackageManager().getPackageInfo(Utils.GetGameActivity().getPackageName(), 0 ).versionCode;
		}
		catch (PackageManager.NameNotFoundException nnfe)
		{
			Utils.LogT(TAG, 4, "Exception while getting version code !");
		}

		Utils.LogT(TAG, 0, "Saving regId on app version " + appVersion);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously, so the id is on disk before Register returns.
		editor.commit();
	}
}
