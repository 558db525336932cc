/*
 * Drives the static Google Play Games bridge under Robolectric and checks what it reports back
 * through the engine's recorded native calls. Each test first connects with autoConnect, then
 * calls a bridge method and runs the main looper so that posted results arrive. It then reads the
 * recorded callbacks by name: codes() gives the result codes and last() gives the arguments of the
 * latest call. Screens the bridge opens are caught as started activities, and the test answers
 * them by passing their request code back to onActivityResult. setUp resets the engine record, the
 * achievement buffer and the fake sign-in state, because all three are static and outlive a single
 * test.
 */
package ubisoft.mobile.mobileSDK.social.GameServices;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.calranor.smurfs.SparkActivity;
import com.calranor.smurfs.SparkTests;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import sparkengine.Engine;

@RunWith(RobolectricTestRunner.class)
public class GameServicesUtilsTest {
	private SparkActivity activity;

	/**
	 * Resets static state before the activity is built: the engine record, the cached
	 * achievements, a signed-in account with no connection error, and a local player with the id
	 * "me" that the score lists below expect.
	 */
	@Before
	public void setUp() {
		Engine.reset();
		GameServicesUtils.AchievementBuffer.clear();
		GoogleApiClient.setSignedIn(true);
		GoogleApiClient.setConnectionError(0);
		Games.Players.setLocalPlayer(new Player("me", "Smurfette", "https://img.example/me.png"));
		activity = Robolectric.buildActivity(SparkActivity.class).setup().get();
	}

	/**
	 * Runs every task queued on the main looper; results are posted there, so they are only
	 * recorded after this call.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the silent connection and lets it finish, so tests that need a connected client begin
	 * in that state.
	 */
	private static void autoConnect() {
		GameServicesUtils.AutoConnect();
		idle();
	}

	/**
	 * Returns the next activity the test activity started for a result, or null if it started
	 * none; its requestCode is what onActivityResult must receive.
	 */
	private IntentForResult started() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** The first argument of each call of that name: the result codes. */
	private static List<Object> codes(String name) {
		List<Object> codes = new ArrayList<Object>();
		for (Engine.Call call : Engine.calls(name))
			codes.add(call.args[0]);
		return codes;
	}

	/**
	 * Arguments of the latest recorded call of that name; it throws if the name was never
	 * recorded.
	 */
	private static Object[] last(String name) {
		List<Engine.Call> calls = Engine.calls(name);
		return calls.get(calls.size() - 1).args;
	}

	/** The ids of a list of achievements, scores, gifts, people, quests or events. */
	private static List<String> ids(Object list) {
		// Picks the id each element type carries; an event becomes "id=value", so an event at 3
		// reads as "berries=3".
		List<String> ids = new ArrayList<String>();
		for (Object o : (List<?>) list)
			ids.add(o instanceof Achievement ? ((Achievement) o).getAchievementId()
					: o instanceof LeaderboardScore ? ((LeaderboardScore) o).getScoreHolder().getPlayerId()
					: o instanceof GameRequest ? ((GameRequest) o).getRequestId()
					: o instanceof Person ? ((Person) o).getId()
					: o instanceof Quest ? ((Quest) o).getQuestId() : ((Event) o).getEventId() + "=" + ((Event) o).getValue());
		return ids;
	}

	private File icon() throws Exception {
		// Writes a real 4×4 PNG into the cache directory, so sendGiftRequest gets a decodable icon
		// path.
		File file = new File(activity.getCacheDir(), "icon.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void connectsSilentlyOrThroughTheSignInScreenAndLogsOut() {
		GameServicesUtils.EnableLogs(false);
		autoConnect();
		assertTrue(GameServicesUtils.IsConnected());
		// onStop drops the connection and onStart restores it once the looper runs.
		GameServicesUtils.onStop();
		assertFalse(GameServicesUtils.IsConnected());
		GameServicesUtils.onStart();
		idle();
		assertTrue(GameServicesUtils.IsConnected());
		GameServicesUtils.LogOut();
		assertFalse(GameServicesUtils.IsConnected());

		// Signed out, the silent sign-in fails; the user's sign-in goes through the sign-in screen.
		autoConnect();
		// The three sign-in screen answers are cancel, another failing result and OK; only OK sets
		// the account to signed in before the result is delivered.
		int[] responses = { Activity.RESULT_CANCELED, 10002, Activity.RESULT_OK };
		for (int response : responses) {
			GameServicesUtils.Connect();
			idle();
			IntentForResult signIn = started();
			GoogleApiClient.setSignedIn(response == Activity.RESULT_OK);
			GameServicesUtils.onActivityResult(signIn.requestCode, response, null);
			idle();
		}
		assertTrue(GameServicesUtils.IsConnected());
		// A connection error has no sign-in screen.
		GoogleApiClient.setConnectionError(7);
		GameServicesUtils.Connect();
		idle();
		assertNull(started());
		// Over the whole test, the outcome codes are recorded in this order; the latest callback's
		// second argument is null.
		assertEquals(asList(0, 0, 1, 2, 1, 0, 1), codes("ConnectionCallback"));
		assertNull(last("ConnectionCallback")[1]);
	}

	@Test
	public void readsThePlayerThePersonAndFriends() {
		Plus.PeopleApi.define(new Person("me", "Smurfette", null), new Person("f1", "Brainy", "https://img.example/f1.png"), new Person("f2", "Clumsy", null));
		autoConnect();
		assertEquals("Smurfette", GameServicesUtils.GetCurrentPlayer().getDisplayName());
		assertEquals("me", GameServicesUtils.GetCurrentPerson().getId());
		GameServicesUtils.CallFriendsList();
		idle();
		assertEquals(asList("f1", "f2"), ids(last("FriendsCallback")[1]));
		// Makes the next client call fail with status 7; the friends callback then carries code 1
		// and an empty list instead of people.
		GoogleApiClient.answerNextCallWith(7);
		GameServicesUtils.CallFriendsList();
		idle();
		assertEquals(asList(1, new ArrayList<Person>()), asList(last("FriendsCallback")));
	}

	@Test
	public void loadsUpdatesAndListsAchievements() {
		// Four achievements: two standard and two incremental, each incremental one having 10
		// steps.
		Games.Achievements.define(new Achievement("std", "First berry", Achievement.TYPE_STANDARD, 0),
				new Achievement("inc", "Ten berries", Achievement.TYPE_INCREMENTAL, 10),
				new Achievement("low", "Ten houses", Achievement.TYPE_INCREMENTAL, 10),
				new Achievement("hidden", "Gargamel", Achievement.TYPE_STANDARD, 0));
		autoConnect();
		GameServicesUtils.CallGameAchievements();
		idle();
		assertEquals(asList("std", "inc", "low", "hidden"), ids(last("GameAchievementsCallback")[1]));

		GameServicesUtils.CallUpdateAchievement("std", 100);
		GameServicesUtils.CallUpdateAchievement("inc", 55); // 10 steps * 55% = 5.5: 5 steps
		GameServicesUtils.CallUpdateAchievement("low", 9); // 0.9 steps rounds to 0: refused
		GameServicesUtils.CallUpdateAchievement("unknown", 50);
		// The codes for std, inc, low and unknown in turn: success, success, 2 for a request that
		// rounds to zero steps, and 1 for an id the game does not define.
		assertEquals(asList(0, 0, 2, 1), codes("UpdateAchievementCallback"));

		// The buffer keeps the state of the last load; a new load sees the updates.
		GameServicesUtils.AchievementBuffer.clear();
		GameServicesUtils.CallUserAchievements();
		idle();
		List<?> user = (List<?>) last("UserAchievementsCallback")[1];
		// Only achievements that have progress are listed: low got no steps and hidden was never
		// touched.
		assertEquals(asList("std", "inc"), ids(user));
		assertEquals(5, ((Achievement) user.get(1)).getCurrentSteps());

		GameServicesUtils.ShowAchievementInterface();
		IntentForResult screen = started();
		// Closing the achievement screen, even by cancelling, is reported as code 0.
		GameServicesUtils.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals(asList(0), codes("AchievementInterfaceCallback"));
	}

	@Test
	public void submitsScoresAndLoadsTopAndSurroundingLists() {
		// Scores: f1 (a friend) 500 three days ago, s1 900 an hour ago, o1 1000 thirty days ago;
		// the local player submits 700 now.
		long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
		Plus.PeopleApi.define(null, new Person("f1", "Brainy", null));
		Games.Leaderboards.define("lb", new LeaderboardScore(new Player("f1", "Brainy", null), 500, now - 3 * day),
				new LeaderboardScore(new Player("s1", "Gargamel", null), 900, now - 3600 * 1000L),
				new LeaderboardScore(new Player("o1", "Papa", null), 1000, now - 30 * day));
		autoConnect();
		GameServicesUtils.CallSubmitScore("lb", "700", 5);
		// The first argument of each SubmitScoreCallback is the tag passed in; "7OO" is not a
		// number and gets code 2, while "700" gets 0.
		GameServicesUtils.CallSubmitScore("lb", "7OO", 6);
		assertEquals(asList(asList(5, 0), asList(6, 2)), asList(asList(Engine.calls("SubmitScoreCallback").get(0).args),
				asList(Engine.calls("SubmitScoreCallback").get(1).args)));

		// Time span: 0 daily, 1 weekly, any other all time. Collection: 0 public, any other social.
		int[][] choices = { { 0, 0 }, { 1, 1 }, { 2, 0 }, { -1, 5 } };
		for (int[] choice : choices)
			GameServicesUtils.CallScoreList("lb", choice[0], choice[1]);
		GameServicesUtils.CallSurroundingScoresList("lb", 1);
		idle();
		List<Engine.Call> lists = Engine.calls("ScoreListCallback");
		// Daily public lists only scores from the last day (s1, then the player's 700), highest
		// first; weekly social lists the player and the friend; all-time public lists all four.
		assertEquals(asList("s1", "me"), ids(lists.get(0).args[1]));
		assertEquals(asList("me", "f1"), ids(lists.get(1).args[1]));
		assertEquals(asList("o1", "s1", "me", "f1"), ids(lists.get(2).args[1]));
		assertEquals(asList("me", "f1"), ids(lists.get(3).args[1]));
		// Surrounding scores with span 1 are the weekly public scores around the player: s1 900,
		// the player's 700 and f1 500.
		assertEquals(asList("s1", "me", "f1"), ids(last("SurroundingScoresListCallback")[1]));

		Engine.reset();
		// Each failing status is answered to one call of each list; statuses 7, 4, 11 and 8 map to
		// codes 1, 2, 3 and 4 for both.
		int[] statuses = { 7, 4, 11, 8 };
		for (int status : statuses) {
			GoogleApiClient.answerNextCallWith(status);
			GameServicesUtils.CallScoreList("lb", 2, 0);
			GoogleApiClient.answerNextCallWith(status);
			GameServicesUtils.CallSurroundingScoresList("lb", 2);
		}
		idle();
		assertEquals(asList(1, 2, 3, 4), codes("ScoreListCallback"));
		assertEquals(asList(1, 2, 3, 4), codes("SurroundingScoresListCallback"));

		GameServicesUtils.ShowLeaderboardInterface("lb");
		GameServicesUtils.onActivityResult(started().requestCode, Activity.RESULT_OK, null);
		assertEquals(asList(0), codes("LeaderboardInterfaceCallback"));
	}

	@Test
	public void opensAndPostsToTheWall() {
		autoConnect();
		GameServicesUtils.OpenWall("https://plus.example/smurfs");
		// OpenWall starts an activity whose data is the given URL.
		assertEquals("https://plus.example/smurfs", started().intent.getDataString());

		// A local image from a file goes through the media store, whose image decoding Robolectric's
		// default graphics mode lacks; one already there is passed as its content URI.
		GameServicesUtils.PostWall("Hello", "https://smurfs.example", "content://media/external/images/media/7");
		IntentForResult post = started();
		assertEquals("Hello", post.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("https://smurfs.example", post.intent.getStringExtra(PlusShare.EXTRA_CONTENT_URL));
		assertEquals(Uri.parse("content://media/external/images/media/7"), post.intent.getParcelableExtra(Intent.EXTRA_STREAM));
		// A post that returns OK reports 0; a cancelled one reports 1.
		GameServicesUtils.onActivityResult(post.requestCode, Activity.RESULT_OK, post.intent);
		GameServicesUtils.onActivityResult(post.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals(asList(0, 1), codes("WallPostCallback"));
	}

	@Test
	public void incrementsEventsAndCompletesAcceptedQuests() {
		Games.Events.define(new Event("berries"));
		// m1 needs 3 berries events and pays "100 coins"; q2's milestone needs only 1.
		Milestone picked = new Milestone("m1", "berries", 3, "100 coins".getBytes());
		Games.Quests.define(new Quest("q1", picked), new Quest("q2", new Milestone("m2", "berries", 1, "1 coin".getBytes())));
		autoConnect();
		// Queries open quests; the first callback argument is the code and the second the quest
		// list.
		GameServicesUtils.queryQuest(new int[] { Quest.STATE_OPEN }, 0, true);
		idle();
		assertEquals(asList(0, asList("q1", "q2")), asList(last("MsdkQuestCallBack")[0], ids(last("MsdkQuestCallBack")[1])));

		GameServicesUtils.acceptQuest("q1");
		// Only q1 was accepted; 2 + 1 increments reach its target of 3.
		GameServicesUtils.incrementEvent("berries", 2);
		GameServicesUtils.incrementEvent("berries", 1);
		GameServicesUtils.claimQuest("q1", "m1");
		// The milestone is already claimed before the looper runs; the completion callback arrives
		// only after idle().
		assertEquals(Milestone.STATE_CLAIMED, picked.getState());
		idle();
		assertEquals(asList("q1", "100 coins"), asList(last("MsdkQuestCompletedCallBack")));
		// Only one completion is reported, for q1 with its reward as text, although q2's one-event
		// milestone was also reached; q2 was never accepted.
		assertEquals(1, Engine.calls("MsdkQuestCompletedCallBack").size());

		GameServicesUtils.queryEventList(true);
		idle();
		assertEquals(asList("berries=3"), ids(last("MsdkEventListCallBack")[1]));

		GameServicesUtils.showQuestInterface(null);
		IntentForResult screen = started();
		// The quest screen uses request code 8008, which the result below passes back.
		assertEquals(8008, screen.requestCode);
		GameServicesUtils.onActivityResult(screen.requestCode, Activity.RESULT_OK, null);
		idle();
		// Over the whole test only a single ConnectionCallback, with code 0, is recorded.
		assertEquals(asList(0), codes("ConnectionCallback"));
	}

	@Test
	public void sendsAcceptsAndLoadsGifts() throws Exception {
		Games.Requests.setInbound(new GameRequest("w1", GameRequest.TYPE_WISH, "hat".getBytes()),
				new GameRequest("g1", GameRequest.TYPE_GIFT, "berry".getBytes()),
				new GameRequest("g2", GameRequest.TYPE_GIFT, "flower".getBytes()));
		// The launch intent names g2, so it is the only gift reported as having launched the game.
		activity.setIntent(new Intent().putExtra(Requests.EXTRA_REQUESTS, new String[] { "g2" }));
		autoConnect();
		assertEquals(asList("g2"), ids(GameServicesUtils.getLaunchingGifts()));
		assertEquals(14, GameServicesUtils.getMaxLifetimeDays());
		assertEquals(2048, GameServicesUtils.getMaxPayloadSize());

		GameServicesUtils.getPendingGifts();
		idle();
		// Pending requests list the gifts before the wish, whatever order they came in.
		assertEquals(asList("g1", "g2", "w1"), ids(last("GetPendingGiftsCallback")[1]));

		GameServicesUtils.showNativeInbox();
		int inbox = started().requestCode;
		// The inbox returns the chosen request ids in its result intent; they are passed to
		// ShowGiftInboxCallback as requests.
		GameServicesUtils.onActivityResult(inbox, Activity.RESULT_OK, new Intent().putExtra(Requests.EXTRA_REQUESTS, new String[] { "g1" }));
		assertEquals(asList("g1"), ids(last("ShowGiftInboxCallback")[1]));
		GameServicesUtils.onActivityResult(inbox, Activity.RESULT_CANCELED, null);
		GameServicesUtils.acceptGifts(new ArrayList<String>(asList("g1")));
		GameServicesUtils.getPendingGifts();
		idle();
		assertEquals(asList(0, 1), codes("ShowGiftInboxCallback"));
		// Accepting reports code 0 and the accepted ids, and an accepted gift drops out of the
		// pending list.
		assertEquals(asList(0, asList("g1")), asList(last("AcceptGiftsCallback")));
		assertEquals(asList("g2", "w1"), ids(last("GetPendingGiftsCallback")[1]));

		// An out of range lifetime is sent as -1, the default.
		GameServicesUtils.sendGiftRequest(GameRequest.TYPE_GIFT, "2 berries", 0, icon().getPath(), "For you");
		IntentForResult send = started();
		assertEquals(-1, send.intent.getIntExtra("lifetimeDays", 0));
		List<GameRequest> sent = Games.Requests.getSent();
		assertEquals("2 berries", new String(sent.get(sent.size() - 1).getData()));
		// OK gives 0, cancel gives 1, and any other result, such as 10007 or 42, gives 2.
		int[] responses = { Activity.RESULT_OK, Activity.RESULT_CANCELED, 10007, 42 };
		for (int response : responses)
			GameServicesUtils.onActivityResult(send.requestCode, response, null);
		assertEquals(asList(0, 1, 2, 2), codes("SendGiftCallback"));

		TimeZone zone = TimeZone.getDefault();
		// The date is formatted in the default time zone, so UTC is set to make millis 0 print as
		// the epoch, then the zone is put back.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		assertEquals("1970-01-01 00:00:00", GameServicesUtils.getFormattedDateFromMillis(0));
		TimeZone.setDefault(zone);
	}

	@Test
	public void mapsTheStatusOfAcceptedAndPendingGifts() {
		Games.Requests.setInbound();
		autoConnect();
		// Accept statuses 2000, 1, 2001, 2, 6 and 99 map to 0, 2, 2, 1, 3 and 2; pending-list
		// statuses 1, 2, 3, 4 and 99 map to 2, 1, 3, 3 and 2.
		int[] statuses = { 2000, 1, 2001, 2, 6, 99 };
		for (int status : statuses) {
			GoogleApiClient.answerNextCallWith(status);
			GameServicesUtils.acceptGifts(new ArrayList<String>(asList("g1")));
		}
		statuses = new int[] { 1, 2, 3, 4, 99 };
		for (int status : statuses) {
			GoogleApiClient.answerNextCallWith(status);
			GameServicesUtils.getPendingGifts();
		}
		idle();
		assertEquals(asList(0, 2, 2, 1, 3, 2), codes("AcceptGiftsCallback"));
		assertEquals(asList(2, 1, 3, 3, 2), codes("GetPendingGiftsCallback"));
	}

	@Test
	public void fetchesAnOAuthCodeInTheBackground() throws Exception {
		autoConnect();
		GameServicesUtils.FetchOAuthToken("server-client-id");
		// The code is fetched off the main thread, so the test idles until the callback shows up
		// rather than idling once.
		SparkTests.idleUntil(() -> !Engine.calls("OnOAuthTokenRetrieved").isEmpty());
		assertNotNull(last("OnOAuthTokenRetrieved")[0]);
	}
}
