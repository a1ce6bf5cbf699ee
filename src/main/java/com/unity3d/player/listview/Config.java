/*
 * Holds app-wide constants as static fields: two fetch endpoints, a tournament key, and identifier
 * strings for OneSignal and AdMob app and ad units.
 */
package com.unity3d.player.listview;

public class Config {

	public final static String URL_FETCH = "http://203.0.113.10";
	public final static String URL_FETCH_BACKUPURL = "http://backup.example";
	public static String TOURMENT = "mlb";

	public static String ONE_SIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
	public static String APP_ADS_ID = "YOUR_ADMOB_APP_ID";
	public static String YOUR_AD_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
	public static String YOUR_AD_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	public static String ADMOB_REWARD_ID = "YOUR_ADMOB_REWARD_UNIT_ID";

}
