/*
 * Stand-in for Google Play games services' Requests API (not served here): keeps in memory the
 * incoming requests a test defines until the game accepts them, and those it hands to the send screen.
 * The send and inbox screens are plain intents; the inbox answers with the ids the player chose in
 * EXTRA_REQUESTS, and a game launched from a request notification finds them in the same extra of
 * its intent, which the client hands on as its connection hint.
 */
package com.google.android.gms.games.request;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Requests {
	public static final String EXTRA_REQUESTS = "requests";
	private static final int MAX_LIFETIME_DAYS = 14;
	private static final int MAX_PAYLOAD_SIZE = 2048;

	public static class UpdateRequestsResult {
		private final Status mStatus;
		private final Set<String> mRequestIds;

		UpdateRequestsResult(Status status, Set<String> requestIds) {
			mStatus = status;
			mRequestIds = requestIds;
		}

		public Status getStatus() {
			return mStatus;
		}

		public Set<String> getRequestIds() {
			return mRequestIds;
		}
	}

	public static class LoadRequestsResult {
		private final Status mStatus;
		private final List<GameRequest> mRequests;

		LoadRequestsResult(Status status, List<GameRequest> requests) {
			mStatus = status;
			mRequests = requests;
		}

		public Status getStatus() {
			return mStatus;
		}

		public GameRequestBuffer getRequests(int type) {
			GameRequestBuffer requests = new GameRequestBuffer();
			for (GameRequest request : mRequests)
				if (request.mType == type)
					requests.add(request);
			return requests;
		}
	}

	private final List<GameRequest> mInbound = new ArrayList<GameRequest>();
	private final List<GameRequest> mSent = new ArrayList<GameRequest>();

	/** Test set-up: the requests other players sent, replacing any defined before. */
	public synchronized void setInbound(GameRequest... requests) {
		mInbound.clear();
		mInbound.addAll(Arrays.asList(requests));
	}

	/** Test read: the requests the game handed to the send screen. */
	public synchronized List<GameRequest> getSent() {
		return new ArrayList<GameRequest>(mSent);
	}

	public int getMaxLifetimeDays(GoogleApiClient client) {
		client.checkConnected();
		return MAX_LIFETIME_DAYS;
	}

	public int getMaxPayloadSize(GoogleApiClient client) {
		client.checkConnected();
		return MAX_PAYLOAD_SIZE;
	}

	public synchronized Intent getSendIntent(GoogleApiClient client, int type, byte[] data, int requestLifetimeDays, Bitmap icon, String description) {
		client.checkConnected();
		GameRequest request = new GameRequest(UUID.randomUUID().toString(), type, data);
		mSent.add(request);
		return new Intent("com.google.android.gms.games.SEND_REQUEST")
				.putExtra(EXTRA_REQUESTS, new String[] { request.mRequestId })
				.putExtra("lifetimeDays", requestLifetimeDays)
				.putExtra("description", description);
	}

	public Intent getInboxIntent(GoogleApiClient client) {
		client.checkConnected();
		return new Intent("com.google.android.gms.games.SHOW_INBOX");
	}

	public ArrayList<GameRequest> getGameRequestsFromInboxResponse(Intent response) {
		return find(response.getStringArrayExtra(EXTRA_REQUESTS));
	}

	public ArrayList<GameRequest> getGameRequestsFromBundle(Bundle bundle) {
		return find(bundle == null ? null : bundle.getStringArray(EXTRA_REQUESTS));
	}

	private synchronized ArrayList<GameRequest> find(String[] requestIds) {
		ArrayList<GameRequest> found = new ArrayList<GameRequest>();
		for (GameRequest request : mInbound)
			if (requestIds != null && Arrays.asList(requestIds).contains(request.mRequestId))
				found.add(request);
		return found;
	}

	/** The answer holds the ids of the pending incoming requests that were accepted. */
	public synchronized PendingResult<UpdateRequestsResult> acceptRequests(GoogleApiClient client, List<String> requestIds) {
		Status status = client.callStatus();
		Set<String> accepted = new LinkedHashSet<String>();
		for (GameRequest request : find(requestIds.toArray(new String[0])))
			if (status.isSuccess() && mInbound.remove(request))
				accepted.add(request.mRequestId);
		return new PendingResult<UpdateRequestsResult>(new UpdateRequestsResult(status, accepted));
	}

	/** Direction 0 is the pending incoming requests, 1 those the game sent; types is a mask of request types. */
	public synchronized PendingResult<LoadRequestsResult> loadRequests(GoogleApiClient client, int requestDirection, int types, int sortOrder) {
		Status status = client.callStatus();
		List<GameRequest> requests = new ArrayList<GameRequest>();
		for (GameRequest request : requestDirection == 0 ? mInbound : mSent)
			if (status.isSuccess() && (request.mType & types) != 0)
				requests.add(request);
		return new PendingResult<LoadRequestsResult>(new LoadRequestsResult(status, requests));
	}
}
