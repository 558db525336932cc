/*
 * Defines the data for a social invitation: which service it goes through, its text, its
 * recipients and extras, what kind of action it carries, and which users it targets. The request
 * object is a plain holder of public fields that callers fill in after construction.
 */
package ubisoft.mobile.mobileSDK.social.communication;

import java.util.HashMap;

import ubisoft.mobile.mobileSDK.Utils;

public class Invitation {
	public static enum msdk_InvitationActionType
	{
	   MSDK_INVITATION_NONE,
	   MSDK_INVITATION_SEND_OBJECT,
	   MSDK_INVITATION_TURN,
	   MSDK_INVITATION_ASK_OBJECT
	};

	public static enum msdk_InvitationFilter
	{
		MSDK_INVITATION_FILTER_NONE,
		MSDK_INVITATION_FILTER_APP_USER,
		MSDK_INVITATION_FILTER_APP_NON_USER
	};

	static public class msdk_InvitationRequest
	{
		public Utils.msdk_Service network;
		public String title;
		public String message;
		public String objectId;
		public String recipients;
		public HashMap<String,String> extras;
		public msdk_InvitationActionType type;
		public msdk_InvitationFilter filter;
		public boolean isAppInvite;
		/**
		 * Starts every field as unset: the network is MSDK_UNDEFINED, the strings and extras are
		 * null, and the type and filter are NONE. isAppInvite keeps the Java default of false.
		 */
		public msdk_InvitationRequest()
		{
			network   = Utils.msdk_Service.MSDK_UNDEFINED;
			title     = null;
			message   = null;
			objectId  = null;
			recipients = null;
			extras    = null;
			type      = msdk_InvitationActionType.MSDK_INVITATION_NONE;
			filter    = msdk_InvitationFilter.MSDK_INVITATION_FILTER_NONE;
		}
	}
}
