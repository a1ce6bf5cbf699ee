/*
 * Models one game-list row, built either as a bare placeholder of a given type or from one JSON
 * event. A "configgame" tournament is not a game: each link name/src pair is written to
 * WebViewGameActivity's shared preferences, and the entry may raise a dialog that switches to
 * MainListViewActivity. Any other tournament yields team names, logos, scores, kept links, three
 * display labels and the live and final flags that CustomListAdapter reads. Parse failures are
 * only logged, so a bad event can leave a row with empty or partly set fields.
 */
package com.unity3d.player.listview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.unity3d.player.ads.StringUtils;
import com.unity3d.player.game.activity.WebViewGameActivity;
import com.unity3d.player.game.utils.SPUtils;
import com.unity3d.player.game.utils.Trace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class EventGame {
	/**
	 * Parses offsets such as +0000. getDayReal rewrites a trailing Z into that form before
	 * parsing.
	 */
	public static SimpleDateFormat LIVE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

	private String topLabel = "";
	private String middleLabel = "";
	private String bottomLabel = "";
	private String homeLogo;
	private String awayLogo;
	private int homeScore;
	private int awayScore;
	private String homeName;
	private String awayName;
	private List<LinkBean> links = new ArrayList<LinkBean>();
	/**
	 * Starts empty rather than null, so callers can read its length without a null check.
	 */
	private String[] labelLinks = new String[0];

	private EventGameType type = EventGameType.DEFAULT;
	private boolean isGameLiveOrFinal;
	private boolean isActiveLive;

	/**
	 * Used for placeholder rows such as END_LINE or DONATE, whose labels stay empty.
	 */
	public EventGame(EventGameType aType){
		this.type = aType;
	}

	public EventGame(JSONObject json) {
		try {
			// Both branches need links and tournament. A missing key throws to the outer catch.
			JSONArray jarr = json.getJSONArray("links");
			String tournament = json.getString("tournament");
			if("configgame".equalsIgnoreCase(tournament)){
				type = EventGameType.CONFIG;
				SharedPreferences.Editor editor = WebViewGameActivity.getInstance().getShared().edit();
				for(int i=0; i<jarr.length(); i++){
					JSONObject linkbean = jarr.getJSONObject(i);
					String name = linkbean.getString("name").trim();
					String src = linkbean.getString("src").trim();
					editor.putString(name, src);

					Trace.e(name+" --- SAVED --- "+src);

					// OFF does nothing and ALLWAY always offers the switch. Any other value is a
					// comma-separated package list, e.g. "a.b,c.d" offers the switch if either app
					// is installed.
					if("USE_OLD_VERSION".equalsIgnoreCase(name) && !src.equalsIgnoreCase("OFF")){
						// check whether one of the listed apps is installed
						if(src.equalsIgnoreCase("ALLWAY")){
							showPopupUseOldVersion();
						}else{
							boolean haspackage = false;
							for(String packageName: src.split(",")){
								if (SPUtils.isAppInstalled(WebViewGameActivity.getInstance(), packageName)){
									haspackage = true;
									break;
								}
							}
							if(haspackage){
								showPopupUseOldVersion();
							}
						}
					}

				}
				// All pairs are written in one commit after the loop. The entry returns as a
				// CONFIG row without labels.
				editor.commit();
				return;
			}

			String startDate = json.getString("startDate");

			JSONObject eventDO = json.getJSONObject("eventDTO");
			boolean completed = eventDO.getBoolean("completed");

			String broadcast = eventDO.getString("broadcast");

			TeamBean away = new TeamBean(eventDO.getJSONObject("away"));
			TeamBean home = new TeamBean(eventDO.getJSONObject("home"));

			String status = "";
			String state = "";
			// Status is optional. If it is missing, status stays blank and the row keeps its
			// start-time label and is not marked live.
			try{
				JSONObject statusJson = eventDO.getJSONObject("status");
				status = statusJson.getString("shortDetail");
				state = statusJson.getString("state");
			}catch (Exception e) {
				Trace.e("Json status paser ", e);
			}
			for(int i=0; i<jarr.length(); i++){
				LinkBean linkBean = new LinkBean(jarr.getJSONObject(i));
				if(!linkBean.isIgnore()){
					links.add(linkBean);
				}
			}
			// labelLinks matches links index by index, giving the name of each kept link.
			if(links.size() > 0){
				labelLinks = new String[links.size()];
				for(int i=0; i<links.size(); i++){
					labelLinks[i] = links.get(i).getName();
				}
			}
			this.homeName = home.getShortName(); 
			this.awayName = away.getShortName();
			this.homeLogo = home.getLogo();
			this.awayLogo = away.getLogo();
			this.homeScore = home.getScore();
			this.awayScore = away.getScore();
			topLabel = home.getFullName();
			middleLabel = away.getFullName();
			bottomLabel = getDayReal(startDate);
			// Chooses labels by state. A pre-game event with 2 links shows "2 Updated". One
			// without links shows the start time plus the broadcast in brackets. An event in
			// progress shows "Live " plus the status when it has links. A completed game shows
			// "Finished". Only in-progress and completed games get scored names.
			if(StringUtils.isBlank(status)){
				this.isActiveLive = false;
			}else if(!completed){
				if(state.equals("pre")){
					// not started yet
					if(links != null && links.size() != 0){
						bottomLabel = links.size()+" Updated";
						this.isActiveLive = true;
					}else{
						bottomLabel = StringUtils.isBlank(broadcast)? getDayReal(startDate): getDayReal(startDate)+"["+broadcast+"] ";
					}
				}else{
					// in progress
					if(links != null && links.size() != 0){
						this.isActiveLive = true;
						bottomLabel = "Live "+status;
					}else{
						bottomLabel = status;
					}
					// Score 4 and name "Home Team" give "[4] Home Team".
					topLabel = getScoredName(this.homeScore, home.getFullName());
					middleLabel = getScoredName(this.awayScore, away.getFullName());
					this.isGameLiveOrFinal = true;
				}
			}else{
				// finished
				this.isGameLiveOrFinal = true;
				topLabel = getScoredName(this.homeScore, home.getFullName());
				middleLabel = getScoredName(this.awayScore, away.getFullName());
				bottomLabel = "Finished";
				this.isActiveLive = false;
			}

		} catch (Exception e) {
			Trace.e("Json paser ", e);
		}
	}

	public EventGameType getType() {
		return type;
	}

	private void showPopupUseOldVersion(){
		// The dialog is skipped once the user has ticked "Remember decision".
		if(!WebViewGameActivity.getInstance().getShared().getBoolean("USE_WEB_ACTION", false))
			showSwitch();
	}

	public static void showSwitch(){
		final SharedPreferences.Editor editor = WebViewGameActivity.getInstance().getShared().edit();
		// Posted to the UI thread, since dialogs must be built there and this method is reached
		// from parsing code.
		WebViewGameActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
					AlertDialog.Builder bld = new AlertDialog.Builder(WebViewGameActivity.getInstance(),AlertDialog.THEME_HOLO_LIGHT);
			        bld.setTitle("Switch to full version?");
			        // Each tick or untick saves USE_WEB_ACTION right away, before any button is
			        // pressed.
			        bld.setMultiChoiceItems(new String[]{"Remember decision"}, new boolean[1], new DialogInterface.OnMultiChoiceClickListener() {
			            public void onClick(DialogInterface dialogInterface, int i, boolean ischecked) {
			            	Trace.e(" ischecked "+ischecked);
			            	editor.putBoolean("USE_WEB_ACTION", ischecked);
			            	editor.commit();
			            }
			        });
			        bld.setNegativeButton("Ok", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Ok stores IS_WEB only when the remember box is ticked. It then sets
							// MainListViewActivity.DEMO and replaces the current activity with
							// MainListViewActivity.
							if(WebViewGameActivity.getInstance().getShared().getBoolean("USE_WEB_ACTION", false)){
								editor.putString("IS_WEB", "true");
								editor.commit();
							}
							dialog.dismiss();
							MainListViewActivity.DEMO = true;
							WebViewGameActivity.getInstance().finish();
							WebViewGameActivity.getInstance().startActivity(new Intent(WebViewGameActivity.getInstance(), MainListViewActivity.class));
						}});
			        // No only closes the dialog. A ticked box has already saved USE_WEB_ACTION, so
			        // the dialog will not show again.
			        bld.setNeutralButton("No", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	dialog.dismiss();
			            }
			        });
			        bld.setCancelable(false);
			        bld.create().show();
			}
		});
	}

	private String getScoredName(int score, String name){
		return "["+score+"] "+ name;
	}

	public void resetTop(int px){
		
	}

	public void resetBottom(int px){

	}

	public boolean isGameLiveOrFinal() {
		return isGameLiveOrFinal;
	}

	public boolean isActiveLive() {
		return isActiveLive;
	}

	/**
	 * Converts an ISO start time to device-local "hh:mm a MM/dd (zone)". A trailing Z becomes
	 * +0000 so the numeric-offset pattern accepts it. If parsing fails, the input is returned
	 * unchanged.
	 */
	public static String getDayReal(String stringZoneTime){
		try{
			Date date = LIVE_FORMAT.parse(stringZoneTime.replaceAll("Z$", "+0000"));
			SimpleDateFormat simple = new SimpleDateFormat("hh:mm a MM/dd", Locale.US);
			simple.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
			stringZoneTime = simple.format(date) + " ("+getZoneId(simple.getTimeZone())+")";
		}catch (Exception e) {
		}
		return stringZoneTime;
	}
	/**
	 * Formats the current moment, so the short zone name reflects daylight time now rather than at
	 * the event. Returns "" on failure.
	 */
	public static String getZoneId(TimeZone zone){
		String s = "";
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("zzz");
			sdf.setTimeZone(zone);
			s = sdf.format(new Date());
		}catch (Exception e) {
		}
		return s;
	}

	public String getHomeLogo() {
		return homeLogo;
	}


	public String getAwayLogo() {
		return awayLogo;
	}


	public int getHomeScore() {
		return homeScore;
	}


	public int getAwayScore() {
		return awayScore;
	}


	public String getHomeName() {
		return homeName;
	}

	public String getAwayName() {
		return awayName;
	}

	public String getTopLabel() {
		return topLabel;
	}

	public String getMiddleLabel() {
		return middleLabel;
	}
	
	public String getBottomLabel() {
		// Never returns null, so the adapter can call trim and toUpperCase on it.
		return bottomLabel==null?"":bottomLabel;
	}

	public String[] getLabelLinks() {
		return labelLinks;
	}

	public List<LinkBean> getLinks() {
		return links;
	}
}
