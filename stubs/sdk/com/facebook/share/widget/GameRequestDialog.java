/*
 * Stand-in for the Facebook SDK's GameRequestDialog (see internal.FacebookDialogBase): the request
 * goes to the recipients the content names, under a new request id.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Recipients come from splitting the content's to string, and the request id from a local counter;
 * the SDK reads both from Facebook.
 */
public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
	private static long sLastRequestId = System.currentTimeMillis();

	public static final class Result {
		private final String mRequestId;
		private final List<String> mRecipients;

		Result(String requestId, List<String> recipients) {
			mRequestId = requestId;
			mRecipients = recipients;
		}

		public String getRequestId() {
			return mRequestId;
		}

		public List<String> getRequestRecipients() {
			return mRecipients;
		}
	}

	public GameRequestDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected Result result(GameRequestContent content) {
		String to = content.getTo();
		List<String> recipients = to == null || to.isEmpty() ? new ArrayList<String>() : Arrays.asList(to.split("\\s*,\\s*"));
		synchronized (GameRequestDialog.class) {
			return new Result(Long.toString(++sLastRequestId), recipients);
		}
	}
}
