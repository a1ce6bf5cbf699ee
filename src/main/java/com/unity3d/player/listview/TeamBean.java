/*
 * Holds one team's names, logo and score read from a JSON object. The constructor reads all five
 * keys with getString and getInt, so a missing key or a non-integer score throws JSONException and
 * no TeamBean is built. The values are then read through getters, and score can also be changed
 * directly because it is public.
 */
package com.unity3d.player.listview;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamBean {

	private String fullName = "";
	private String shortName = "";
    private String longName = "";
    public int score = 0;
    private String logo;
    public TeamBean(JSONObject jsonObject) throws JSONException {
        fullName=jsonObject.getString("fullName");
        shortName=jsonObject.getString("shortName");
        longName=jsonObject.getString("longName");
        logo = jsonObject.getString("logo");
        score=jsonObject.getInt("score");
        
    }
    
    public String getFullName() {
        return fullName;
    }
    public String getShortName() {
        return shortName;
    }
    public String getLongName() {
        return longName;
    }
    public int getScore() {
        return score;
    }
    public String getLogo() {
        return logo;
    }
	 

 
}
