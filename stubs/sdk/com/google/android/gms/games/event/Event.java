/* Stand-in for Google Play games services' Event (not served here): an event a test defines, and its count. */
package com.google.android.gms.games.event;

public class Event {
	final String mEventId;
	long mValue = 0;

	public Event(String eventId) {
		mEventId = eventId;
	}

	public String getEventId() {
		return mEventId;
	}

	public long getValue() {
		return mValue;
	}
}
