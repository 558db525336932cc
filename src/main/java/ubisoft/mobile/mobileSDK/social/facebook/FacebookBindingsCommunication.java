/*
 * Opens Facebook share, app-invite and game-request dialogs for the game and relays each outcome
 * to FacebookBindings as an integer result code. The public entry points each call
 * FacebookCommunicationInit first; it lazily builds three dialogs on the game activity and
 * registers the three callback objects with the shared callback manager. Results therefore come
 * back asynchronously through those callbacks, not through the entry points' return values. Share
 * and app-invite outcomes go through FacebookShareCallback or FacebookInviteCallback. OpenWall
 * works on its own and never touches the dialogs.
 */
package ubisoft.mobile.mobileSDK.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

import org.json.JSONObject;

import ubisoft.mobile.mobileSDK.FacebookBindings;
import ubisoft.mobile.mobileSDK.Utils;
import ubisoft.mobile.mobileSDK.social.communication.Invitation;

public class FacebookBindingsCommunication {

	private static final String TAG = "[MSDK Social]";

	/**
	 * Guard for FacebookCommunicationInit so dialogs and callback registration happen once per
	 * process.
	 */
	private static boolean isCommunicationInit = false;
	
	/**
	 * The three dialog fields stay null until FacebookCommunicationInit runs, so code outside the
	 * entry points must not use them earlier.
	 */
	public static GameRequestDialog s_RequestDialog;
	public static ShareDialog s_ShareDialog;
	public static AppInviteDialog s_AppInviteDialog;
	
	/**
	 * Runs FacebookBindings.FacebookInit before building dialogs because the registrations use
	 * FacebookBindings.s_callbackMng. Each dialog is bound to whichever activity
	 * Utils.GetGameActivity returns on the first call and is never rebuilt afterwards. The flag is
	 * set only at the end, so an exception midway leaves it false and the next entry point
	 * retries.
	 */
	private static void FacebookCommunicationInit()
	{
		if(isCommunicationInit)
			return;
		
		FacebookBindings.FacebookInit();
		
		Activity mainActivity = Utils.GetGameActivity();
		//init Fb dialogs
		s_RequestDialog = new GameRequestDialog(mainActivity);
		s_RequestDialog.registerCallback(FacebookBindings.s_callbackMng, GameRequestCallBack);
		
		s_ShareDialog = new ShareDialog(mainActivity);
		s_ShareDialog.registerCallback(FacebookBindings.s_callbackMng, ShareCallBack);
		
		s_AppInviteDialog = new AppInviteDialog(mainActivity);
		s_AppInviteDialog.registerCallback(FacebookBindings.s_callbackMng,  InviteCallBack);
		
		isCommunicationInit = true;
	}

	// Callbacks (result codes: 0 = success, 1 = cancel, 2 = error)
	public static FacebookCallback<GameRequestDialog.Result> GameRequestCallBack = new FacebookCallback<GameRequestDialog.Result>() {
		@Override
		public void onSuccess(GameRequestDialog.Result result) {
			Utils.LogT(TAG, 1, "CallBack FacebookGameReqCallback SUCCESS");
			FacebookBindings.FacebookInviteCallback(0, result.getRequestId(), result.getRequestRecipients());
		}

		@Override
		public void onCancel() {
			Utils.LogT(TAG, 1, "CallBack FacebookGameReqCallback USER_CANCEL");
			FacebookBindings.FacebookInviteCallback(1, null, null);
		}

		@Override
		public void onError(FacebookException error) {
			Utils.LogT(TAG, 3, "CallBack FacebookGameReqCallback error :" + error.getLocalizedMessage());
			FacebookBindings.FacebookInviteCallback(2, null, null);
		}
	};

	/**
	 * Share outcomes carry only the result code; the Sharer.Result contents are not forwarded.
	 */
	public static FacebookCallback<Sharer.Result> ShareCallBack = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onSuccess(Sharer.Result result) {
			Utils.LogT(TAG, 1, "Facebookbindings CallBack FacebookShareCallBack SUCCESS");
			FacebookBindings.FacebookShareCallback(0);
		}

		@Override
		public void onCancel() {
			Utils.LogT(TAG, 1, "Facebookbindings CallBack FacebookShareCallBack USER_CANCEL");
			FacebookBindings.FacebookShareCallback(1);
		}

		@Override
		public void onError(FacebookException error) {
			Utils.LogT(TAG, 3,	"Facebookbindings CallBack FacebookShareCallBack error :"+ error.getLocalizedMessage());
			FacebookBindings.FacebookShareCallback(2);
		}
	};
	
	/**
	 * App-invite outcomes also use FacebookInviteCallback, but always with null id and recipients,
	 * even on success.
	 */
	public static FacebookCallback<AppInviteDialog.Result> InviteCallBack = new FacebookCallback<AppInviteDialog.Result>() {
		@Override
		public void onSuccess(AppInviteDialog.Result result) {
			Utils.LogT(TAG, 1, "Facebookbindings CallBack FacebookInviteCallback success");
			FacebookBindings.FacebookInviteCallback(0, null, null);
		}

		@Override
		public void onCancel() {
			Utils.LogT(TAG, 1, "Facebookbindings CallBack FacebookInviteCallback cancel");
			FacebookBindings.FacebookInviteCallback(1, null, null);
		}

		@Override
		public void onError(FacebookException error) {
			Utils.LogT(TAG, 3, "Facebookbindings CallBack FacebookInviteCallback error :" + error.getLocalizedMessage());
			FacebookBindings.FacebookInviteCallback(2, null, null);
		}
	};

	/*************************
	 * DIALOGS FUNCTIONNALITY *
	 **************************/
	public static boolean OpenShareDialogOGStory(String p_fbNameSpace, String p_title, String p_desc, String p_actionType, String p_objType,
			String[] p_actionProperties, String[] p_objProperties) {

		Utils.LogT(TAG, 1, "->FacebookBindings.OpenShareDialog() good : OG STORIES ");

		FacebookCommunicationInit();
		
		Utils.LogT(TAG, 1, "->p_fbNameSpace : " + p_fbNameSpace);
		Utils.LogT(TAG, 1, "->title : " + p_title);
		Utils.LogT(TAG, 1, "->desc : " + p_desc);
		Utils.LogT(TAG, 1, "->p_actionType : " + p_actionType);
		Utils.LogT(TAG, 1, "->p_objType : " + p_objType);

		if (p_actionProperties != null) {
			for (int i = 0; i < p_actionProperties.length; i++) {
				Utils.LogT(TAG, 1, "->p_actionProperties : " + p_actionProperties[i]);
			}
		}
		if (p_objProperties != null) {
			for (int i = 0; i < p_objProperties.length; i++) {
				Utils.LogT(TAG, 1, "->p_objProperties : " + p_objProperties[i]);
			}
		}

		// The og:type, og:title and og:description entries are set first; a matching key in
		// p_objProperties is put afterwards on the same builder.
		ShareOpenGraphObject.Builder objectBuilder = new ShareOpenGraphObject.Builder()
				.putString("og:type", p_objType)
				.putString("og:title", p_title)
				.putString("og:description", p_desc);

		if (p_objProperties != null) {
			// Properties are read as pairs: {"score","10","level"} puts score=10 and drops the
			// trailing unpaired "level". A pair with a null key, a null value or an empty key is
			// skipped without stopping the loop.
			for (int i = 0; i + 1 < p_objProperties.length; i += 2) {
				if (p_objProperties[i] != null && p_objProperties[i + 1] != null && p_objProperties[i].length() > 0) {
					Utils.LogT(TAG, 1, "->obj : " + p_objProperties[i] + " " + p_objProperties[i + 1]);
					objectBuilder.putString(p_objProperties[i], p_objProperties[i + 1]);
				}
			}
		}

		ShareOpenGraphObject object = objectBuilder.build();

		// Action type is namespace-qualified, e.g. "mygame" and "beat" give "mygame:beat". The
		// object is stored under the key p_objType, which is also the preview property name below,
		// so the preview points at that object.
		ShareOpenGraphAction.Builder actionBuilder = new ShareOpenGraphAction.Builder()
				.setActionType(p_fbNameSpace + ":" + p_actionType)
				.putObject(p_objType, object)
				.putBoolean("fb:explicitly_shared", true);

		if (p_actionProperties != null) {
			for (int i = 0; i + 1 < p_actionProperties.length; i += 2) {
				if (p_actionProperties[i] != null && p_actionProperties[i + 1] != null && p_actionProperties[i].length() > 0) {
					Utils.LogT(TAG, 1, "->act : " + p_actionProperties[i] + " " + p_actionProperties[i + 1]);
					actionBuilder.putString(p_actionProperties[i], p_actionProperties[i + 1]);
				}
			}
		}

		ShareOpenGraphAction action = actionBuilder.build();
		ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
				.setPreviewPropertyName(p_objType)
				.setAction(action).build();

		ShareDialog.show(Utils.GetGameActivity(), content);
		return true;
	}

	/**
	 * Shares a link, local video or local photo described by string entries in p_params. Returns
	 * false on any refusal and true once a dialog has been shown; the user's outcome arrives later
	 * through ShareCallBack.
	 */
	public static boolean OpenShareDialog(final Bundle p_params) {
		Utils.LogT(TAG, 1, "->OpenShareDialog(p_params)");

		FacebookCommunicationInit();
		
		for (final String s : p_params.keySet()) {
			Utils.LogT(TAG, 1, "->key : " + s + " : " + p_params.getString(s));
		}

		// "type" and "dialogType" are removed from the caller's bundle, so the caller sees the
		// bundle modified after this returns.
		String type = p_params.getString("type");
		p_params.remove("type");
		String imgUrl = p_params.getString("picture");
		String linkUrl = p_params.getString("link");
		String title = p_params.getString("message");
		String desc = p_params.getString("description");

		boolean useDialog = true;
		// Only the exact string "0" turns the dialog off; a missing key or any other value leaves
		// it on. Only the video and photo branches check this flag, so a link share ignores it.
		if (p_params.getString("dialogType") != null) {
			useDialog = !p_params.getString("dialogType").equals("0");
			p_params.remove("dialogType");
		}

		String openGraphAction = p_params.getString("openGraphAction");

		if (type == null) {
			Utils.LogT(TAG, 4, "OpenShareDialog() ERROR : Unknow type of wallpost ");
			return false;

		}
		if (type.equals("link")) {
			// Missing picture or link strings become null URIs rather than failing, so a link
			// share can be built from title and description alone.
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentTitle(title)
					.setContentDescription(desc)
					.setImageUrl(imgUrl == null ? null : Uri.parse(imgUrl))
					.setContentUrl(linkUrl == null ? null : Uri.parse(linkUrl)).build();
			if (!s_ShareDialog.canShow(content)) {
				Utils.LogT(TAG, 4, "OpenShareDialog() ERROR: Can't show dialog");
				return false;
			}
			s_ShareDialog.show(content);
		} else if (type.equals("video")) {
			// "source" must be a path on local storage. The storage permission is checked before
			// the file, so without permission an existing file is still refused.
			String videoUrl = p_params.getString("source");
			String perm = "android.permission.READ_EXTERNAL_STORAGE";
			if (ContextCompat.checkSelfPermission(Utils.GetAppContext(), perm) != PackageManager.PERMISSION_GRANTED) {
				Utils.LogT(TAG, 1, "ERROR OpenShareDialog: Missing READ_EXTERNAL_STORAGE premission ");
				return false;
			}
			File videoFile = new File(videoUrl);
			if (!videoFile.exists()) {
				Utils.LogT(TAG, 1, "ERROR OpenShareDialog: Only local video, online has to go into a link share. Couldn t find the video " + videoUrl);
				return false;
			}
			final Uri videoFileUri = Uri.fromFile(videoFile);			
			
			
			final ShareVideo video = new ShareVideo.Builder().setLocalUrl(videoFileUri).build();
			final ShareVideoContent content = new ShareVideoContent.Builder()
					.setVideo(video)
					.setContentDescription(desc)
					.setContentTitle(title).build();
			if (!useDialog || !s_ShareDialog.canShow(content)) {
				Utils.LogT(TAG, 4, "OpenShareDialog() ERROR: Can't show dialog");
				return false;
			}
			s_ShareDialog.show(content);
		} else if (type.equals("photo")) {
			String perm = "android.permission.READ_EXTERNAL_STORAGE";
			if (ContextCompat.checkSelfPermission(Utils.GetAppContext(), perm) != PackageManager.PERMISSION_GRANTED) {
				Utils.LogT(TAG, 1, "ERROR OpenShareDialog: Missing READ_EXTERNAL_STORAGE premission ");
				return false;
			}
			// For photos the "picture" entry is read as a local file path, unlike the link branch,
			// where it is a remote image URL.
			File imgFile = new File(imgUrl);
			if (!imgFile.exists()) {
				Utils.LogT(TAG, 1, "ERROR OpenShareDialog: Only local picture, online has to go into a link share. Couldn t find the picture " + imgUrl);
				return false;
			}
			Uri imgUri = Uri.fromFile(imgFile);
			Utils.LogT(TAG, 1, "OpenShareDialog() : PHOTO " + imgUri.toString());
			
			SharePhoto photo = new SharePhoto.Builder().setImageUrl(imgUri).build();
			final SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
			if (!useDialog || !s_ShareDialog.canShow(content)) {
				Utils.LogT(TAG, 4, "OpenShareDialog() ERROR: Can't show dialog");
				return false;
			}
			s_ShareDialog.show(content);
		} else if (type.equals("ogstory")) {
			// Open Graph stories are built by OpenShareDialogOGStory with typed arguments; through
			// this bundle path they are refused with false.
			Utils.LogT(TAG, 1, "OpenShareDialog() bad : OG STORIES : nothing to do here ");
			return false;
		} else {
			Utils.LogT(TAG, 4, "OpenShareDialog() ERROR : Unknow type of wallpost ");
			return false;
		}
		return true;
	}

	/**
	 * Opens a Facebook wall URL in the Facebook app when it is installed and otherwise as a plain
	 * view intent.
	 */
	public static void OpenWall(String p_wallUrl) {
		Utils.Log(1, "-> OpenWall(" + p_wallUrl + ")");

		// To check if facebook app is installed
		try {
			// getPackageInfo throws when the package is absent, which sends control to the catch
			// block; a failure to start the deep-link activity lands there too.
			Utils.GetAppContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);

			// Open via fb deepLink
			Uri uri = Uri.parse("fb://facewebmodal/f?href=" + Uri.encode(p_wallUrl));
			Utils.GetGameActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
			// fb app not available, open the url directly
			Utils.GetGameActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(p_wallUrl)));
		}
	}

	/**
	 * Sends either an app invite or a game request; the outcome is reported through
	 * FacebookInviteCallback, not a return value.
	 */
	public static void CallSendRequest(Invitation.msdk_InvitationRequest p_inviteRequest) {
		Utils.Log(1, "-> CallSendRequest(request)");
		
		FacebookCommunicationInit();
		
		if(p_inviteRequest.isAppInvite)
		{
			// For app invites the request fields are reused: message carries the app link URL and
			// title carries the preview image URL.
			String appLinkUrl = p_inviteRequest.message;
			String previewImageUrl = p_inviteRequest.title;
			
			Utils.LogT(TAG, 1, "bundle : " + appLinkUrl + " "+ appLinkUrl);
	
			// When the invite dialog cannot show, nothing opens and the caller gets an error.
			if (AppInviteDialog.canShow()) {
				AppInviteContent content = new AppInviteContent.Builder()
						.setApplinkUrl(appLinkUrl)
						.setPreviewImageUrl(previewImageUrl)
						.build();
				s_AppInviteDialog.show(content);
			} else {
				// When the invite dialog cannot show, error code 2 is reported right away through
				// the same callback the dialog would use, so the caller still gets exactly one
				// result.
				FacebookBindings.FacebookInviteCallback(2, null, null);
			}
		}
		else
		{
			String data = null;
			GameRequestContent.ActionType actionType = null;
			GameRequestContent.Filters filter = null;
			if(p_inviteRequest.extras != null && !p_inviteRequest.extras.isEmpty())
			{
				try {
					// Extras are passed through JSONObject so the request data is a JSON string.
					// If that throws, data stays null and the request is still sent without extra
					// data.
					JSONObject jsonData = new JSONObject(p_inviteRequest.extras);
					data = jsonData.toString();
				} catch(Exception e) {
					Utils.Log(4, "Exception while serializing extra data : " + e.getMessage());
				}
			}

			Utils.Log(1, "Invite: title: '" + p_inviteRequest.title + "' message: '" + p_inviteRequest.message + "' recipients: '" + p_inviteRequest.recipients + "' extraData: " + data + " objectId: '" + p_inviteRequest.objectId + "' type: " + p_inviteRequest.type + " filter: " + p_inviteRequest.filter);

			// NONE and any unrecognised type both leave actionType null, so the request is built
			// without an action type; only unknown values are logged.
			if(p_inviteRequest.type != Invitation.msdk_InvitationActionType.MSDK_INVITATION_NONE)
			{
				if(p_inviteRequest.type == Invitation.msdk_InvitationActionType.MSDK_INVITATION_SEND_OBJECT)
				{
					actionType = GameRequestContent.ActionType.SEND;
				}
				else if(p_inviteRequest.type == Invitation.msdk_InvitationActionType.MSDK_INVITATION_TURN)
				{
					actionType = GameRequestContent.ActionType.TURN;
				}
				else if(p_inviteRequest.type == Invitation.msdk_InvitationActionType.MSDK_INVITATION_ASK_OBJECT)
				{
					actionType = GameRequestContent.ActionType.ASKFOR;
				}
				else
				{
					Utils.Log(3, "Unknown ActionType : "+p_inviteRequest.type.toString());
				}
			}

			// Filter mapping follows the same rule: NONE or an unrecognised value leaves the
			// filter null.
			if(p_inviteRequest.filter != Invitation.msdk_InvitationFilter.MSDK_INVITATION_FILTER_NONE)
			{
				if(p_inviteRequest.filter  == Invitation.msdk_InvitationFilter.MSDK_INVITATION_FILTER_APP_USER)
				{
					filter = GameRequestContent.Filters.APP_USERS;
				}
				else if(p_inviteRequest.filter  == Invitation.msdk_InvitationFilter.MSDK_INVITATION_FILTER_APP_NON_USER)
				{
					filter = GameRequestContent.Filters.APP_NON_USERS;
				}
				else
				{
					Utils.Log(3, "Unknown filter : "+p_inviteRequest.filter.toString());
				}
			}

			GameRequestContent content = new GameRequestContent.Builder()
					.setTitle(p_inviteRequest.title)
					.setMessage(p_inviteRequest.message)
					.setTo(p_inviteRequest.recipients)
					.setData(data)
					.setActionType(actionType)
					.setObjectId(p_inviteRequest.objectId)
					.setFilters(filter)
					.build();
	
			// Unlike the share paths, this game-request path calls show without a canShow check.
			s_RequestDialog.show(content);
		}
		Utils.Log(1, "<- CallSendRequest");
	}

}
