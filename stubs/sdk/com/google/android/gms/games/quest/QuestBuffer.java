/* Stand-in for Google Play games services' QuestBuffer (not served here): the loaded quests. */
package com.google.android.gms.games.quest;

import java.util.ArrayList;

public class QuestBuffer extends ArrayList<Quest> {
}
