/*
 * Gives native game code a static bridge to device services through the shared activity
 * SparkActivity.thiz: memory, storage, screen, network, locale, audio, vibration, location,
 * permissions, store links and social sharing. OnCreate must run first, because it builds the
 * Geolocation object that the location calls and onStart/onStop use without a null check, and it
 * fills the platform-argument and language maps. Vibration state lives in static fields shared by
 * the calling thread, the lifecycle hooks and a worker thread. Sharing goes from ShareOnSocial,
 * through an optional media scan, to buildChooser, which starts the chooser activity.
 */
package org.calranor.geea.spark2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.calranor.smurfs.SparkActivity;
import com.yunos.tv.exdeviceservice.client.EXDevice;
import com.yunos.tv.exdeviceservice.client.EXDeviceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DeviceJava
{
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * Fetched on first use in Vibrate and reused after that; StopVibrate checks for null because
     * it can run before any Vibrate call.
     */
    private static Vibrator myVib = null;
    /**
     * Pulses still owed by the current sequence. The worker thread lowers it before each pulse,
     * OnResume replays whatever remains, and StopVibrate zeroes it. For example, Vibrate(5, 200)
     * paused after two pulses leaves 3, so OnResume calls Vibrate(3, 200).
     */
    private static int saved_timesToVibrate = 0;
    /**
     * Pulse length in milliseconds, kept so that OnResume can replay the remaining pulses at the
     * same length.
     */
    private static int saved_vibDuration = 0;
    /**
     * Volatile because lifecycle and stop calls write it on one thread while the vibration thread
     * reads it; clearing it makes the running loop cancel the vibrator instead of pulsing.
     */
    private static volatile boolean shouldVibrate = false;
    /** The thread of the latest Vibrate call; an older one stops at its next pulse. */
    private static volatile Thread vibThread = null;
    /**
     * Null until OnCreate; every location getter below delegates to it.
     */
    private static Geolocation mGeolocation = null;
    /**
     * Starts empty and is replaced in OnCreate, so GetPlatformArg returns "" for any key before
     * then.
     */
    private static HashMap<String, String> mPlatformArgs = new HashMap<String, String>();
    /**
     * Empty until OnCreate; before then GetDevicePreferredLanguage returns the raw
     * language_COUNTRY string.
     */
    private static HashMap<String, String> mLanguageLocaleConversionMap = new HashMap<String, String>();

    /**
     * Must precede onStart, onStop and any location or language call, since those read the fields
     * set here.
     */
    public static void OnCreate()
    {
        // init app services
        mGeolocation = new Geolocation();
        mPlatformArgs = SparkActivity.thiz.GetPlatformArgsList();
        mLanguageLocaleConversionMap = getLanguageLocaleConversionsMap();
    }
    public static void OnDestroy()
    {


    }
    public static void OnPause()
    {
        // Only clears the flag; the remaining pulse count stays in saved_timesToVibrate so
        // OnResume can finish the sequence.
        shouldVibrate = false;

    }
    public static void OnResume()
    {
        if (saved_timesToVibrate > 0) {//if resume and save times for vibration larger then 0 ,so vibration not complete, start the left vibration again
            // Vibrate starts a new thread and replaces vibThread, so any older worker still
            // looping exits at its next check.
            Vibrate(saved_timesToVibrate,saved_vibDuration);
        }
    }
    public static void onStart()
    {
        mGeolocation.connect();
    }
    public static void onStop()
    {
        shouldVibrate = false;
        // Updates are switched off before the disconnect so that they are not left running against
        // a closed connection.
        StartGeoLocationUpdates(false);
        mGeolocation.disconnect();
    }
    public static void SetIdleSleep(final boolean idle)
    {
        // Window flags are changed on the UI thread; idle true clears keep-screen-on so the device
        // may sleep, false sets it.
        SparkActivity.thiz.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if (idle) {
                    SparkActivity.thiz.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    SparkActivity.thiz.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            };

        });
    }
    public static void GoToHomeScreen()
    {
        Intent goToHomeScreen = new Intent(Intent.ACTION_MAIN);
        goToHomeScreen.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the home screen open as its own task instead of joining this one.
        goToHomeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SparkActivity.thiz.startActivity(goToHomeScreen);
    }

    public static int GetAvailableMemory(){
        ActivityManager activityManager = (ActivityManager)SparkActivity.thiz.getSystemService(SparkActivity.thiz.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        // availMem is in bytes; dividing by 1048576 gives whole MiB, so 2147483648 bytes gives
        // 2048.
        return (int)(memoryInfo.availMem/1048576L); //0x100000
    }
    public static int GetTotalMemory(){
        // Define the file
        int totalMemory = -1;
        // The first line of this file is the MemTotal entry, whose second whitespace-separated
        // token is the size in kB; dividing by 1024 gives MiB, so 4096000 kB gives 4000. The
        // result stays -1 if reading fails.
        String loc ="/proc/meminfo";
        // Define the reader that will read the data
        FileReader fileReader;
        BufferedReader BR;
        try
        {
            //Open the reader
            fileReader = new FileReader(loc);
            BR = new BufferedReader(fileReader, 8192);
            // Splitting on \s+ merges the run of spaces after the label, so index 1 is the number
            // and not an empty token.
            totalMemory = ((Integer.valueOf(BR.readLine().split("\\s+")[1]) / 1024));
            BR.close();

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return totalMemory;
    }

    public static String GetDeviceCountryCode(){
        // Country code of the default locale; it can be empty when the locale has no country.
        return Locale.getDefault().getCountry();
    }

    public static String GetDevicePreferredLanguage(){
        // Built as language_COUNTRY, for example "zh_TW", which the map turns into "zh-Hant". Keys
        // not in the map, such as "en_US", are returned unchanged. With no country set the result
        // ends in "_", for example "en_". A locale with a script, such as sr-Latn-RS, is first
        // looked up as language_Script_COUNTRY ("sr_Latn_RS" gives "sr-Latn").
        String currentDeviceLanguage = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        // With no script the middle part is empty, for example "sr__RS", which matches no key, so
        // the plain language_COUNTRY lookup decides.
        String scriptedDeviceLanguage = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getScript() + "_" + Locale.getDefault().getCountry();
        if (mLanguageLocaleConversionMap.containsKey(scriptedDeviceLanguage)){
            currentDeviceLanguage = scriptedDeviceLanguage;
        }
        if (mLanguageLocaleConversionMap.containsKey(currentDeviceLanguage)){
            currentDeviceLanguage = mLanguageLocaleConversionMap.get(currentDeviceLanguage);
        }
        return currentDeviceLanguage;
    }

    /**
     Returns a HashMap<String, String> that maps lang_COUNTRY locale codes to the language codes used by the game's resources.
     @return HashMap<String, String>
     */
    private static HashMap<String, String> getLanguageLocaleConversionsMap(){
        // Keys are either language_COUNTRY or language_Script_COUNTRY with underscores; the values
        // use a hyphen between language and script.
        HashMap<String, String> languageLocaleMap = new HashMap<String, String>();
        languageLocaleMap.put("zh_CN", "zh-Hans"); // Chinese (China)
        languageLocaleMap.put("zh_SG", "zh-Hans"); // Chinese (Singapore)
        languageLocaleMap.put("zh_HK", "zh-Hant"); // Chinese (Hong Kong)
        languageLocaleMap.put("zh_TW", "zh-Hant"); // Chinese (Taiwan)
        languageLocaleMap.put("zh_MO", "zh-Hant"); // Chinese (Macau)
        languageLocaleMap.put("uz_UZ", "uz-Latn"); // Uzbek (Uzbekistan), Uzbek (Uzbekistan, Latin)
        languageLocaleMap.put("uz_AF", "uz-Arab"); // Uzbek (Afghanistan), Uzbek (Afghanistan, Arabic)
        languageLocaleMap.put("uz_Arab_UZ", "uz-Arab"); // Uzbek (Arabic, Uzbekistan)
        languageLocaleMap.put("uz_Cyrl_UZ", "uz-Cyrl"); // Uzbek (Cyrillic, Uzbekistan)
        languageLocaleMap.put("uz_Latn_UZ", "uz-Latn"); // Uzbek (Latin, Uzbekistan)
        languageLocaleMap.put("sr_Latn_RS", "sr-Latn"); // Serbian (Latin, Serbia)
        languageLocaleMap.put("sr_Latn_BA", "sr-Latn"); // Serbian (Latin, Bosnia and Herzegovina)
        languageLocaleMap.put("sr_Latn_ME", "sr-Latn"); // Serbian (Latin, Montenegro)
        languageLocaleMap.put("sr_Cyrl_RS", "sr-Cyrl"); // Serbian (Cyrillic, Serbia)
        languageLocaleMap.put("sr_Cyrl_BA", "sr-Cyrl"); // Serbian (Cyrillic, Bosnia and Herzegovina)
        languageLocaleMap.put("sr_Cyrl_ME", "sr-Cyrl"); // Serbian (Cyrillic, Montenegro)
        languageLocaleMap.put("az_AZ", "az-Latn"); // Azerbaijani (Azerbaijan)
        languageLocaleMap.put("az_Latn_AZ", "az-Latn"); // Azerbaijani (Latin, Azerbaijan)
        languageLocaleMap.put("az_Cyrl_AZ", "az-Cyrl"); // Azerbaijani (Cyrillic, Azerbaijan)
        return languageLocaleMap;
    }

    public static float GetDevicePpi(){
        Display display = SparkActivity.thiz.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);


        // Returns only the horizontal density; the vertical xdpi/ydpi difference is ignored.
        return outMetrics.xdpi;
    }

    /**
     * Tries three ways in order: getRealMetrics, which includes the system bars; then
     * getRawWidth/getRawHeight; then plain getMetrics. Reflection lets a method absent on the
     * running platform lead to the next fallback instead of failing. If an invoke throws, the
     * array keeps its zeros, so the result is {0, 0}.
     */
    public static int[] GetDeviceScreenSize(){
        DisplayMetrics dm = new DisplayMetrics();
        android.view.Display display = SparkActivity.thiz.getWindowManager().getDefaultDisplay();
        int widthPixels = 0;
        int heightPixels = 0;
        try
        {
            Method mGetRealMetrics = Display.class.getMethod("getRealMetrics",  DisplayMetrics.class);

            try
            {
                mGetRealMetrics.invoke(display, dm);

                widthPixels = dm.widthPixels;
                heightPixels = dm.heightPixels;
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            } catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e)
        {
            try
            {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                try
                {
                    widthPixels = (Integer) mGetRawW.invoke(display);
                    heightPixels = (Integer) mGetRawH.invoke(display);
                } catch (IllegalArgumentException e1)
                {
                    e1.printStackTrace();
                } catch (IllegalAccessException e1)
                {
                    e1.printStackTrace();
                } catch (InvocationTargetException e1)
                {
                    e1.printStackTrace();
                }
            } catch (NoSuchMethodException e2)
            {
                // Neither method is available, fall back to the plain display metrics
                display.getMetrics(dm);
                widthPixels = dm.widthPixels;
                heightPixels = dm.heightPixels;
            }
        }

        // Width first, then height, in pixels.
        return new int[] { widthPixels, heightPixels };

    }

    public static boolean CheckInternetConnection(){
        ConnectivityManager conMgr =  (ConnectivityManager)SparkActivity.thiz.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which gives false.
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    public static String GetCacheDir(){
        return SparkActivity.thiz.getCacheDir().getAbsolutePath();
    }

    public static String GetInternetConnectionType(){
        // "None" is returned whenever CheckInternetConnection reports no connection.
        String connectionType = "None";
        if (CheckInternetConnection()){
            ConnectivityManager connectivityMgr = (ConnectivityManager)SparkActivity.thiz.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A mobile connection is refined by the telephony network type, and the other
            // transports map straight to a fixed name.
            switch(connectivityMgr.getActiveNetworkInfo().getType()){
                case ConnectivityManager.TYPE_MOBILE:
                    TelephonyManager telephonyMgr = (TelephonyManager)SparkActivity.thiz.getSystemService(Context.TELEPHONY_SERVICE);

                    switch(telephonyMgr.getNetworkType()){
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            connectionType = "GPRS";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            connectionType = "EDGE";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            connectionType = "UMTS";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            connectionType = "CDMA";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            connectionType = "EVDO_0";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            connectionType = "EVDO_A";
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            connectionType = "1xRTT";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            connectionType = "HSDPA";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            connectionType = "HSUPA";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            connectionType = "HSPA";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            connectionType = "IDEN";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            connectionType = "EVDO_B";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            connectionType = "LTE";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            connectionType = "EHRPD";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            connectionType = "HSPAP";
                            break;
                        default:
                            // Any mobile type not listed here, such as one added in a later
                            // platform level, ends up as Mobile_Unknown.
                            connectionType = "Mobile_Unknown";
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    connectionType = "WiFi";
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    connectionType = "WiMax";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    connectionType = "Ethernet";
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    connectionType = "Bluetooth";
                    break;
                default:
                    // Any transport type not listed above, for example a VPN, gives "Unknown".
                    connectionType = "Unknown";
                    break;
            }
        }

        return connectionType;
    }

    public static String GetMobileOperatorName(){
        TelephonyManager telephonyMgr = (TelephonyManager)SparkActivity.thiz.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the name of the network currently registered, which can be empty when there is
        // no cellular service.
        return telephonyMgr.getNetworkOperatorName();
    }
    public static boolean GetMobileRoaming(){
        ConnectivityManager connectivityMgr = (ConnectivityManager)SparkActivity.thiz.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when no network is active; otherwise the roaming flag of the active network.
        return ((connectivityMgr.getActiveNetworkInfo() != null) ? connectivityMgr.getActiveNetworkInfo().isRoaming() : false);
    }

    public static void OpenURL(String url){
        Uri curUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, curUri);
        SparkActivity.thiz.startActivity(intent);
    }

    public static void GoToGooglePlayPage(){
        // The market scheme opens the store app on this app's own listing, keyed by package name.
        Uri marketUri = Uri.parse("market://details?id=" + SparkActivity.thiz.getPackageName());
        Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SparkActivity.thiz.startActivity(myIntent);
    }

    public static void GoToAmazonStorePage(){
        // Same listing idea for Amazon's store, passing the package name as the p parameter.
        Uri amazonUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + SparkActivity.thiz.getPackageName());
        Intent myIntent = new Intent(Intent.ACTION_VIEW, amazonUri);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SparkActivity.thiz.startActivity(myIntent);
    }

    public static boolean GetMediaPlayerState(){
        AudioManager am = (AudioManager)SparkActivity.thiz.getSystemService(Context.AUDIO_SERVICE);
        // True whenever any app is playing music, not only this one.
        return am.isMusicActive();
    }

    public static void MediaPlayerPlay(){
        AudioManager am = (AudioManager)SparkActivity.thiz.getSystemService(Context.AUDIO_SERVICE);
        // Gives up audio focus so that other players may resume.
        am.abandonAudioFocus(null);
    }

    public static void MediaPlayerPause(){
        AudioManager am = (AudioManager)SparkActivity.thiz.getSystemService(Context.AUDIO_SERVICE);
        // Takes transient focus on the music stream, which asks other players to pause while this
        // app holds it; MediaPlayerPlay releases it.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static void MuteAudio(){
        AudioManager am = (AudioManager)SparkActivity.thiz.getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream to volume 0 with no flags, so no volume panel or sound is shown.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    public static boolean HeadphonesDisconnected(){
        AudioManager am = (AudioManager)SparkActivity.thiz.getSystemService(Context.AUDIO_SERVICE);
        // Returns true while a wired headset is plugged in.
        return am.isWiredHeadsetOn();
    }

    public static String GetPlatformArg(String key){
        String platformArg = "";
        // A missing key gives "" rather than null, so callers can skip a null check.
        if(mPlatformArgs.containsKey(key)){
            platformArg = mPlatformArgs.get(key);
        }

        return platformArg;
    }

    public static void Vibrate(final int vib_counts, final int vib_duration){

        // On devices whose model name contains "magicbox", external device 0 also vibrates for the
        // total time vib_counts * vib_duration, for example 4 * 250 = 1000 ms, alongside the phone
        // vibrator below.
        if(Build.MODEL.toLowerCase().contains("magicbox")) {
            EXDevice dev = EXDeviceManager.getInstance().getDevice(0);
            if (dev != null) {
                dev.setVibrate(3, 128, vib_counts * vib_duration);
            }
        }
        if (myVib == null) {
            myVib = (Vibrator) SparkActivity.thiz.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // State is recorded and a thread started only when hardware exists; otherwise the call
        // only logs an error.
        if(myVib.hasVibrator()) {
            saved_timesToVibrate = vib_counts;
            saved_vibDuration = vib_duration;
            shouldVibrate = true;
            // Pattern: no delay, vibrate vib_duration ms, then 500 ms of silence; repeat index -1
            // plays it once per call.
            final long[] pattern = {0, vib_duration, 500};
            // Each call installs a new worker; the loop condition vibThread == this makes any
            // older worker stop at its next pass.
            vibThread = new Thread()
            {

                public void run()
                {
                    int j = vib_counts;
                    while (j > 0 && vibThread == this)
                    {
                        if (shouldVibrate)
                        {
                            // Lowered before the pulse, so a pause during a pulse counts that
                            // pulse as done and OnResume replays only the rest.
                            saved_timesToVibrate --;
                            myVib.vibrate(pattern, -1);
                            try
                            {
                                // Sleeping pulse plus gap keeps pulses from overlapping;
                                // Vibrate(3, 200) gives three pulses 700 ms apart, about 2.1 s in
                                // all.
                                Thread.sleep(vib_duration + 500);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        } else
                        {
                            // Once the flag is cleared, each remaining pass cancels the vibrator
                            // and counts j down without sleeping, so the loop ends quickly.
                            myVib.cancel();
                            this.interrupt();
                        }
                        j--;
                    }
                };
            };
            vibThread.start();
        }else{
            Log.e("Spark2","Device does not support Vibrator");
        }
    }

    public static void StopVibrate(){
        if (myVib != null) {
            myVib.cancel();
        }
        // Clearing the flag also makes a running worker cancel on each of its remaining passes.
        shouldVibrate = false;
        // A stopped sequence is not replayed by OnResume.
        saved_timesToVibrate = 0;
    }

    public static boolean GetLocationUpdateStatus(){
        // The location methods below pass straight through to the Geolocation object built in
        // OnCreate.
        return mGeolocation.getLocationUpdateStatus();
    }
    public static boolean GetLocationCoordsUpdateStatus(){
        return mGeolocation.getLocationCoordsUpdateStatus();
    }
    public static double[] GetLatLng() {
        return mGeolocation.getLatLng();
    }
    public static void StartGeoLocationUpdates(boolean value){
        mGeolocation.startGeoLocationUpdates(value);
    }

    public static String GetCountry(){
        return mGeolocation.GetCountry();
    }
    public static String GetCountryCode(){
        return mGeolocation.GetCountryCode();
    }
    public static String GetState(){
        return mGeolocation.GetState();
    }
    public static String GetCity(){
        return mGeolocation.GetCity();
    }
    public static String GetStreet(){
        return mGeolocation.GetStreet();
    }
    public static int GetPostalCode(){
        return mGeolocation.GetPostalCode();
    }
    public static void ResetLocationCoordsUpdatedState(){
        mGeolocation.ResetLocationCoordsUpdatedState();
    }
    public static void ResetLocationUpdatedState(){
        mGeolocation.ResetLocationUpdatedState();
    }
    public static int InternalStorageTotal(){
        File dir = Environment.getDataDirectory();
        // Bytes divided twice by 1024 give whole MiB; a 32000000000-byte partition gives 30517.
        long size = dir.getTotalSpace()/1024/1024;
        return (int) size;
    }
    public static int InternalStorageFree(){
        File dir = Environment.getDataDirectory();
        long size = dir.getFreeSpace()/1024/1024;
        return (int) size;
    }
    public static int ExternalStorageTotal(){
        // Same MiB conversion for the primary external storage directory.
        File dir = Environment.getExternalStorageDirectory();
        long size = dir.getTotalSpace()/1024/1024;
        return (int) size;
    }
    public static int ExternalStorageFree(){
        File dir = Environment.getExternalStorageDirectory();
        long size = dir.getFreeSpace()/1024/1024;
        return (int) size;
    }

    /**
     * Text-only shares build the chooser at once. Image shares first scan the file under the app's
     * external files directory, and the chooser is built in the scan callback, using the content
     * Uri that the scan reports.
     */
    public static void ShareOnSocial(final String text, final String image, final String url, final String title)
    {

        // Create new Share Intent
        final Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The share activity is cleared from the task when the task is reset from the launcher.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Check that we are sending text and not image
        if (image == null)
        {
            final String intentType = "text/plain";
            myIntent.setType(intentType);
            // No image means no stream Uri, so null goes in for both image and uri.
            buildChooser(text,null,url,title,intentType,null,myIntent);
        }
        else
        {

            // Intent for image
           final String intentType = getMimeType(SparkActivity.thiz.getExternalFilesDir(null).getPath() + "/" + image);
            myIntent.setType(intentType);

            // Build path to image to send
            //Media Scanner needs to scan the image before sharing it with other app
            final File imageFileToShare = new File(SparkActivity.thiz.getExternalFilesDir(null).getPath() + "/" + image);
            // The scanner must know the file before another app can receive it; its callback
            // supplies the Uri passed as EXTRA_STREAM.
            MediaScannerConnection.scanFile(SparkActivity.thiz.getApplicationContext(), new String[]{ imageFileToShare.getAbsolutePath() }, new String[]{ intentType }, new MediaScannerConnection.OnScanCompletedListener()
            {
                @Override
                public void onScanCompleted(String path, Uri uri)
                {
                    buildChooser(text,image,url,title,intentType,uri,myIntent);
                }
            });
        }
    }

    public static void ShowLoadScreen(String[] _image,float[] _positionX, float[] _positionY, float[] _scaleX,float[] _scaleY, float[] _spinner, float _time)
    {
        // The image, position, scale and spinner arrays are passed straight through to
        // AnimatedLoading with the activity.
        AnimatedLoading.StartAnimatedLoading(SparkActivity.thiz,_image,_positionX,_positionY,_scaleX,_scaleY,_spinner,_time);
    }

    public static void HideLoadScreen()
    {
        AnimatedLoading.ResumeAnimatedLoading();
    }


    public static boolean CheckGyroscopeAvailable()
    {
        SensorManager mgr = (SensorManager) SparkActivity.thiz.getSystemService(SparkActivity.thiz.SENSOR_SERVICE);
        // True when the device reports a default gyroscope sensor.
        if(mgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    private static String getMimeType(String path){
        String type = "image/*";
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension != null){
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }

        return type;
    }

    /**
     * Resolves every activity that accepts myIntent and builds an explicit ACTION_SEND intent for
     * each one. The first becomes the chooser's base intent and the rest are added as
     * EXTRA_INITIAL_INTENTS. When no activity matches, nothing is started.
     */
    private static void buildChooser(final String text, final String image, final String url, final String title, final String type, final Uri uri, final Intent myIntent) {

        // Create a chooser
        PackageManager pm = SparkActivity.thiz.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(myIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        Intent openInChooser = null;

        // Check to see if we have any apps installed that can handle intent
        if (resInfo.size() >= 1)
        {

            // iterate over all intents
            for (int i = 0; i < resInfo.size(); i++)
            {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);

                // Send the url as text
                if (url != null)
                {
                    // The url goes to every target as EXTRA_TEXT, whatever type that target gets.
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                }

                // Facebook targets get plain text only; all other targets get
                // the subject and the image as well
                if (packageName.contains("facebook"))
                {
                    intent.setType("text/plain");
                }
                else
                {
                    intent.setType(type);
                    if (text != null)
                    {
                        intent.putExtra(Intent.EXTRA_SUBJECT, text);
                    }

                    if (image != null)
                    {
                        // uri is the one from the media scan; on the text path image is null, so
                        // no stream is added.
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                }

                // The first target becomes the chooser's main intent, the rest are added as extra choices
                if (i == 0)
                {
                    String dialogTitle = "Share";
                    if (title != null)
                    {
                        dialogTitle = title;
                    }

                    // The dialog title falls back to "Share" when none is given.
                    openInChooser = Intent.createChooser(intent, dialogTitle);
                }
                else
                {
                    // LabeledIntent carries the target's label and icon so each extra entry shows
                    // in the chooser like a normal app.
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }

            // Now convert to an array
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

            // Now add our catch to the chooser
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

            // Start the activity
            SparkActivity.thiz.startActivity(openInChooser);
        }
    }

    public static void MoveTaskToBackground()
    {
        // true moves the task back even when this activity is not the task's root.
        SparkActivity.thiz.moveTaskToBack(true);
    }

    public static boolean HasPermission(String permission)
    {
        // True only when the permission is already granted; a denied or never-requested permission
        // gives false.
        return (ContextCompat.checkSelfPermission(SparkActivity.thiz, permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static void RequestPermission(String permission, int requestCode)
    {
        // The result arrives at the activity's permission callback under the given requestCode.
        ActivityCompat.requestPermissions(SparkActivity.thiz, new String[]{permission}, requestCode);
    }

    public static void RequestPermissions(String[] permissions, int requestCode)
    {
        ActivityCompat.requestPermissions(SparkActivity.thiz, permissions, requestCode);
    }

    public static boolean ShouldShowRequestPermissionRationale(String permission)
    {
        // True when the user has denied the permission before without asking not to be asked
        // again.
        return ActivityCompat.shouldShowRequestPermissionRationale(SparkActivity.thiz, permission);
    }

    public static void ShowApplicationSettings()
    {
        // Opens the system details screen for the package named by SparkActivity.PACKAGE_NAME.
        Uri packageUri = Uri.parse("package:" + SparkActivity.PACKAGE_NAME);
        SparkActivity.thiz.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri));
    }

    public static String GetOpenURL()
    {
        String openURL = "";
        // Read-once: the first call after the activity sets the flag clears it and returns the
        // startup Uri, and later calls return "" until the flag is set again.
        if (SparkActivity.appOpenUriUpdated == true)
        {
            SparkActivity.appOpenUriUpdated = false;

            openURL = SparkActivity.startupUri.toString();
        }

        return openURL;
    }
}
