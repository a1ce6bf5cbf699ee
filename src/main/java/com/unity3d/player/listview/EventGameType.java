/*
 * Row kinds: CONFIG marks settings entries, and the other three select how CustomListAdapter draws
 * a row.
 */
package com.unity3d.player.listview;

public enum EventGameType {
	DEFAULT,CONFIG, END_LINE, DONATE;
}
