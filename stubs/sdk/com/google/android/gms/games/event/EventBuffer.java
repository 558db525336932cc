/* Stand-in for Google Play games services' EventBuffer (not served here): the loaded events. */
package com.google.android.gms.games.event;

import java.util.ArrayList;
import java.util.Collection;

public class EventBuffer extends ArrayList<Event> {
	EventBuffer(Collection<Event> events) {
		super(events);
	}
}
