/* Stand-in for the Facebook SDK's share.model classes (see com.facebook.FacebookSdk): what a share dialog shows. */
package com.facebook.share.model;

public abstract class ShareContent {
}
