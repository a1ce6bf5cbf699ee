/*
 * Holds one stream link parsed from JSON. A link to the Play Store listing of an already installed
 * app is flagged ignored, as is any link missing name, src or type.
 */
package com.unity3d.player.listview;

import com.unity3d.player.game.activity.WebViewGameActivity;
import com.unity3d.player.game.utils.SPUtils;

import org.json.JSONObject;

public class LinkBean {

	public String name;
	public String src;
	public boolean isIgnore;
	/**
	 * The "live" default survives only when the type key is missing, and that link is then
	 * ignored.
	 */
	public String type = "live";

	public LinkBean(JSONObject json) {
		try{
			this.name = json.getString("name");
			this.src = json.getString("src");
			this.type = json.getString("type");
			if(this.src != null && src.startsWith("https://play.google.com/store/apps/details?id=")){
				// Strips the store prefix, so "...details?id=com.x.y" checks package com.x.y.
				String packageName = src.replace("https://play.google.com/store/apps/details?id=", "");
				this.isIgnore = SPUtils.isAppInstalled(WebViewGameActivity.getInstance(), packageName);
			}
		}catch (Exception e) {
			this.isIgnore = true;
		}
	}

	public String getName() {
		return name;
	}

	public String getSrc() {
		return src;
	}

	public boolean isIgnore() {
		return isIgnore;
	}
}
