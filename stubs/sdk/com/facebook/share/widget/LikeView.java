/*
 * Stand-in for the Facebook SDK's LikeView (see com.facebook.FacebookSdk): the Like control for
 * one object, a LinearLayout whose first child is the LikeButton. Liking needs the Facebook
 * servers, so the button only shows.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.share.internal.LikeButton;

public class LikeView extends FrameLayout {
	public enum ObjectType {
		UNKNOWN
	}

	public enum HorizontalAlignment {
		LEFT
	}

	private final LinearLayout mContainer;
	private String mObjectId;
	private ObjectType mObjectType;

	public LikeView(Context context) {
		super(context);
		mContainer = new LinearLayout(context);
		mContainer.addView(new LikeButton(context));
		addView(mContainer);
	}

	public void setObjectIdAndType(String objectId, ObjectType objectType) {
		mObjectId = objectId;
		mObjectType = objectType;
	}

	public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
		mContainer.setGravity(Gravity.LEFT);
	}
}
