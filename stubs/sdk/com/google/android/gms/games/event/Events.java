/*
 * Stand-in for Google Play games services' Events API (not served here): counts in memory the
 * increments of the events a test defines, and hands each increment to the quests that follow it.
 */
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Events {
	public static class LoadEventsResult {
		private final Status mStatus;
		private final EventBuffer mEvents;

		LoadEventsResult(Status status, EventBuffer events) {
			mStatus = status;
			mEvents = events;
		}

		public Status getStatus() {
			return mStatus;
		}

		public EventBuffer getEvents() {
			return mEvents;
		}
	}

	private final Map<String, Event> mEvents = new LinkedHashMap<String, Event>();

	/** Test set-up: the game's events, replacing any defined before. */
	public synchronized void define(Event... events) {
		mEvents.clear();
		for (Event event : events)
			mEvents.put(event.mEventId, event);
	}

	/** Increments of an event the game does not define are dropped, as the service does. */
	public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
		client.checkConnected();
		synchronized (this) {
			Event event = mEvents.get(eventId);
			if (event == null)
				return;
			event.mValue += incrementAmount;
		}
		Games.Quests.eventIncremented(client, eventId, incrementAmount);
	}

	public synchronized PendingResult<LoadEventsResult> load(GoogleApiClient client, boolean forceReload) {
		Status status = client.callStatus();
		EventBuffer events = new EventBuffer(status.isSuccess() ? mEvents.values() : Collections.<Event>emptyList());
		return new PendingResult<LoadEventsResult>(new LoadEventsResult(status, events));
	}
}
