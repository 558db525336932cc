/*
 * Stand-in for Google Play games services' Quests API (not served here): keeps in memory the quests
 * a test defines. An accepted quest counts the increments of its milestone's event; at the target
 * it is completed and the listeners registered through the incrementing client are told, on the
 * main thread; the game then claims the milestone. The quests screen is a plain intent.
 */
package com.google.android.gms.games.quest;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Quests {
	/** Selectors are quest states. */
	public static final int[] SELECT_ALL_QUESTS = { Quest.STATE_OPEN, Quest.STATE_ACCEPTED, Quest.STATE_COMPLETED };

	public static class LoadQuestsResult {
		private final Status mStatus;
		private final QuestBuffer mQuests;

		LoadQuestsResult(Status status, QuestBuffer quests) {
			mStatus = status;
			mQuests = quests;
		}

		public Status getStatus() {
			return mStatus;
		}

		public QuestBuffer getQuests() {
			return mQuests;
		}
	}

	private final List<Quest> mQuests = new ArrayList<Quest>();
	private final Map<GoogleApiClient, List<QuestUpdateListener>> mListeners = new WeakHashMap<GoogleApiClient, List<QuestUpdateListener>>();

	/** Test set-up: the game's quests, replacing any defined before. */
	public synchronized void define(Quest... quests) {
		mQuests.clear();
		Collections.addAll(mQuests, quests);
	}

	public synchronized void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener) {
		mListeners.computeIfAbsent(client, c -> new ArrayList<QuestUpdateListener>()).add(listener);
	}

	public Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors) {
		client.checkConnected();
		return new Intent("com.google.android.gms.games.SHOW_QUESTS").putExtra("questSelectors", questSelectors);
	}

	/** The quests in the given states, in their defined order. */
	public synchronized PendingResult<LoadQuestsResult> load(GoogleApiClient client, int[] questSelectors, int sortOrder, boolean forceReload) {
		Status status = client.callStatus();
		QuestBuffer quests = new QuestBuffer();
		for (Quest quest : mQuests)
			for (int selector : questSelectors)
				if (status.isSuccess() && quest.mState == selector)
					quests.add(quest);
		return new PendingResult<LoadQuestsResult>(new LoadQuestsResult(status, quests));
	}

	public synchronized void accept(GoogleApiClient client, String questId) {
		client.checkConnected();
		for (Quest quest : mQuests)
			if (quest.mQuestId.equals(questId) && quest.mState == Quest.STATE_OPEN)
				quest.mState = Quest.STATE_ACCEPTED;
	}

	public synchronized void claim(GoogleApiClient client, String questId, String milestoneId) {
		client.checkConnected();
		for (Quest quest : mQuests)
			if (quest.mQuestId.equals(questId) && quest.mMilestone.mMilestoneId.equals(milestoneId)
					&& quest.mMilestone.mState == Milestone.STATE_COMPLETED_NOT_CLAIMED)
				quest.mMilestone.mState = Milestone.STATE_CLAIMED;
	}

	/** Stand-in only: Events.increment hands each increment here. */
	public void eventIncremented(GoogleApiClient client, String eventId, long amount) {
		final List<Quest> completed = new ArrayList<Quest>();
		final List<QuestUpdateListener> listeners;
		synchronized (this) {
			for (Quest quest : mQuests) {
				Milestone milestone = quest.mMilestone;
				if (quest.mState != Quest.STATE_ACCEPTED || !milestone.mEventId.equals(eventId))
					continue;
				milestone.mProgress += amount;
				if (milestone.mProgress >= milestone.mTargetProgress) {
					milestone.mState = Milestone.STATE_COMPLETED_NOT_CLAIMED;
					quest.mState = Quest.STATE_COMPLETED;
					completed.add(quest);
				}
			}
			listeners = new ArrayList<QuestUpdateListener>(mListeners.getOrDefault(client, Collections.<QuestUpdateListener>emptyList()));
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			for (Quest quest : completed)
				for (QuestUpdateListener listener : listeners)
					listener.onQuestCompleted(quest);
		});
	}
}
