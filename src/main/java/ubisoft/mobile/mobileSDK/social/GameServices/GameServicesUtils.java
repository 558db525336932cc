/*
 * Bridges a native game layer to the Google Play Games and Google+ client libraries through static
 * methods that report back via native callbacks. Initialize, which Connect and AutoConnect call,
 * builds one shared MobilesdkGameHelper on the game activity and registers a listener that reports
 * sign-in outcomes through ConnectionCallback. Most other methods read that helper's API client,
 * so they need Initialize to have run first. Data requests either attach a ResultCallback that
 * turns the library status into a small integer code for the matching native callback, or launch a
 * UI intent under a fixed request code whose outcome comes back through onActivityResult.
 * AchievementBuffer is a shared cache of achievements that the three achievement methods fill and
 * read.
 */
package ubisoft.mobile.mobileSDK.social.GameServices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.GameRequestBuffer;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import ubisoft.mobile.mobileSDK.Utils;

/** Utility class that handle Google Play Game Services.
 * This class is only internal to the MSDK. It should not be used by the game.
 */
public class GameServicesUtils
{
	/**
	 * Cache of every achievement keyed by achievement id. The first successful load in
	 * CallGameAchievements, CallUserAchievements or CallUpdateAchievement fills it. An empty
	 * buffer is the only thing that triggers a network load. Once it holds entries, all three
	 * methods read from it and do not reload. It is cleared only inside a successful load
	 * callback, right before it is refilled.
	 */
	static Hashtable<String, Achievement> AchievementBuffer = new Hashtable<String, Achievement>();
	/** Flag that may be used to request the Google+ API. */
	public static final int CLIENT_PLUS = 2;
	/** Flags that may be used to request the use of all APIs. */
	public static final int  	CLIENT_ALL = 7;
	private static String[] m_AdditionalScopes = null; 

	/**
	 * Single helper shared by every method. It is null until the first Initialize, and each
	 * Connect or AutoConnect replaces it with a new instance. GetCurrentPlayer, GetCurrentPerson
	 * and the gift methods test it for null. The other methods dereference it directly, so they
	 * need Initialize to have run first.
	 */
	private static MobilesdkGameHelper m_Helper;
	/**
	 * Set by Initialize and used only by onStart. The other methods fetch the activity again
	 * through Utils.GetGameActivity.
	 */
	private static Activity m_Activity;
	/**
	 * Prefix passed to Utils.LogT, so this class's messages can be filtered together.
	 */
	private static final String TAG="[MSDK GameServicesUtils]";
	/**
	 * Read only in Initialize, so a change made through EnableLogs applies to the helper built by
	 * the next Connect or AutoConnect, not to the current one.
	 */
	private static boolean m_logsEnabled = true;
	
	/**
	 * Only the ordinals of these constants reach the native side, through ConnectionCallback:
	 * SUCCESS is 0, FAIL is 1 and USERCANCEL is 2. Reordering or inserting constants changes the
	 * codes the native code receives.
	 */
	enum ConnectionResult {
		MSDK_GAME_SERVICES_SUCCESS,
		MSDK_GAME_SERVICES_FAIL,
		MSDK_GAME_SERVICES_USERCANCEL,
	};

	/* Game services callback */
	static public native void FriendsCallback(int resultCode, ArrayList<Person> pl);
	/**
	 * Native methods implemented through JNI. The meaning of each integer result code is chosen at
	 * each call site below, and there is no shared table. For example, 0 means success for
	 * SubmitScoreCallback, but AchievementInterfaceCallback also receives 0 after an exception.
	 */
	static public native void AchievementInterfaceCallback(int resultCode);
	static public native void LeaderboardInterfaceCallback(int resultCode);
	/**
	 * In every call in this class the name argument is null, so only the result code carries
	 * information.
	 */
	static public native void ConnectionCallback(int resultCode, String name);
	static public native void GameAchievementsCallback(int resultCode, ArrayList<Achievement> pl);
	static public native void UserAchievementsCallback(int resultCode, ArrayList<Achievement> pl);
	static public native void ScoreListCallback(int resultCode, ArrayList<LeaderboardScore> sl);
	/**
	 * The quest and event callbacks hand over the library buffer objects themselves, not copied
	 * lists.
	 */
	static public native void MsdkQuestCallBack(int resultCode, QuestBuffer questBuffer);
	static public native void MsdkEventListCallBack(int resultCode, EventBuffer events);
	static public native void MsdkQuestCompletedCallBack(String questID, String reward);
	static public native void DeconnectionCallback();
	static public native void SurroundingScoresListCallback(int resultCode, ArrayList<LeaderboardScore> p_list);
	static public native void UpdateAchievementCallback(int resultCode);
	/**
	 * Echoes the caller's request id, so the native side can match each result to the score
	 * submission that caused it.
	 */
	static public native void SubmitScoreCallback(int p_request_id,int resultCode);
	static public native void WallPostCallback(int resultCode);
	/* Gift requests: */
	static public native void SendGiftCallback(int resultCode);
	static public native void ShowGiftInboxCallback(int resultCode, ArrayList<GameRequest> gifts);
	static public native void AcceptGiftsCallback(int resultCode, ArrayList<String> giftIDs);
	static public native void GetPendingGiftsCallback(int resultCode, ArrayList<GameRequest> gifts);
	/**
	 * Invoked from the AsyncTask worker thread, not the UI thread. The argument is null when
	 * fetching the code failed.
	 */
	static public native void OnOAuthTokenRetrieved(String p_authToken);

	
	/**
	 * Turns the helper's three sign-in outcomes into ConnectionResult ordinals for
	 * ConnectionCallback. Initialize creates a fresh instance for each helper.
	 */
	static private class MsdkGameHelperListener implements MobilesdkGameHelper.MobilesdkGameHelperListener
	{
		@Override
		public void onSignInFailed()
		{
			// Failure is logged at level 3 and reported as ordinal 1.
			Utils.Log(3, "MsdkGameHelperListener.onSignInFailed: " + ConnectionResult.MSDK_GAME_SERVICES_FAIL.ordinal());
			ConnectionCallback(ConnectionResult.MSDK_GAME_SERVICES_FAIL.ordinal(), null);
		}
		
		@Override
		public void onSignInSucceeded()
		{
			Utils.Log(2, "MsdkGameHelperListener.onSignInSucceeded: " + ConnectionResult.MSDK_GAME_SERVICES_SUCCESS.ordinal());
			// A new quest listener is registered on each successful sign-in. Registering it before
			// ConnectionCallback means quest completions are already routed to
			// MsdkQuestCompletedCallBack by the time the native side learns it is connected.
			MsdkQuestUpdateListener questListener = new MsdkQuestUpdateListener();
			Games.Quests.registerQuestUpdateListener(m_Helper.getApiClient(), questListener);
			ConnectionCallback(ConnectionResult.MSDK_GAME_SERVICES_SUCCESS.ordinal(), null);
		}
		
		@Override
		public void onSignInCancelled() {
			// A user cancel is reported as ordinal 2, separately from failure (ordinal 1), so the
			// native side can tell the two apart.
			Utils.Log(3, "MsdkGameHelperListener.onSignInFailed: " + ConnectionResult.MSDK_GAME_SERVICES_USERCANCEL.ordinal());
			ConnectionCallback(ConnectionResult.MSDK_GAME_SERVICES_USERCANCEL.ordinal(), null);
		}
	};

	/*************************************************************************
	 *  Initialize                                                           *
	 *************************************************************************
	 * This should only be called by the MSDK. It creates a new game helper and resets the internal state.
	 * 
	 * <pre>
	 * {@code
	 * MSDK_	>		GameServicesUtils.Initialize
	 * }
	 * </pre>
	 */
	public static void Initialize ()
	{
		// The steps run in this order: capture the current game activity, build the helper with
		// the requested client flags, apply the stored log flag, then call setup with a new
		// listener. Calling it again discards the previous helper and its listener.
		Utils.Log(1, "Enter java GameServicesUtils.Initialize()");
		m_Activity = Utils.GetGameActivity();
		
		// m_RequestedClients is a static field initialized when the class loads, so its position
		// further down does not matter. Nothing in this class assigns it, so it is 3 here.
		m_Helper = new MobilesdkGameHelper(m_Activity, m_RequestedClients);
		m_Helper.enableDebugLog(m_logsEnabled);
		m_Helper.setup(new MsdkGameHelperListener());
		Utils.Log(1, "Leave java GameServicesUtils.Initialize");			
	}
	
	/*************************************************************************
	 *  EnableLogs                                                           *
	 *************************************************************************
	 * 
	 * @param p_enable
	 * 			True to enable the logs of the Google Play Service Connector.
	 * 
	 *  
	 * <pre>
	 * {@code
	 * MSDK_	>		GameServices.EnableLogs
	 * }
	 * </pre>
	 */
	public static void EnableLogs (boolean p_enable)
	{
		// Only stores the flag. Initialize passes it to the helper's enableDebugLog.
		m_logsEnabled = p_enable;
	}
	
	/**
	 * Bit flags for the client libraries to request. The value 3 is 1|2, so it includes the
	 * CLIENT_PLUS bit (3 & 2 = 2). CLIENT_ALL, 7, would add the 4 bit as well.
	 */
	private static int m_RequestedClients = 3; // default requested clients: Google Games + Google Plus
	


	/*************************************************************************
	 *  GetCurrentPlayer                                                     *
	 *************************************************************************
	 * 
 	 * @return
 	 * 			The {@link com.google.android.gms.games.Player Player} object related to the currently connected player. 
 	 * 			null if the helper or its API client is not available.
 	 * 
	 * <pre>
	 * {@code
	 * MSDK_	<		GameServicesUtils.GetCurrentPlayer
	 * }
	 * </pre>
	 */
	public static Player GetCurrentPlayer ()
	{
		// Checks the helper, then its API client, and returns null instead of throwing when either
		// is missing, for example before Initialize.
		Utils.Log(0, "Enter java GameServicesUtils.GetCurrentPlayer()");
		Player res = null;
		
		if (m_Helper == null)
		{
			Utils.Log(4, "Java GameServicesUtils.GetCurrentPlayer: m_Helper == null");
		}
		else if (m_Helper.getApiClient() == null)
		{
			Utils.Log(4, "Java GameServicesUtils.GetCurrentPlayer: m_Helper.getApiClient() == null");			
		}
		else
		{
			// Synchronous call. It returns the cached signed-in player from the connected client.
			res = Games.Players.getCurrentPlayer(m_Helper.getApiClient());
		}
		
		if (res != null)
		{
			Utils.Log(0, "Leave java GameServicesUtils.GetCurrentPlayer: " + res.getPlayerId());
		}
		else
		{
			Utils.Log(0, "Leave java GameServicesUtils.GetCurrentPlayer: null");
		}
		// Detail about the player is logged at level 2 only when a player was found, so null is
		// never dereferenced here.
		if (res != null)
		{
			Utils.Log(2, "### GetCurrentPlayer getDisplayName :"+res.getDisplayName());
			Utils.Log(2, "### GetCurrentPlayer getIconImageUri:"+res.getIconImageUri());
			Utils.Log(2, "### GetCurrentPlayer getIconImageURL:"+res.getIconImageUrl());
			Utils.Log(2, "### GetCurrentPlayer getIconImageUri:"+res.toString());
		}
		
		return (res);
	}

	/*************************************************************************
	 *  GetCurrentPerson                                                     *
	 *************************************************************************
	 * 
 	 * @return
 	 * 			The {@link com.google.android.gms.plus.model.people.Person Person} object related to the currently connected player. 
 	 * 			Note this should not be confused with {@link com.google.android.gms.games.Player Player} object. They both have slightly different APIs. 
 	 * 			null if the helper or its API client is not available.
 	 * 
	 * <pre>
	 * {@code
	 * MSDK_	<		GameServicesUtils.GetCurrentPerson
	 * }
	 * </pre>
	 */
	public static Person GetCurrentPerson ()
	{
		// Follows the same guard order as GetCurrentPlayer but asks the Google+ People API, so it
		// returns a Person, which has a different id and fields than a Player.
		Utils.Log(0, "Enter java GameServicesUtils.GetCurrentPerson()");
		Person res = null;
		
		if (m_Helper == null)
		{
			Utils.Log(4, "Java GameServicesUtils.GetCurrentPerson: m_Helper == null");
		}
		else if (m_Helper.getApiClient() == null)
		{
			Utils.Log(4, "Java GameServicesUtils.GetCurrentPerson: m_Helper.getApiClient() == null");			
		}
		else
		{
			// Synchronous read of the signed-in Google+ profile from the connected client.
			res = Plus.PeopleApi.getCurrentPerson(m_Helper.getApiClient());
		}
		
		if (res != null)
		{
			Utils.Log(0, "Leave java GameServicesUtils.GetCurrentPerson: " + res.getId());
		}
		else
		{
			Utils.Log(0, "Leave java GameServicesUtils.GetCurrentPerson: null");
		}
		
		return (res);
	}
	/*************************************************************************
	 *  CallFriendsList                                                      *
	 *************************************************************************
	 *  		
	 * This should not be called by the game, but like any other method native player info, it can access this function from the C++, via a GameServices object.
	 * If the people can't be loaded, a failure code will be sent to the FriendsCallback method.
	 *
	 * <pre>
	 * {@code
	 *	GameServices.CallFriendsList()
	 * MSDK_>	GameServicesUtils.CallFriendsList
	 * }
	 * </pre>
	 * 
	 * * <pre>
	 * {@code
	 * 			GameServicesUtils.FriendsCallback()
	 * MSDK_	<		GameServicesUtils.CallFriendsList
	 * }
	 * </pre>
	 */
	public static void CallFriendsList()
	{
		 // Has no helper guard, so Initialize must have run. The null page token requests the
		 // first page of visible people. The next page token is only logged, so later pages are
		 // never requested.
		 Plus.PeopleApi.loadVisible(m_Helper.getApiClient(),null).
			setResultCallback(new ResultCallback<People.LoadPeopleResult>() {				
				@Override
				
				public void onResult(People.LoadPeopleResult p_result) {
					Utils.Log(1, "Enter onPeopleLoaded("+p_result.getStatus()+", " + p_result.getNextPageToken() + ")");
					ArrayList<Person> friends = new ArrayList<Person>();
					Utils.Log(1, "------------- ");
					// A status code of 0 means success. On any other status the loop is skipped
					// and the list stays empty.
					if (p_result.getStatus().getStatusCode() == 0) 
					{
						PersonBuffer friendsBuffer = p_result.getPersonBuffer();
						Iterator<Person> iter = friendsBuffer.iterator();
						while (iter.hasNext()) 
						{
							Person frd = iter.next();
							Utils.Log(2, "java: userid: " +frd.getId());
							Utils.Log(2, "java: birthday: " + frd.getBirthday());
							Utils.Log(2, "java: displayName: " + frd.getDisplayName());
							Utils.Log(2, "java: gender: " + frd.getGender());;
							Utils.Log(2, "java: language: " + frd.getLanguage());
							Utils.Log(2, "java: nickname: " + frd.getNickname());
							Utils.Log(2, "java: +1Count: " + frd.getPlusOneCount());
							Utils.Log(2, "java: url: " + frd.getUrl());
							Utils.Log(2, "java: url image: " + (frd.getImage()==null?"null": frd.getImage().getUrl()));
							Utils.Log(2, "------------- ");
							friends.add(frd);
						}
					}
					// Sends 0 on success and 1 otherwise. On failure the list passed is empty, not
					// null.
					FriendsCallback(p_result.getStatus().getStatusCode() == 0 ? 0 : 1, friends);
					
				}
			});
	}

	/*************************************************************************
	 *  CallGameAchievements                                                 *
	 *************************************************************************
	 * Gets all the achievements of the game, from the local buffer if it is
	 * already filled, from the game services otherwise.
	 * 
	 * 
	 * <pre>
	 * {@code
	 *	GameServices.CallGameAchievements()
	 * MSDK_>	GameServicesUtils.CallGameAchievements
	 * }
	 * </pre>
	 * 
	 * * <pre>
	 * {@code
	 * 			GameServicesUtils.GameAchievementsCallback()
	 * MSDK_	<		GameServicesUtils.CallGameAchievements
	 * }
	 * </pre>
	 */
	public static void CallGameAchievements()
	{
		// The try covers only what runs synchronously, such as building the request. Anything
		// thrown later inside onResult is outside it. A SecurityException leads to code 2 plus
		// DeconnectionCallback, and any other exception leads to code 1.
		try {
		// An empty cache means a network load. A cache with any entries is used as it is.
		if (AchievementBuffer.isEmpty())
		{
			// The false argument asks the library not to force a reload, so it may answer from its
			// own cache.
			Games.Achievements.load(m_Helper.getApiClient(), false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
	
				@Override
				public void onResult(Achievements.LoadAchievementsResult p_result) {
					if (p_result.getStatus().getStatusCode() == 0)
					{
						// Cleared before refilling, so only this load's achievements remain. An id
						// that appears twice keeps its last entry.
						AchievementBuffer.clear();
						ArrayList<Achievement> gameAchievements = new ArrayList<Achievement>();
						
						for (Achievement ach : p_result.getAchievements()) {
							AchievementBuffer.put(ach.getAchievementId(), ach);
							Utils.Log(0, "Game achievement id: " + ach.getAchievementId());
							Utils.Log(0, "     ach name : " + ach.getName());
							Utils.Log(0, "     ach type : " + ach.getType());
							Utils.Log(0, "     ach desc : " + ach.getDescription());
							Utils.Log(0, "     ach revealed uri : " + ach.getRevealedImageUri());
							gameAchievements.add(ach);
			            } 
						
						// On this path the list keeps the order of the load result. The cache path
						// further down lists entries in Hashtable iteration order instead.
						GameAchievementsCallback(0, gameAchievements);
					}
					else
					{
						Utils.Log(3, "GameAchievements onAchievementsLoaded status code: " + p_result.getStatus().getStatusCode());
						GameAchievementsCallback(1, null);
					}
				}
			});
		}
		else // Take achievements from the local buffer
		{
			// The cache path calls back synchronously on the caller's thread. The load path calls
			// back later, from the library's callback.
			ArrayList<Achievement> gameAchievements = new ArrayList<Achievement>();
			for (Achievement ach : AchievementBuffer.values()) {
				gameAchievements.add(ach);				
            } 
			GameAchievementsCallback(0, gameAchievements);
		}
		}
		catch (SecurityException securEx)
        {
                // The native side first gets code 2 for this request and then
                // DeconnectionCallback, in that order.
                Utils.LogT(TAG, 4, "CallUserAchievements SecurityException : " + securEx.getMessage());
                GameAchievementsCallback(2, null);
                DeconnectionCallback();
        } 
		catch (Exception e) 
		{
			Utils.LogT(TAG, 4, "CallUserAchievements Exception ["+ e.getClass().getName() +"] : " + e.getMessage());
			GameAchievementsCallback(1, null);
		}
	}
	
	/*************************************************************************
	 *  CallUserAchievements                                                 *
	 *************************************************************************
	 * Get the player's unlocked standard achievements and the incremental achievements with progress.
	 * If the local buffer is empty, the achievements are loaded from the game services first.
	 * 
	 * <pre>
	 * {@code
	 *	GameServices.CallUserAchievements()
	 * MSDK_>	GameServicesUtils.CallUserAchievements
	 * }
	 * </pre>
	 * 
	 * * <pre>
	 * {@code
	 * 			GameServicesUtils.UserAchievementsCallback()
	 * MSDK_	<		GameServicesUtils.CallUserAchievements
	 * }
	 * </pre>
	 */	
	public static void CallUserAchievements()
	{
		// Same cache logic as CallGameAchievements. The difference is that only the player's
		// progressed achievements are returned, while the cache still receives every achievement.
		try
		{
        if (AchievementBuffer.isEmpty())
        {
        	Games.Achievements.load(m_Helper.getApiClient(), false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {

    			@Override
    			public void onResult(Achievements.LoadAchievementsResult p_result) {
    				if (p_result.getStatus().getStatusCode() == 0)
    				{
    					// Caches all loaded achievements, including ones the filter below drops,
    					// so a later CallGameAchievements can be served from the cache.
    					AchievementBuffer.clear();
    					ArrayList<Achievement> gameAchievements = new ArrayList<Achievement>();
    					
    					for (Achievement ach : p_result.getAchievements()) {
    						AchievementBuffer.put(ach.getAchievementId(), ach);
    						Utils.Log(0, "Game achievement id: " + ach.getAchievementId());
							Utils.Log(0, "     ach name : " + ach.getName());
							Utils.Log(0, "     ach type : " + ach.getType());
							Utils.Log(0, "     ach desc : " + ach.getDescription());
							Utils.Log(0, "     ach revealed uri : " + ach.getRevealedImageUri());
    						// Keeps a standard achievement only if it is unlocked, and an
    						// incremental one only if it has any steps. For example, an
    						// incremental achievement at 0 of 10 steps is dropped, and one at 3 of
    						// 10 is kept even though it is not unlocked.
    						if (((ach.getType() == Achievement.TYPE_STANDARD) && (ach.getState() == Achievement.STATE_UNLOCKED))
    								|| ((ach.getType() == Achievement.TYPE_INCREMENTAL) && (ach.getCurrentSteps() > 0)))
    							gameAchievements.add(ach);
    		            } 
    					
    					UserAchievementsCallback(0, gameAchievements);
    				}
    				else
    				{
    					Utils.Log(3, "CallUserAchievements onAchievementsLoaded status code: " + p_result.getStatus().getStatusCode());
    					UserAchievementsCallback(1, null);
    				}
    			}
    		});
        }
        else
        {
        	// The cache path applies the same filter to the cached entries and calls back
        	// synchronously.
        	ArrayList<Achievement> gameAchievements = new ArrayList<Achievement>();
        	for (Achievement ach : AchievementBuffer.values()) {
            	if (((ach.getType() == Achievement.TYPE_STANDARD) && (ach.getState() == Achievement.STATE_UNLOCKED))
						|| ((ach.getType() == Achievement.TYPE_INCREMENTAL) && (ach.getCurrentSteps() > 0)))
            		gameAchievements.add(ach);
            } 
        	
        	UserAchievementsCallback(0, gameAchievements);
        }
		}
		catch (SecurityException securEx)
        {
                Utils.LogT(TAG, 4, "CallUserAchievements SecurityException : " + securEx.getMessage());
                UserAchievementsCallback(2, null);
                DeconnectionCallback();
        } 
		catch (Exception e) 
		{
			Utils.LogT(TAG, 4, "CallUserAchievements Exception ["+ e.getClass().getName() +"] : " + e.getMessage());
			UserAchievementsCallback(1, null);
		}
	}
	
	/**
	 * A standard achievement is unlocked whatever p_completion is, even 0. An incremental one has
	 * its steps set to a percentage of the total. Success code 0 is sent as soon as the request is
	 * issued, because neither library call here reports a result back.
	 */
	private static void InternalUpdateAchievement (Achievement ach, int p_completion)
	{
		Utils.Log(1, "java enter InternalUpdateAchievement(" + ach.getAchievementId() + ", " + p_completion + ")");
		if (ach.getType() == Achievement.TYPE_STANDARD) // STANDARD ACHI
		{
			Games.Achievements.unlock(m_Helper.getApiClient(), ach.getAchievementId());	
			UpdateAchievementCallback(0);
		}
		else // INCREMENTAL ACHI
		{
			// p_completion is treated as a percentage and the cast truncates. With 10 total steps,
			// 25 gives 10 × 0.25 = 2.5, which becomes 2. 5 gives 0.5, which becomes 0 and is
			// rejected below. Values above 100 are not clamped here.
			int stepsCompleted = (int)(ach.getTotalSteps() * (p_completion / 100f));
			if(stepsCompleted > 0)
			{
				Games.Achievements.setSteps(m_Helper.getApiClient(), ach.getAchievementId(), stepsCompleted);		
				UpdateAchievementCallback(0);
			}
			else
			{
				Utils.LogT(TAG, 4, "InternalUpdateAchievement : can't update achievement with completion=0");
				UpdateAchievementCallback(2);
			}
		}
	}
	
	
	/*************************************************************************
	 *  CallUpdateAchievement                                                *
	 *************************************************************************
	 * This should not be called by the game, but like any other method native player info, it can access this function from the C++, via a GameServices object.
	 * <br>
	 *  
	 * Updates an achievement found in the local buffer. If the buffer is empty, the achievements
	 * are loaded from the game services first.
	 * 
	 * <pre>
	 * {@code
	 *	GameServices.UpdateAchievement()
	 * MSDK_>	GameServicesUtils.CallUpdateAchievement
	 * }
	 * </pre>
	 * 
	 * * <pre>
	 * {@code
	 * 			GameServicesUtils.UpdateAchievementCallback()
	 * MSDK_	<		GameServicesUtils.CallUpdateAchievement
	 * }
	 * </pre>
	 */
	public static void CallUpdateAchievement(final String p_achievementId, final int p_completion)
	{	    
		// Result codes are 0 when the update was issued, 1 when the id is not among the loaded
		// achievements, and 2 when loading failed, an exception was thrown, or an incremental
		// update came to zero steps.
		try
		{
			// Same emptiness test as isEmpty in the other achievement methods. A load is attempted
			// only when nothing has been cached yet.
			if (AchievementBuffer.size() == 0) 
			{
				Games.Achievements.load(m_Helper.getApiClient(), false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
		
					@Override
					public void onResult(Achievements.LoadAchievementsResult p_result) {
						if (p_result.getStatus().getStatusCode() == 0)
						{
							AchievementBuffer.clear();
							Achievement toUpdate = null;
							
							// Every achievement goes into the cache while the loop looks for the
							// requested id. Since ids are keys, at most one entry matches.
							for (Achievement ach : p_result.getAchievements()) {
								AchievementBuffer.put(ach.getAchievementId(), ach);
								if (ach.getAchievementId().equals(p_achievementId))
									toUpdate = ach;
				            } 
							if (toUpdate != null)
							{
								InternalUpdateAchievement(toUpdate, p_completion);
							}
							else
							{
								UpdateAchievementCallback(1);	
							}
						}
						else
						{
							Utils.Log(3, "CallUpdateAchievement onAchievementsLoaded status code: " + p_result.getStatus().getStatusCode());
							UpdateAchievementCallback(2);
						}
					}
				});
			}
			else
			{
				Achievement toUpdate = null;
				// A cached id that is missing leaves toUpdate null, which leads to code 1.
				if (AchievementBuffer.containsKey(p_achievementId))
					toUpdate = AchievementBuffer.get(p_achievementId);
				if (toUpdate != null)
				{
					InternalUpdateAchievement(toUpdate, p_completion);
				}
				else
				{
					UpdateAchievementCallback(1);	
				}
			}
		}
		catch (SecurityException securEx)
        {
                Utils.LogT(TAG, 4, "CallUpdateAchievement SecurityException : " + securEx.getMessage());
                UpdateAchievementCallback(2);
                DeconnectionCallback();
        } 
		catch (Exception e) 
		{
			Utils.LogT(TAG, 4, "CallUpdateAchievement Exception ["+ e.getClass().getName() +"] : " + e.getMessage());
			UpdateAchievementCallback(2);
		}			
	}
	
	/*************************************************************************
	 *  ShowAchievementInterface                                             *
	 *************************************************************************
	 * This should not be called by the game, but like any other method native player info, it can access this function from the C++, via a GameServices object.
	 * 
	 * <pre>
	 * {@code
	 *	GameServices.ShowAchievementInterface()
	 * MSDK_>	GameServicesUtils.ShowAchievementInterface
	 * }
	 * </pre>
	 * 
	 * * <pre>
	 * {@code
	 * 			GameServicesUtils.AchievementInterfaceCallback()
	 * MSDK_	<		GameServicesUtils.ShowAchievementInterface
	 * }
	 * </pre>
	 */
	public static void ShowAchievementInterface ()
	{
		// Opens the achievements screen under request code 8005. The AchievementInterfaceCallback
		// comes from onActivityResult when the screen closes. Because code 0 is also sent on
		// exception, the native side receives one callback either way.
		try
		{
		        Intent achievementIntent =   Games.Achievements.getAchievementsIntent(m_Helper.getApiClient());
		        Utils.GetGameActivity().startActivityForResult(achievementIntent, 8005);
		}
		catch (SecurityException securEx)
        {
                Utils.LogT(TAG, 4, "Java ShowAchievementInterface SecurityException : " + securEx.getMessage());
                AchievementInterfaceCallback(0);
                DeconnectionCallback();
        } 
		catch (Exception e) 
		{
			Utils.LogT(TAG, 4, "Java ShowAchievementInterface Exception : " + e.getMessage());
			AchievementInterfaceCallback(0);
		}
	}
	
	/*************************************************************************
	 *  ShowLeaderboardInterface                                             *
	 *************************************************************************
	 * This should not be called by the game, but like any other method native player info, it can access this function from the C++, via a GameServices object.
	 * 
	 * \param p_leaderboardName 
	 *            Id of the leaderboard that must be shown
	 * 			  null to show all the leaderboards
	 * 
	 * <pre>
	 * {@code
	 *	GameServices.ShowLeaderboardInterface()
	 * MSDK_>	GameServicesUtils.ShowLeaderboardInterface
	 * }
	 * </pre>
	 * 
	 * * <pre>
	 * {@code
	 * 			GameServicesUtils.LeaderboardInterfaceCallback()
	 * MSDK_	<		GameServicesUtils.ShowLeaderboardInterface
	 * }
	 * </pre>
	 */
	public static void ShowLeaderboardInterface (String p_leaderboardName)
	{
		// A null id opens the list of all leaderboards, and any other value opens that single
		// leaderboard. The result comes back under request code 8001. Unlike the achievement
		// screen, an exception here sends no LeaderboardInterfaceCallback, only
		// DeconnectionCallback for a SecurityException.
		try
		{
			Intent leaderboardIntent;
			
	        if (p_leaderboardName == null)
	        {
	                leaderboardIntent = Games.Leaderboards.getAllLeaderboardsIntent(m_Helper.getApiClient());
	        } 
	        else 
	        {
	                leaderboardIntent = Games.Leaderboards.getLeaderboardIntent(m_Helper.getApiClient(), p_leaderboardName);
	        }
	
	        Utils.GetGameActivity().startActivityForResult(leaderboardIntent, 8001);
		}
		catch (SecurityException securEx)
        {
                Utils.LogT(TAG, 4, "ShowLeaderboardInterface SecurityException : " + securEx.getMessage());
                DeconnectionCallback();
        } 
		catch (Exception e) 
		{
			Utils.LogT(TAG, 4, "ShowLeaderboardInterface Exception ["+ e.getClass().getName() +"] : " + e.getMessage());
		}
	}
	
	/*************************************************************************
	 *  CallSubmitScore                                                      *
	 *************************************************************************
	 * Submits a score to the specified leaderboard.
	 * 
	 * \param p_leaderboardId 
	 *            Leaderboard id used to submit the score to.
	 * \param p_value 
	 *            Score to submit to the leaderboard
	 * \param p_request_id
	 * 			  request id will be send back by callback 
	 * 
	 * <pre>
	 * {@code
	 *	GameServices.CallSubmitScore()
	 * MSDK_>	GameServicesUtils.CallSubmitScore
	 * }
	 * </pre>
	 * 
	 * * <pre>
	 * {@code
	 * 			GameServicesUtils.SubmitScoreCallback()
	 * MSDK_	<		GameServicesUtils.CallSubmitScore
	 * }
	 * </pre>
	 */
	public static void CallSubmitScore (String p_leaderboardId, String p_value, int p_request_id)
	{
		// The score arrives as text and is parsed to a long. "1500" becomes 1500, while "15.5" or
		// an empty string throw NumberFormatException and lead to code 2. Code 0 is sent once
		// submitScore has been issued, without waiting for the server. A SecurityException or any
		// other exception gives code 1.
		try
		{		
			long score = Long.parseLong(p_value);
			Games.Leaderboards.submitScore(m_Helper.getApiClient(), p_leaderboardId, score);
			SubmitScoreCallback(p_request_id, 0);
		}
	    catch (NumberFormatException nfe)
	    {
	        Utils.Log(4, "java CallSubmitScore NumberFormatException error: " + nfe.getMessage());
	    	SubmitScoreCallback(p_request_id, 2);
	    }
		catch (SecurityException securEx)
        {
                Utils.LogT(TAG, 4, "CallSubmitScore SecurityException : " + securEx.getMessage());
                SubmitScoreCallback(p_request_id, 1);
                DeconnectionCallback();
        } 
		catch (Exception e) 
		{
			Utils.LogT(TAG, 4, "CallSubmitScore Exception ["+ e.getClass().getName() +"] : " + e.getMessage());
			SubmitScoreCallback(p_request_id, 1);
		}
	}
	
	
	/*************************************************************************
	 *  CallScoreList                                                        *
	 *************************************************************************/
	/**
	 * Loads the top scores for the requested leaderboard.
	 * 
	 * \param p_leaderboardId 
	 *            Leaderboard id to load the scores from.
	 */
	public static void CallScoreList (String p_leaderboardId, int p_timeSpan, int p_range)
	{
		// Loads at most 25 top scores. The native time span and range integers are mapped to
		// library constants below, and the outcome reaches ScoreListCallback asynchronously.
		Utils.Log(1, "Java enter CallScoreList(" + p_leaderboardId + ", " + p_timeSpan + ", " + p_range + ")");
		// Load the top 25 scores
		ResultCallback<Leaderboards.LoadScoresResult> cb = new ResultCallback<Leaderboards.LoadScoresResult>() {
			
			@Override
			public void onResult(Leaderboards.LoadScoresResult p_result) {
				Utils.Log(2, "Enter onLeaderboardScoresLoaded");
				// Status codes map to native codes as follows: 0 gives 0 with the scores, 7
				// (network error) gives 1, 4 (sign-in required) gives 2, 11 (license check failed)
				// gives 3, and anything else gives 4 with a null list.
				if (p_result.getStatus().getStatusCode() == 0)
				{
					ArrayList<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
					// Each score object from the result buffer is added to a new list, which is
					// handed to the native side.
					for (LeaderboardScore scr : p_result.getScores())
					{
						Utils.Log(1,"Score retrieved : " + scr.getRank() + " from: " + scr.getScoreHolder().getDisplayName());
						scores.add(scr);
					}
					
					Utils.Log(3, "onLeaderboardScoresLoaded SUCCESS");
					ScoreListCallback(0, scores);
					
				}
				else if (p_result.getStatus().getStatusCode() == 7)
				{
					Utils.Log(3, "onLeaderboardScoresLoaded NETWORK_ERROR");
					ScoreListCallback(1, null);
				}
				else if (p_result.getStatus().getStatusCode() == 4)
				{
					Utils.Log(3, "onLeaderboardScoresLoaded SIGN_IN_REQUIRED");
					ScoreListCallback(2, null);
				}
				else if (p_result.getStatus().getStatusCode() == 11)
				{
					Utils.Log(3, "onLeaderboardScoresLoaded LICENSE_CHECK_FAILED");
					ScoreListCallback(3, null);
				}
				else
				{
					Utils.Log(3, "onLeaderboardScoresLoaded unknown error");
					ScoreListCallback(4, null);
				}
				Utils.Log(2, "Leave onLeaderboardScoresLoaded");
			}
		};
		
		int span;
		// 0 selects daily and 1 weekly. Any other value, such as 2 or -1, falls through to all
		// time.
		if (p_timeSpan == 0)
			span = LeaderboardVariant.TIME_SPAN_DAILY;
		else if (p_timeSpan == 1)
			span = LeaderboardVariant.TIME_SPAN_WEEKLY;
		else
			span = LeaderboardVariant.TIME_SPAN_ALL_TIME;
		
		int range;
		// 0 selects the public collection. Any other value selects the social collection.
		if (p_range == 0)
			range = LeaderboardVariant.COLLECTION_PUBLIC;
		else
			range = LeaderboardVariant.COLLECTION_SOCIAL;
		
		// The request is issued first, and the callback is attached to the returned pending result
		// afterward.
		PendingResult<Leaderboards.LoadScoresResult> res = 
				Games.Leaderboards.loadTopScores(m_Helper.getApiClient(), p_leaderboardId, span, range, 25);
		res.setResultCallback(cb);
	}

	/*************************************************************************
	 *  CallSurroundingScoresList                                            *
	 *************************************************************************/
	/*
	 * Loads the scores surrounding the player for the requested leaderboard.
	 * 
	 * \param p_leaderboardId 
	 *            Id of the leaderboard.
	 */
	public static void CallSurroundingScoresList (String p_leaderboardId, int p_timeSpan)
	{
		// Load the 25 public scores around the player
		ResultCallback<Leaderboards.LoadScoresResult> cb = new ResultCallback<Leaderboards.LoadScoresResult>() {
			
			@Override
			public void onResult(Leaderboards.LoadScoresResult p_result) {
				// Uses the same status-to-code mapping as CallScoreList, without the logging.
				if (p_result.getStatus().getStatusCode() == 0)
				{
					ArrayList<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
					for (LeaderboardScore scr : p_result.getScores())
					{
						Utils.Log(1,"Score retrieved : " + scr.getRank() + " from: " + scr.getScoreHolder().getDisplayName());
						scores.add(scr);
					}
					
					SurroundingScoresListCallback(0, scores);
				}
				else if (p_result.getStatus().getStatusCode() == 7)
				{
					SurroundingScoresListCallback(1, null);
				}
				else if (p_result.getStatus().getStatusCode() == 4)
				{
					SurroundingScoresListCallback(2, null);
				}
				else if (p_result.getStatus().getStatusCode() == 11)
				{
					SurroundingScoresListCallback(3, null);
				}
				else
				{
					SurroundingScoresListCallback(4, null);
				}
			}
		};

		// Same time span mapping as CallScoreList. There is no range parameter, so the public
		// collection is always used, with at most 25 scores centered on the player.
		int span;
		if (p_timeSpan == 0)
			span = LeaderboardVariant.TIME_SPAN_DAILY;
		else if (p_timeSpan == 1)
			span = LeaderboardVariant.TIME_SPAN_WEEKLY;
		else
			span = LeaderboardVariant.TIME_SPAN_ALL_TIME;
		PendingResult<Leaderboards.LoadScoresResult> res = 
				Games.Leaderboards.loadPlayerCenteredScores(m_Helper.getApiClient(), p_leaderboardId, span, LeaderboardVariant.COLLECTION_PUBLIC, 25);
		res.setResultCallback(cb);
	}
	
	/**
	 * Uses the activity captured by the last Initialize. It throws if Initialize has never run.
	 */
	public static void onStart()
	{
		m_Helper.onStart(m_Activity);
	}
	
	/**
	 * Forwards the activity's stop to the helper, which must already exist.
	 */
	public static void onStop()
	{
		m_Helper.onStop();
	}
	
	/**
	 * Dispatches by request code. 8006, 8005, 8001, 8009 and 8010 are the codes this class
	 * launches with. Every other code, including 8008 from the quest screen, goes to the helper,
	 * which handles its own sign-in flows.
	 */
	public static void onActivityResult(int request, int response, Intent data)
	{
		// For a wall post, RESULT_OK sends 0 and RESULT_CANCELED sends 1. Any other response code
		// sends no WallPostCallback.
		if (request == 8006) // wall post
		{
			if(data != null)
			{
				// The result extras are logged at level 2 only when the intent and its bundle are
				// both present.
				Bundle extras = data.getExtras();
				if(extras != null) {
					Utils.Log(2, "Intent Data:");
					for(String key : extras.keySet())
						Utils.Log(2, "[" + key + "]: " + extras.get(key));
				}
			}
			if(response == Activity.RESULT_OK) {
				WallPostCallback(0);
			}
			if(response == Activity.RESULT_CANCELED) {
				WallPostCallback(1);
			}
		}
		else if (request == 8005) { // achievement interface
			// The achievement screen always reports 0 on close, whatever the response code.
			Utils.LogT("MSDK", 0, "onActivityResult : call after display achievement interface");
			AchievementInterfaceCallback(0);
		}
		else if (request == 8001) { // leaderboard interface
			// The leaderboard screen likewise always reports 0 on close.
			Utils.LogT("MSDK", 0, "onActivityResult : call after display leaderboard interface");
			LeaderboardInterfaceCallback(0);
		}
		else if (request == 8009) // send gift
		{
			HandleSendGiftResult(response, data);
		} 
		else if (request == 8010) // gift inbox
		{
			HandleGiftInboxResult(response, data);
		}
		/* Else, forward the message to the helper */
		else
			m_Helper.onActivityResult(request, response, data);
	}
	
	/******************************************************
	 * Connect           
	 ******************************************************
	 * Initializes the helper and starts a user initiated sign in to Google Play.
	 * 
	 * On failure, ConnectionCallback is called with the status code (see #ConnectionResult)
	 * and a null string.
	 ******************************************************/
	public static void Connect()
	{
		// Builds a new helper and starts an interactive sign-in. An exception from either step is
		// reported as FAIL (1). A successful or cancelled sign-in arrives later through the
		// listener.
		try
		{
			Initialize();
			m_Helper.beginUserInitiatedSignIn();
		}
		catch (Exception excep)
		{
			Utils.Log(4, "GameServicesUtils.Connect Exection : " + excep.getMessage());
			ConnectionCallback(ConnectionResult.MSDK_GAME_SERVICES_FAIL.ordinal(), null);
		}
	}
	
	/******************************************************
	 * AutoConnect           
	 ******************************************************
	 * Initializes the helper and starts it, instead of starting a user initiated sign in.
	 * 
	 * On failure, ConnectionCallback is called with the status code (see #ConnectionResult)
	 * and a null string.
	 ******************************************************/
	public static void AutoConnect()
	{
		// Builds a new helper and starts it the way an activity start would, so the helper can
		// attempt a connection without an explicit user action. Only IllegalStateException is
		// caught. Other exceptions propagate to the caller.
		Utils.LogT("Social", 1, "-> AutoConnect");
		Initialize();
		
		// Only logs the sign-in state of the newly built helper. The outcome itself comes through
		// the listener.
		if (m_Helper.isSignedIn())
			Utils.LogT("Social", 1, "Already logged !!");
		else
			Utils.LogT("Social", 1, "Not logged !!");
		
		try {
			// Passes the activity as it is now fetched, while Initialize stored its own copy in
			// m_Activity for onStart.
			m_Helper.onStart(Utils.GetGameActivity());
		}
		catch (IllegalStateException excep)
		{
			Utils.LogT("MSDK", 3, "GameServices.AutoConnect IllegalStateException: " + excep.getMessage());
			ConnectionCallback(ConnectionResult.MSDK_GAME_SERVICES_FAIL.ordinal(), null);
		}
		
		Utils.LogT("Social", 1, "<- AutoConnect");
	}

	/******************************************************
	 *  IsConnected               
	 *****************************************************
	 *  Return true if the mobilesdk is connected to google play, false otherwise.
	 * 
	 * @return
	 * 		true : the player is connected
	 * 		false : the player is not connected
	 ******************************************************/
	public static boolean IsConnected ()
	{
		// Dereferences m_Helper without a check, so Initialize must have run first.
		Utils.LogT(TAG, 1, "Java GameServicesUtils.IsConnected()");
		boolean res = m_Helper.isSignedIn();
		Utils.LogT(TAG, 1, "Java GameServicesUtils.IsConnected: " + res);
		return (res);
	}
	
	/******************************************************
	 *  LogOut               
	 *****************************************************
	 *  logout of google play
	 ******************************************************/
	public static void LogOut ()
	{
		// Errors are only logged. The native side gets no callback for a sign-out.
		try
		{
			m_Helper.signOut();
		}
		catch (SecurityException securEx)
        {
                Utils.LogT(TAG, 4, "LogOut SecurityException : " + securEx.getMessage());
        } 
		catch (Exception e) 
		{
			Utils.LogT(TAG, 4, "LogOut Exception ["+ e.getClass().getName() +"] : " + e.getMessage());
		}
	}
	
	/******************************************************
	 * OpenWall
	 * @param p_url
	 ******************************************************/
	public static void OpenWall (String p_url)
	{
		// Opens the URL with whatever activity handles ACTION_VIEW for it. Failures are logged and
		// no callback is sent.
		try
		{
			Utils.Log(1, "Enter OpenWall(" + p_url + ")");
			Utils.GetGameActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(p_url)));
		}
		catch (SecurityException securEx)
        {
                Utils.LogT(TAG, 4, "OpenWall SecurityException : " + securEx.getMessage());
        } 
		catch (Exception e) 
		{
			Utils.LogT(TAG, 4, "OpenWall Exception ["+ e.getClass().getName() +"] : " + e.getMessage());
		}			
	}
	
	/******************************************************
	 * PostWall
	 * @param p_text
	 * @param p_url
	 * @param p_localUrl
	 ******************************************************/
	public static void PostWall (String p_text, String p_url, String p_localUrl)
	{
		// Builds a Google+ share intent. If there is no game activity, it returns without doing
		// anything, and no WallPostCallback is sent.
		Utils.Log(1, "Java Enter PostWall(" + p_text + ", " + p_url + ", " + p_localUrl + ")");
		if (Utils.GetGameActivity() != null)
		{
			try
			{
				PlusShare.Builder builder = new PlusShare.Builder(Utils.GetGameActivity());
				builder.setType("text/plain");
				// Text, link and image are each optional and are added only when non-null.
				if (p_text != null)
					builder.setText(p_text);
				if (p_url != null)
					builder.setContentUrl(Uri.parse(p_url));
				if (p_localUrl != null)
				{
					// A value that is not a content URI is treated as a file path. The image is
					// inserted into the device's MediaStore to get a content URI the share screen
					// can read. For example, "/sdcard/shot.png" becomes the URI string returned by
					// insertImage.
					if (!p_localUrl.startsWith("content://"))
					{
						File tmpFile = new File(p_localUrl);
						try {
							String photoUri = MediaStore.Images.Media.insertImage(Utils.GetGameActivity().getContentResolver(), tmpFile.getAbsolutePath(), null, null);
							builder.setStream(Uri.parse(photoUri));
						} catch (FileNotFoundException e) 
						{
							Utils.Log(3, "Java PostWall can't create an image in the mediastore");
						}
					}
					else
					{
						// A content URI is passed through unchanged.
						builder.setStream(Uri.parse(p_localUrl));
					}
				}
					
				Intent intent = builder.getIntent();
				
				try
				{
					// The outcome arrives under request code 8006 in onActivityResult. When no
					// activity can handle the share intent, code 1 is sent here instead.
					Utils.GetGameActivity().startActivityForResult(intent, 8006);
				} 
				catch (ActivityNotFoundException e) 
				{
					Utils.Log(4, "Java PostWall error: " + e.getMessage());
					WallPostCallback(1);
				}
			}
			catch (SecurityException securEx)
	        {
	                Utils.LogT(TAG, 4, "PostWall SecurityException : " + securEx.getMessage());
	                WallPostCallback(1);
	                DeconnectionCallback();
	        } 
			catch (Exception e) 
			{
				Utils.LogT(TAG, 4, "PostWall Exception ["+ e.getClass().getName() +"] : " + e.getMessage());
				WallPostCallback(1);
			}
		}
	}
	
	/*************************************************************************
	 *  incrementEvent                                                       *
	 *************************************************************************/
	public static void incrementEvent(String eventId,int value) {
		// Issued without waiting for a result. value is added to the event's count, and no native
		// callback follows.
		Utils.LogT(TAG, 2, "-> Java incrementQuestEvent("+eventId+", "+value+")");
		Games.Events.increment(m_Helper.getApiClient(), eventId, value);
	}
	
	
	/**
	 * Maps the load status to native codes: success gives 0 with the events buffer, canceled gives
	 * -1, interrupted gives -2, and anything else gives -3, each failure with a null buffer.
	 */
	private static class MsdkEventCallback implements
			ResultCallback<Events.LoadEventsResult> {
		@Override
		public void onResult(Events.LoadEventsResult p_result) {
			Utils.LogT(TAG, 2, "-> Java MsdkEventCallback.onResult(...)");
			Status status = p_result.getStatus();
			if (status.isSuccess())
				GameServicesUtils.MsdkEventListCallBack(0, p_result.getEvents());
			else if (status.isCanceled())
				GameServicesUtils.MsdkEventListCallBack(-1, null);
			else if (status.isInterrupted())
				GameServicesUtils.MsdkEventListCallBack(-2, null);
			else
				GameServicesUtils.MsdkEventListCallBack(-3, null);
		}
	}
	
	/**
	 * forceReload is passed to the library. True asks it to bypass its cached event data.
	 */
	public static void queryEventList(boolean forceReload) {
		MsdkEventCallback cb = new MsdkEventCallback();
		PendingResult<Events.LoadEventsResult> pr = 
				Games.Events.load(m_Helper.getApiClient(), forceReload);
		pr.setResultCallback(cb);
	}

	/*************************************************************************
	 *  showQuestInterface                                             *
	 *************************************************************************/
	/**
	 * Shows the quests interface.
	 * 
	 * \param quests
	 *            The quest selectors; null or empty to show all the quests
	 */
	public static void showQuestInterface(int[] quests) {
		Utils.LogT(TAG, 1,
				"->showQuestInterface(" + Arrays.toString(quests) + ")");
		// A null or empty selector array is replaced by the library's select-all constant, so
		// every quest is shown.
		if (quests == null || quests.length == 0) {
			quests = Quests.SELECT_ALL_QUESTS;
		}
		Intent questsIntent = Games.Quests.getQuestsIntent(m_Helper.getApiClient(), quests);
		// Request code 8008 has no branch in onActivityResult, so the result of the quest screen
		// goes to the helper.
		Utils.GetGameActivity().startActivityForResult(questsIntent,
				8008);
		Utils.LogT(TAG, 1, "<-showQuestInterface()");
	}
	
	/*************************************************************************
	 *  queryQuest                                             *
	 *************************************************************************/
	private static class MsdkQuestCallback implements
			ResultCallback<Quests.LoadQuestsResult> {
		/**
		 * Uses the same status mapping as MsdkEventCallback, but reports to MsdkQuestCallBack.
		 */
		@Override
		public void onResult(Quests.LoadQuestsResult p_result) {
			Utils.LogT(TAG, 2,
					"-> Java MsdkQuestCallback.onResult(...)");
			Status status = p_result.getStatus();
			if (status.isSuccess())
				GameServicesUtils.MsdkQuestCallBack(0, p_result.getQuests());
			else if (status.isCanceled())
				GameServicesUtils.MsdkQuestCallBack(-1, null);
			else if (status.isInterrupted())
				GameServicesUtils.MsdkQuestCallBack(-2, null);
			else
				GameServicesUtils.MsdkQuestCallBack(-3, null);
		}
	}
	
	/**
	 * Registered on each sign-in. It claims the completed milestone before telling the native
	 * side, so the native code receives the reward of a milestone whose claim has already been
	 * issued.
	 */
	private static class MsdkQuestUpdateListener implements
	QuestUpdateListener {
		@Override
		public void onQuestCompleted(Quest quest) {
			Games.Quests.claim(m_Helper.getApiClient(), quest.getQuestId(),
					quest.getCurrentMilestone().getMilestoneId());
			// The reward bytes are decoded with the platform default charset into the string
			// passed to the native side.
			String reward = new String (quest.getCurrentMilestone().getCompletionRewardData());
			Utils.LogT(TAG, 2, "-> Java MsdkQuestUpdateListener.onQuestCompleted(" + quest.getQuestId() + ", " + reward + ")");
			GameServicesUtils.MsdkQuestCompletedCallBack(quest.getQuestId(), reward);
		}
	}

	/**
	 * Quest selectors, sort order and reload flag are passed to the library unchanged. The result
	 * reaches MsdkQuestCallBack asynchronously.
	 */
	public static void queryQuest(int[] quests, int sortOrder, boolean forceReload) {
		Utils.LogT(TAG, 1, "->queryQuest("+Arrays.toString(quests)+", "+sortOrder+", "+forceReload+")");
		ResultCallback<Quests.LoadQuestsResult> cb = new MsdkQuestCallback();
		PendingResult<Quests.LoadQuestsResult> pr = 
				Games.Quests.load(
						m_Helper.getApiClient(),
						quests,
						sortOrder,
						forceReload);
		pr.setResultCallback(cb);
		Utils.LogT(TAG, 1, "<-queryQuest");
	}
	
	/**
	 * Issued without waiting for a result, and no native callback follows.
	 */
	public static void acceptQuest(String questId) {
		Games.Quests.accept(m_Helper.getApiClient(), questId);
	}
	
	/**
	 * Same fire-and-forget pattern as acceptQuest, with the milestone id chosen by the caller.
	 */
	public static void claimQuest(String questId, String milestoneId) {
		Games.Quests.claim(m_Helper.getApiClient(), questId, milestoneId);
	}
	
	/*************************************************************************
	 * The gift functionalities: sending, the native gift inbox, accepting
	 * and loading the pending gifts
	 *************************************************************************/

	private static void HandleSendGiftResult(int result, Intent data) {
		Utils.LogT(TAG, 0, "HandleGiftResult: result: " + result);
		// RESULT_OK gives 0 and RESULT_CANCELED gives 1. Both 10007 (send failed) and any unknown
		// response give 2, with unknown responses logged.
		switch (result) {
		case Activity.RESULT_OK:
			SendGiftCallback(0);
			break;
		case Activity.RESULT_CANCELED:
			SendGiftCallback(1);
			break;
		case 10007: // sending the request failed
			SendGiftCallback(2);
			break;
		default:
			Utils.LogT(TAG, 1,
					"HandleGiftResult: unknown result value: " + result);
			SendGiftCallback(2);
		}
	}
	
	private static void HandleGiftInboxResult(int result, Intent data) {
		Utils.LogT(TAG, 0, "HandleGiftInboxResult: result: " + result);
		// On RESULT_OK the requests the player chose are read from the response intent. Cancel
		// gives 1 with null, and any other response gives 2.
		switch (result) {
		case Activity.RESULT_OK:
			ArrayList<GameRequest> giftIDs = Games.Requests.
					getGameRequestsFromInboxResponse(data);
			ShowGiftInboxCallback(0, giftIDs);
			break;
		case Activity.RESULT_CANCELED:
			ShowGiftInboxCallback(1, null);
			break;
		default:
			Utils.LogT(TAG, 1,
					"HandleGiftInboxResult: unknown result value: " + result);
			ShowGiftInboxCallback(2, null);
		}
	}
	
	/**
	 * Checks run in order: not signed in gives code 1, then a null payload becomes empty bytes,
	 * then a lifetime outside 1 to the server maximum becomes -1 (if the maximum were 30, both 0
	 * and 31 become -1), then a missing icon path gives code 2. Otherwise the send screen opens
	 * under request code 8009.
	 */
	public static void sendGiftRequest(int destTypes, String payload, int expirDays, 
			String iconPath, String msg) {
		Utils.LogT(TAG, 1, "->sendGiftRequest()");
		if (m_Helper == null || !m_Helper.isSignedIn()) {
			SendGiftCallback(1);
			return;
		}
		if(payload == null){
			payload = "";
		}
		if(expirDays < 1 || expirDays > Games.Requests.getMaxLifetimeDays(m_Helper.getApiClient())) {
			Utils.LogT(TAG, 1, "Invalid lifetime, setting it to default: " 
					+ -1);
			expirDays = -1;
		}
		// convert the icon first
		if(iconPath == null) {
			Utils.LogT(TAG, 4, "You must set an icon. Call ignored");
			SendGiftCallback(2);
			return;
		}
		// BitmapFactory.decodeFile returns null when the file cannot be decoded. That null is
		// passed on as the icon.
		Bitmap icon = BitmapFactory.decodeFile(iconPath);
		
		// The payload string is encoded with the platform default charset before it is sent.
		Intent giftIntent = Games.Requests.getSendIntent(m_Helper.getApiClient(), 
				destTypes, payload.getBytes(), expirDays, icon, msg);
		Utils.GetGameActivity().startActivityForResult(giftIntent, 8009);
		Utils.LogT(TAG, 1, "<-sendGiftRequest()");
	}
	
	public static void showNativeInbox() {
		Utils.LogT(TAG, 1, "->showNativeInbox()");
		// Without a signed-in helper, code 1 is reported immediately. Otherwise the inbox opens
		// under request code 8010.
		if (m_Helper == null || !m_Helper.isSignedIn()) {
			ShowGiftInboxCallback(1, null);
			return;
		}
		Utils.GetGameActivity().startActivityForResult(
				Games.Requests.getInboxIntent(m_Helper.getApiClient()), 
				8010);

		Utils.LogT(TAG, 1, "<-showNativeInbox()");
	}
	
	/**
	 * Uses the default time zone and locale. Millisecond 0 formats as "1970-01-01 00:00:00" when
	 * the zone is UTC. A new formatter per call means no SimpleDateFormat instance is shared
	 * between threads.
	 */
	public static String getFormattedDateFromMillis(long timeMillis) {
		Date date = new Date(timeMillis);
		SimpleDateFormat formatter = 
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
		return formatter.format(date);
	}
	
	/**
	 * Not signed in gives code 1. An empty id list gives immediate success with a null list
	 * instead of an empty one. Otherwise the ids are accepted asynchronously.
	 */
	public static void acceptGifts(ArrayList<String> giftIds) {
		Utils.LogT(TAG, 1, "->acceptGifts()");
		if (m_Helper == null || !m_Helper.isSignedIn()) {
			AcceptGiftsCallback(1, null);
			return;
		}
		
		// Special handling for the case no gift to accept:
		if (giftIds.size() == 0) {
			Utils.LogT(TAG, 1, "no gift to accept, early exit");
			// We fake a successful accept gift callback
			AcceptGiftsCallback(0, null);
		} else {
			Games.Requests.acceptRequests(m_Helper.getApiClient(), giftIds)
			.setResultCallback(
					new ResultCallback<Requests.UpdateRequestsResult>() {
						@Override
						public void onResult(
								Requests.UpdateRequestsResult result) {
							// The accepted ids are copied into a list before the switch, but only
							// the success branch passes them on.
							Set<String> resultIDs = result.getRequestIds();
							ArrayList<String> resultGiftId = new ArrayList<String>(
									resultIDs);
							// Codes 0 and 2000 give 0 with the ids. Code 2 gives 1 and code 6
							// gives 3. Codes 1, 2001 and any unknown code give 2.
							switch (result.getStatus().getStatusCode()) {
							case 0:
							case 2000:
								AcceptGiftsCallback(0, resultGiftId);
								break;
							case 1:
							case 2001:
								AcceptGiftsCallback(2, null);
								break;
							case 2:
								AcceptGiftsCallback(1, null);
								break;

							case 6:
								AcceptGiftsCallback(3, null);
								break;

							default:
								Utils.LogT(
										TAG,
										1,
										"acceptGifts.onResult: unknown result value: "
												+ result.getStatus()
														.getStatusCode());
								AcceptGiftsCallback(2, null);
								break;
							}
						}
					});
			Utils.LogT(TAG, 1, "<-acceptGifts()");
		}
	}
	
	public static void getPendingGifts() {
		Utils.LogT(TAG, 1, "->getPendingGifts()");
		// Not signed in gives code 1 immediately. Otherwise all request types are loaded with the
		// direction and sort order given by the inline comments.
		if (m_Helper == null || !m_Helper.isSignedIn()) {
			GetPendingGiftsCallback(1, null);
			return;
		}
		PendingResult<Requests.LoadRequestsResult> result = 
				Games.Requests.loadRequests(
						m_Helper.getApiClient(),
						0, 		// request direction
						65535, // all request types
						0);    // sort order

		result.setResultCallback(new ResultCallback<Requests.LoadRequestsResult>() {
			@Override
			public void onResult(Requests.LoadRequestsResult result) {
				// Status 0 gives 0 with gifts followed by wishes in one list. Status 2 gives 1,
				// statuses 3 and 4 give 3, and 1 or any unknown status gives 2.
				switch(result.getStatus().getStatusCode()) {
				case 0:
					ArrayList<GameRequest> gameReq = new ArrayList<GameRequest>();
					
					// Each request type has its own buffer, which may be null when there are none.
					// Both null checks are needed before iterating.
					GameRequestBuffer buff = result.getRequests(GameRequest.TYPE_GIFT);
					if (buff != null)
					{
						for (GameRequest gr : buff) {
							gameReq.add(gr);
						}
					}
						
					buff = result.getRequests(GameRequest.TYPE_WISH);
					if (buff != null)
					{
						for (GameRequest gr : buff) {
							gameReq.add(gr);
						}
					}
					
					GetPendingGiftsCallback(0, gameReq);
					break;
				case 1:
					GetPendingGiftsCallback(2, null);
					break;
				case 2:
					GetPendingGiftsCallback(1, null);
					break;
				case 3:
				case 4:
					GetPendingGiftsCallback(3, null);
					break;
				default:
					Utils.LogT(TAG, 1, 
							"getPendingGifts.onResult: unknown result value: " 
									+ result.getStatus().getStatusCode());
					GetPendingGiftsCallback(2, null);
				}
			}
		});
		Utils.LogT(TAG, 1, "<-getPendingGifts()");
	}
	
	public static ArrayList<GameRequest> getLaunchingGifts() {
		Utils.LogT(TAG, 1, "->getLaunchingGifts()");
		ArrayList<GameRequest> result = null;
		// Returns null when not signed in, otherwise whatever requests the helper holds.
		if (m_Helper != null && m_Helper.isSignedIn()) {
			Utils.LogT(TAG, 1, "<-getLaunchingGifts()");
			result = m_Helper.getRequests();
		}
		return result;
	}
	
	public static int getMaxLifetimeDays() {
		int result = -1;
		// -1 is the sentinel for "not signed in". Otherwise the limit comes from the connected
		// client.
		if (m_Helper != null && m_Helper.isSignedIn()) {
			result = Games.Requests.getMaxLifetimeDays(m_Helper.getApiClient());
		}
		return result;
	}
	
	public static int getMaxPayloadSize() {
		int result = -1;
		// Same -1 sentinel as getMaxLifetimeDays.
		if (m_Helper != null && m_Helper.isSignedIn()) {
			result = Games.Requests.getMaxPayloadSize(m_Helper.getApiClient());
		}
		return result;
	}
	
	/**
	 * Runs GetOauth2Token on a worker thread because that method blocks on await. The client id is
	 * captured in the constructor, and the execute parameters are ignored.
	 */
	private static class GetOauthInBackground extends AsyncTask<String, Void, Void> 
	{
		private String clientId;

		public GetOauthInBackground(String p_clientId)
		{
			clientId = p_clientId;
		}
		
		@Override
		protected Void doInBackground(String... params) 
		{
			try
			{
				// Every outcome reaches OnOAuthTokenRetrieved exactly once: the code on success,
				// or null after any exception.
				OnOAuthTokenRetrieved(GetOauth2Token(clientId));
			}
			catch (Exception excep)
			{
				Utils.Log(4, "GetOauthInBackground.doInBackground: " + excep.getMessage());
				OnOAuthTokenRetrieved(null);
			}
			return (null);
		}		
	}
	
	public static String GetOauth2Token(String clientId) 
	{
		// await blocks until the server auth code request completes, so this must not run on the
		// main thread. PendingResult.await throws there.
		Games.GetServerAuthCodeResult result = Games.getGamesServerAuthCode(m_Helper.getApiClient(), clientId).await();
		String res;
		// Only a null result is treated as failure, in which case null is returned. Otherwise the
		// code from the result is returned.
		if (result != null)
		{
			Utils.Log(0, "getCode: code received");
			res = result.getCode();
		}
		else
		{
			Utils.Log(4, "Error on getGamesServerAuthCode. is this client ID correct ? : " + clientId); 
			res = null;
		}
		return (res);
	}
	
	public static void FetchOAuthToken(String clientId) 
	{
		// Returns immediately. The token arrives later through OnOAuthTokenRetrieved on the worker
		// thread.
		new GetOauthInBackground(clientId).execute();
	}

}
