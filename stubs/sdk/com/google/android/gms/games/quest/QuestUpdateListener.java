/* Stand-in for Google Play games services' QuestUpdateListener (not served here): told of completed quests. */
package com.google.android.gms.games.quest;

public interface QuestUpdateListener {
	void onQuestCompleted(Quest quest);
}
