/*
 * Stand-in for Google+'s People API (not served here): the signed-in account's person and the
 * people in their circles, both set by a test, answered in one page.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class People {
	public static class LoadPeopleResult {
		private final Status mStatus;
		private final PersonBuffer mPersonBuffer;

		LoadPeopleResult(Status status, PersonBuffer personBuffer) {
			mStatus = status;
			mPersonBuffer = personBuffer;
		}

		public Status getStatus() {
			return mStatus;
		}

		public PersonBuffer getPersonBuffer() {
			return mPersonBuffer;
		}

		/** Everything comes in one page. */
		public String getNextPageToken() {
			return null;
		}
	}

	private Person mCurrentPerson = null;
	private final List<Person> mVisible = new ArrayList<Person>();

	/** Test set-up: the signed-in account's person and the people in their circles. */
	public synchronized void define(Person currentPerson, Person... visible) {
		mCurrentPerson = currentPerson;
		mVisible.clear();
		mVisible.addAll(Arrays.asList(visible));
	}

	/** null while the client is not connected. */
	public synchronized Person getCurrentPerson(GoogleApiClient client) {
		return client.isConnected() ? mCurrentPerson : null;
	}

	public synchronized PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
		Status status = client.callStatus();
		PersonBuffer people = new PersonBuffer();
		if (status.isSuccess())
			people.addAll(mVisible);
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(status, people));
	}

	/** Stand-in only: whether a person is in the account's circles (social leaderboards). */
	public synchronized boolean isVisible(String personId) {
		for (Person person : mVisible)
			if (person.getId().equals(personId))
				return true;
		return false;
	}
}
