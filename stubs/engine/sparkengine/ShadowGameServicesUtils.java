/* The engine stand-in's side of GameServicesUtils' native callbacks: recorded, nothing more. */
package sparkengine;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.plus.model.people.Person;
import java.util.ArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import ubisoft.mobile.mobileSDK.social.GameServices.GameServicesUtils;

/**
 * Each callback only records its name and arguments; no engine handler receives the result codes,
 * lists, buffers or token.
 */
@Implements(GameServicesUtils.class)
public class ShadowGameServicesUtils {
	@Implementation
	protected static void FriendsCallback(int resultCode, ArrayList<Person> pl) {
		Engine.record("FriendsCallback", resultCode, pl);
	}

	@Implementation
	protected static void AchievementInterfaceCallback(int resultCode) {
		Engine.record("AchievementInterfaceCallback", resultCode);
	}

	@Implementation
	protected static void LeaderboardInterfaceCallback(int resultCode) {
		Engine.record("LeaderboardInterfaceCallback", resultCode);
	}

	@Implementation
	protected static void ConnectionCallback(int resultCode, String name) {
		Engine.record("ConnectionCallback", resultCode, name);
	}

	@Implementation
	protected static void GameAchievementsCallback(int resultCode, ArrayList<Achievement> pl) {
		Engine.record("GameAchievementsCallback", resultCode, pl);
	}

	@Implementation
	protected static void UserAchievementsCallback(int resultCode, ArrayList<Achievement> pl) {
		Engine.record("UserAchievementsCallback", resultCode, pl);
	}

	@Implementation
	protected static void ScoreListCallback(int resultCode, ArrayList<LeaderboardScore> sl) {
		Engine.record("ScoreListCallback", resultCode, sl);
	}

	@Implementation
	protected static void MsdkQuestCallBack(int resultCode, QuestBuffer questBuffer) {
		Engine.record("MsdkQuestCallBack", resultCode, questBuffer);
	}

	@Implementation
	protected static void MsdkEventListCallBack(int resultCode, EventBuffer events) {
		Engine.record("MsdkEventListCallBack", resultCode, events);
	}

	@Implementation
	protected static void MsdkQuestCompletedCallBack(String questID, String reward) {
		Engine.record("MsdkQuestCompletedCallBack", questID, reward);
	}

	@Implementation
	protected static void DeconnectionCallback() {
		Engine.record("DeconnectionCallback");
	}

	@Implementation
	protected static void SurroundingScoresListCallback(int resultCode, ArrayList<LeaderboardScore> p_list) {
		Engine.record("SurroundingScoresListCallback", resultCode, p_list);
	}

	@Implementation
	protected static void UpdateAchievementCallback(int resultCode) {
		Engine.record("UpdateAchievementCallback", resultCode);
	}

	@Implementation
	protected static void SubmitScoreCallback(int p_request_id, int resultCode) {
		Engine.record("SubmitScoreCallback", p_request_id, resultCode);
	}

	@Implementation
	protected static void WallPostCallback(int resultCode) {
		Engine.record("WallPostCallback", resultCode);
	}

	@Implementation
	protected static void SendGiftCallback(int resultCode) {
		Engine.record("SendGiftCallback", resultCode);
	}

	@Implementation
	protected static void ShowGiftInboxCallback(int resultCode, ArrayList<GameRequest> gifts) {
		Engine.record("ShowGiftInboxCallback", resultCode, gifts);
	}

	@Implementation
	protected static void AcceptGiftsCallback(int resultCode, ArrayList<String> giftIDs) {
		Engine.record("AcceptGiftsCallback", resultCode, giftIDs);
	}

	@Implementation
	protected static void GetPendingGiftsCallback(int resultCode, ArrayList<GameRequest> gifts) {
		Engine.record("GetPendingGiftsCallback", resultCode, gifts);
	}

	@Implementation
	protected static void OnOAuthTokenRetrieved(String p_authToken) {
		Engine.record("OnOAuthTokenRetrieved", p_authToken);
	}
}
