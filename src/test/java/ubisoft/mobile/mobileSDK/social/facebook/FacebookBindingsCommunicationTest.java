/*
 * Tests the Facebook sharing, request, app-invite and wall bindings under Robolectric by reading
 * what each dialog was given and which callbacks reached the engine. The share tests pass a bundle
 * holding type, dialogType, picture and link to OpenShareDialog. They check the content of the
 * dialog that was shown and the boolean result, which is false for each refused case. The request
 * tests build an invitation request, which is mapped into a GameRequestContent with an action
 * type, a filter and JSON data. CallbackManagerImpl.setNextAnswer chooses how the next dialog
 * ends, which sets the code sent back to the engine.
 */
package ubisoft.mobile.mobileSDK.social.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import com.calranor.smurfs.SparkActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import java.io.File;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sparkengine.Engine;
import ubisoft.mobile.mobileSDK.FacebookBindings;
import ubisoft.mobile.mobileSDK.social.communication.Invitation;

@RunWith(RobolectricTestRunner.class)
public class FacebookBindingsCommunicationTest {
	private SparkActivity activity;

	/**
	 * The engine record is reset after init, so it holds only calls made by the test itself.
	 */
	@Before
	public void start() {
		activity = Robolectric.buildActivity(SparkActivity.class).setup().get();
		FacebookBindings.FacebookInit();
		Engine.reset();
	}

	static Bundle share(String type, String dialogType, String picture) {
		Bundle params = new Bundle();
		params.putString("type", type);
		params.putString("dialogType", dialogType);
		params.putString("picture", picture);
		params.putString("link", "https://example.com/game");
		return params;
	}

	@Test
	public void shareLinkAndPhotoByTypeWithDialogTypeAndStoragePermission() throws Exception {
		// A link share with dialogType "0" is shown with the bundle's link as its content URL.
		assertTrue(FacebookBindingsCommunication.OpenShareDialog(share("link", "0", null)));
		ShareLinkContent link = (ShareLinkContent) FacebookBindingsCommunication.s_ShareDialog.getShown();
		assertEquals("https://example.com/game", link.getContentUrl().toString());

		File photo = new File(activity.getCacheDir(), "shot.png");
		photo.createNewFile();
		// A photo share is refused without storage permission, refused with dialogType "0" even
		// once permission is granted, and refused for a file that does not exist.
		assertFalse(FacebookBindingsCommunication.OpenShareDialog(share("photo", null, photo.getPath())));
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		assertFalse(FacebookBindingsCommunication.OpenShareDialog(share("photo", "0", photo.getPath())));
		assertFalse(FacebookBindingsCommunication.OpenShareDialog(share("photo", null, photo.getPath() + ".missing")));
		CallbackManagerImpl.setNextAnswer(CallbackManagerImpl.Answer.CANCEL);
		// With dialogType "1" the photo is shared as a local file URL; the dialog then ends in a
		// cancel.
		assertTrue(FacebookBindingsCommunication.OpenShareDialog(share("photo", "1", photo.getPath())));
		SharePhotoContent shown = (SharePhotoContent) FacebookBindingsCommunication.s_ShareDialog.getShown();
		assertEquals(photo.getPath(), shown.getPhotos().get(0).getImageUrl().getPath());

		assertFalse(FacebookBindingsCommunication.OpenShareDialog(share("ogstory", null, null)));
		assertFalse(FacebookBindingsCommunication.OpenShareDialog(share(null, null, null)));
		// Refused shares send no callback, so only two are recorded: 0 for the link and 1 for the
		// cancelled photo.
		assertEquals("[FacebookShareCallback(0), FacebookShareCallback(1)]", Engine.calls().toString());
		assertTrue(FacebookBindingsCommunication.OpenShareDialogOGStory("game", "Won", "A level", "beat", "level",
				new String[] { "score", "10" }, new String[] { "og:url", "https://example.com/level" }));
	}

	/**
	 * Sends a request with two comma-separated recipients and one extra; the extras become the
	 * request's JSON data.
	 */
	static GameRequestContent request(Invitation.msdk_InvitationActionType type, Invitation.msdk_InvitationFilter filter) {
		Invitation.msdk_InvitationRequest request = new Invitation.msdk_InvitationRequest();
		request.title = "A gift";
		request.recipients = "11, 12";
		request.type = type;
		request.filter = filter;
		request.extras = new HashMap<String, String>();
		request.extras.put("gift", "sword");
		FacebookBindingsCommunication.CallSendRequest(request);
		return FacebookBindingsCommunication.s_RequestDialog.getShown();
	}

	@Test
	public void gameRequestsMapActionTypesAndFiltersAndAppInvite() throws Exception {
		GameRequestContent sent = request(Invitation.msdk_InvitationActionType.MSDK_INVITATION_SEND_OBJECT,
				Invitation.msdk_InvitationFilter.MSDK_INVITATION_FILTER_APP_USER);
		assertEquals(GameRequestContent.ActionType.SEND, sent.getActionType());
		assertEquals(GameRequestContent.Filters.APP_USERS, sent.getFilters());
		assertEquals("sword", new org.json.JSONObject(sent.getData()).getString("gift"));
		// The first invite callback has code 0, and its third argument holds the recipients as a
		// list.
		Engine.Call answer = Engine.calls("FacebookInviteCallback").get(0);
		assertEquals(0, answer.args[0]);
		assertEquals("[11, 12]", answer.args[2].toString());

		sent = request(Invitation.msdk_InvitationActionType.MSDK_INVITATION_TURN,
				Invitation.msdk_InvitationFilter.MSDK_INVITATION_FILTER_APP_NON_USER);
		assertEquals(GameRequestContent.ActionType.TURN, sent.getActionType());
		assertEquals(GameRequestContent.Filters.APP_NON_USERS, sent.getFilters());
		sent = request(Invitation.msdk_InvitationActionType.MSDK_INVITATION_ASK_OBJECT,
				Invitation.msdk_InvitationFilter.MSDK_INVITATION_FILTER_NONE);
		assertEquals(GameRequestContent.ActionType.ASKFOR, sent.getActionType());
		assertNull(sent.getFilters());
		// MSDK_INVITATION_NONE sets no action type, just as FILTER_NONE sets no filter.
		assertNull(request(Invitation.msdk_InvitationActionType.MSDK_INVITATION_NONE,
				Invitation.msdk_InvitationFilter.MSDK_INVITATION_FILTER_NONE).getActionType());

		Invitation.msdk_InvitationRequest invite = new Invitation.msdk_InvitationRequest();
		// An app invite takes its applink URL from the message field and goes through its own
		// dialog.
		invite.isAppInvite = true;
		invite.message = "https://example.com/applink";
		CallbackManagerImpl.setNextAnswer(CallbackManagerImpl.Answer.ERROR);
		FacebookBindingsCommunication.CallSendRequest(invite);
		AppInviteContent content = FacebookBindingsCommunication.s_AppInviteDialog.getShown();
		assertEquals("https://example.com/applink", content.getApplinkUrl());
		// The fifth invite callback, after the four requests above, is the app invite that ended
		// in error: code 2 and two null arguments.
		assertEquals("FacebookInviteCallback(2, null, null)", Engine.calls("FacebookInviteCallback").get(4).toString());
	}

	@Test
	public void openWallWithAndWithoutTheFacebookApp() {
		// Without the Facebook app installed, the page URL is opened directly.
		FacebookBindingsCommunication.OpenWall("https://example.com/wall");
		assertEquals("https://example.com/wall", shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo app = new PackageInfo();
		app.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(app);
		FacebookBindingsCommunication.OpenWall("https://example.com/wall");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("fb://facewebmodal/f?href=https%3A%2F%2Fexample.com%2Fwall", intent.getDataString());
	}
}
