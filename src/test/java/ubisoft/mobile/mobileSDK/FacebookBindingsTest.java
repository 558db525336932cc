/*
 * Checks FacebookBindings' login, auto-connect, logout, Graph requests and event tracking by
 * reading the callbacks Engine records. Each test builds the activity, logs out and clears the
 * record. Login and Graph answers arrive on other threads, so waitFor polls the record for the
 * count-th call of a name. CallbackManagerImpl.setNextAnswer chooses how the next login ends.
 * AppEventsLogger.logged lists the events logged so far, which the last test slices from its
 * starting size.
 */
package ubisoft.mobile.mobileSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import com.calranor.smurfs.SparkActivity;
import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sparkengine.Engine;

@RunWith(RobolectricTestRunner.class)
public class FacebookBindingsTest {
	@Before
	public void start() {
		Robolectric.buildActivity(SparkActivity.class).setup();
		// Logging out first leaves no token from an earlier test.
		FacebookBindings.FacebookLogout();
		Engine.reset();
	}

	/** Waits for the engine's count-th call of that name (the login and Graph requests run on their own threads). */
	static Engine.Call waitFor(String name, int count) throws InterruptedException {
		// Polls every 50 ms for at most 200 rounds, about 10 s. If the call never comes, get
		// throws IndexOutOfBoundsException.
		for (int i = 0; i < 200 && Engine.calls(name).size() < count; i++)
			Thread.sleep(50);
		return Engine.calls(name).get(count - 1);
	}

	static String login(String read, String publish, int count) throws InterruptedException {
		FacebookBindings.FacebookAuthorize(read, publish);
		Engine.Call call = waitFor("FacebookCallback", count);
		// The third argument is false for a login started by FacebookAuthorize; auto-connect sends
		// true.
		assertEquals(false, call.args[2]);
		// Status and token joined by a space, such as "success" followed by the access token.
		return call.args[0] + " " + call.args[1];
	}

	@Test
	public void loginAutoConnectLogout() throws Exception {
		// Read permissions are given comma-separated with spaces. After the publish step, both
		// sets are granted.
		String answer = login("email, public_profile", "publish_actions", 1);
		assertEquals("success " + token(), answer);
		assertEquals(new HashSet<>(Arrays.asList("email", "public_profile", "publish_actions")),
				new HashSet<>(FacebookBindings.GetUserPermissions()));

		FacebookBindings.FacebookAutoConnect();
		// Auto-connect with a valid token answers success with the same token; it is the second
		// FacebookCallback.
		assertEquals("FacebookCallback(success, " + token() + ", true)", Engine.calls("FacebookCallback").get(1).toString());

		FacebookBindings.FacebookLogout();
		assertNull(FacebookBindings.GetUserPermissions());
		FacebookBindings.FacebookAutoConnect();
		// A token dated at the epoch fails auto-connect just as having no token does.
		AccessToken.setCurrentAccessToken(new AccessToken("old", "1", Arrays.asList("email"), new Date(0)));
		FacebookBindings.FacebookAutoConnect();
		assertEquals("[FacebookCallback(error, null, true), FacebookCallback(error, null, true)]",
				Engine.calls("FacebookCallback").subList(2, 4).toString());
	}

	@Test
	public void cancelledOrFailedReadLoginSkipsThePublishStep() throws Exception {
		// A cancelled read login answers "fail" and an error answers "error", both with no token,
		// and the publish step never sets one.
		CallbackManagerImpl.setNextAnswer(CallbackManagerImpl.Answer.CANCEL);
		assertEquals("fail null", login("email", "publish_actions", 1));
		CallbackManagerImpl.setNextAnswer(CallbackManagerImpl.Answer.ERROR);
		assertEquals("error null", login("email", "publish_actions", 2));
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void emptyPublishListSkipsThePublishStep() throws Exception {
		// An empty publish list grants only the read permission.
		String answer = login("email", "", 1);
		assertEquals("success " + token(), answer);
		assertEquals(Arrays.asList("email"), FacebookBindings.GetUserPermissions());
	}

	@Test
	public void loginAfterTheSdkWasInitializedElsewhere() throws Exception {
		// as when the like button initialized the SDK before any FacebookBindings call
		FacebookBindings.s_callbackMng = null;
		// The login manager already holds a callback while s_callbackMng is null, and
		// FacebookAuthorize must still deliver its answer.
		LoginManager.getInstance().registerCallback(null, null);
		assertTrue(login("email", "", 1).startsWith("success "));
	}

	@Test
	public void graphRequestsAnswerByMethod() throws Exception {
		// Before login, a Graph request answers false with no result, echoing its byte tag as the
		// third argument.
		FacebookBindings.GraphAPIRequest("me", new Bundle(), null, "GET", (byte) 1);
		assertEquals("GraphAPICallback(false, null, 1)", waitFor("GraphAPICallback", 1).toString());
		login("public_profile", "publish_actions", 1);

		FacebookBindings.GraphAPIRequest("me", new Bundle(), null, "GET", (byte) 2);
		assertEquals(AccessToken.getCurrentAccessToken().getUserId(), json(waitFor("GraphAPICallback", 2)).getString("id"));

		Bundle binary = new Bundle();
		binary.putString("facebookObjectType", "object");
		binary.putString("title", "Sword");
		// Fields of the third Bundle become the posted object's properties, and its id is read
		// back below.
		FacebookBindings.GraphAPIRequest("me/objects/game.item", new Bundle(), binary, "POST", (byte) 3);
		String id = json(waitFor("GraphAPICallback", 3)).getString("id");
		FacebookBindings.GraphAPIRequest(id, new Bundle(), null, "GET", (byte) 4);
		JSONObject posted = json(waitFor("GraphAPICallback", 4));
		// The object comes back as a JSON string under "object".
		assertEquals("Sword", new JSONObject(posted.getString("object")).getString("title"));

		// any method other than GET and DELETE posts
		FacebookBindings.GraphAPIRequest(id, new Bundle(), null, "get", (byte) 5);
		// Lowercase "get" is not matched as GET, so the request posts and returns a different id.
		assertFalse(id.equals(json(waitFor("GraphAPICallback", 5)).getString("id")));
		FacebookBindings.GraphAPIRequest(id, new Bundle(), null, "DELETE", (byte) 6);
		assertTrue(json(waitFor("GraphAPICallback", 6)).getBoolean("success"));
		// After DELETE the object is gone, and GET answers false.
		FacebookBindings.GraphAPIRequest(id, new Bundle(), null, "GET", (byte) 7);
		assertEquals("GraphAPICallback(false, null, 7)", waitFor("GraphAPICallback", 7).toString());
	}

	static String token() {
		return AccessToken.getCurrentAccessToken().getToken();
	}

	static JSONObject json(Engine.Call call) throws Exception {
		// A successful answer has true first and the JSON text second.
		assertEquals(true, call.args[0]);
		return new JSONObject((String) call.args[1]);
	}

	@Test
	public void eventParametersAreUsedOnceAndOutOfRangeIndexesDropped() {
		int before = AppEventsLogger.logged().size();
		// Parameters are staged per event number and used by the next track of that event. Index
		// 11 is dropped, leaving two parameters.
		FacebookBindings.addEventStringParam(8, 2, "EUR");
		FacebookBindings.addEventIntParam(8, 6, 3);
		FacebookBindings.addEventIntParam(8, 11, 5);
		FacebookBindings.trackEventWithValue(8, 2.5f, "app");
		// Tracked again with nothing staged, so this event logs no parameters.
		FacebookBindings.trackEventWithValue(8, 1f, "app");
		FacebookBindings.addEventStringParam(13, 0, "sword");
		FacebookBindings.trackEvent(13, "app");
		FacebookBindings.trackEvent(1, "app");
		// Event 14 logs nothing: there are five tracks but only four logged events.
		FacebookBindings.trackEvent(14, "app");
		shadowOf(Looper.getMainLooper()).idle();

		List<AppEventsLogger.Logged> logged = AppEventsLogger.logged().subList(before, AppEventsLogger.logged().size());
		assertEquals(4, logged.size());
		assertEquals("fb_mobile_purchase", logged.get(0).name);
		assertEquals(2.5, logged.get(0).value, 0);
		assertEquals("EUR", logged.get(0).parameters.getString("fb_currency"));
		assertEquals(3, logged.get(0).parameters.getInt("fb_num_items"));
		assertEquals(2, logged.get(0).parameters.size());
		assertNull(logged.get(1).parameters);
		assertEquals("fb_mobile_content_view", logged.get(2).name);
		assertNull(logged.get(2).value);
		assertEquals("sword", logged.get(2).parameters.getString("fb_content_id"));
		assertEquals("fb_mobile_activate_app", logged.get(3).name);
	}
}
