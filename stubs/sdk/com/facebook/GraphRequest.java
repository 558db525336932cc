/*
 * Stand-in for the Facebook SDK's GraphRequest (see FacebookSdk). No Graph server can be reached,
 * so requests answer from what the stand-in holds: "me" is the token's user, a POST stores its
 * parameters and graph object under a new id, a GET of that id reads them, a DELETE removes them.
 * Without a valid token, or for an id it does not hold, the answer is an error.
 */
package com.facebook;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	private static final Map<String, JSONObject> sObjects = new HashMap<String, JSONObject>();
	private static int sLastId = 0;

	private final AccessToken mAccessToken;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	private JSONObject mGraphObject;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		mAccessToken = accessToken;
		mGraphPath = graphPath;
		mParameters = parameters == null ? new Bundle() : parameters;
		mHttpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
	}

	public void setGraphObject(JSONObject graphObject) {
		mGraphObject = graphObject;
	}

	public GraphResponse executeAndWait() {
		FacebookSdk.log(LoggingBehavior.REQUESTS, toString());
		if (mAccessToken == null || mAccessToken.isExpired())
			return new GraphResponse(null, new FacebookRequestError(190, "OAuthException", "An active access token must be used"));
		String id = mGraphPath.equals("me") ? mAccessToken.getUserId() : mGraphPath;
		try {
			synchronized (sObjects) {
				JSONObject found = sObjects.get(id);
				switch (mHttpMethod) {
				case GET:
					if (id.equals(mAccessToken.getUserId()))
						return new GraphResponse(new JSONObject().put("id", id), null);
					if (found != null)
						return new GraphResponse(new JSONObject(found.toString()), null);
					break;
				case DELETE:
					if (sObjects.remove(id) != null)
						return new GraphResponse(new JSONObject().put("success", true), null);
					break;
				default:
					JSONObject object = new JSONObject(mGraphObject == null ? "{}" : mGraphObject.toString());
					for (String key : mParameters.keySet())
						object.put(key, mParameters.get(key));
					String newId = mAccessToken.getUserId() + "_" + (++sLastId);
					sObjects.put(newId, object.put("id", newId));
					return new GraphResponse(new JSONObject().put("id", newId), null);
				}
			}
		} catch (JSONException e) {
			return new GraphResponse(null, new FacebookRequestError(100, "GraphMethodException", e.getMessage()));
		}
		return new GraphResponse(null, new FacebookRequestError(803, "OAuthException", "Unknown object " + mGraphPath));
	}

	@Override
	public String toString() {
		return "{Request: graphPath: " + mGraphPath + ", httpMethod: " + mHttpMethod + ", parameters: " + mParameters
				+ ", graphObject: " + mGraphObject + "}";
	}
}
