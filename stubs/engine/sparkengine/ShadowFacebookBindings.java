/* The engine stand-in's side of FacebookBindings' native calls: recorded, nothing more. */
package sparkengine;

import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import ubisoft.mobile.mobileSDK.FacebookBindings;

/**
 * Each method only records its name and arguments; no engine handler receives them.
 */
@Implements(FacebookBindings.class)
public class ShadowFacebookBindings {
	@Implementation
	protected static void FacebookCallback(String p_status, String p_accessToken, boolean p_isSilent) {
		Engine.record("FacebookCallback", p_status, p_accessToken, p_isSilent);
	}

	@Implementation
	protected static void GraphAPICallback(boolean status, String response, byte requestId) {
		Engine.record("GraphAPICallback", status, response, requestId);
	}

	@Implementation
	protected static void FacebookInviteCallback(int statusId, String inviteId, List<String> invitedIDs) {
		Engine.record("FacebookInviteCallback", statusId, inviteId, invitedIDs);
	}

	@Implementation
	protected static void FacebookShareCallback(int statusId) {
		Engine.record("FacebookShareCallback", statusId);
	}
}
