/*
 * Stand-in for the Facebook SDK's CallbackManagerImpl (see com.facebook.FacebookSdk). The real one
 * waits for the result of the Facebook screen a login or dialog opened; here they answer at once
 * through answer(), so no result is ever pending. The next answer is a success unless a test sets
 * it (setNextAnswer); it goes back to success once used.
 */
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.function.Supplier;

public class CallbackManagerImpl implements CallbackManager {
	public enum Answer {
		SUCCESS,
		CANCEL,
		ERROR
	}

	private static Answer sNextAnswer = Answer.SUCCESS;

	public static synchronized void setNextAnswer(Answer answer) {
		sNextAnswer = answer;
	}

	/** Ends a login or dialog with the next answer; result makes what a success gives. */
	public static <RESULT> void answer(FacebookCallback<RESULT> callback, Supplier<RESULT> result) {
		Answer answer;
		synchronized (CallbackManagerImpl.class) {
			answer = sNextAnswer;
			sNextAnswer = Answer.SUCCESS;
		}
		if (answer == Answer.SUCCESS) {
			RESULT success = result.get();
			if (callback != null)
				callback.onSuccess(success);
		} else if (callback != null) {
			if (answer == Answer.CANCEL)
				callback.onCancel();
			else
				callback.onError(new FacebookException("The Facebook screen failed"));
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
