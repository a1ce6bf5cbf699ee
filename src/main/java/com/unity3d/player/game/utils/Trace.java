/*
 * Forwards debug and error messages to the ads Trace class of the same name.
 */
package com.unity3d.player.game.utils;

public class Trace extends com.unity3d.player.ads.Trace {
    public static void d(String msg) {
        com.unity3d.player.ads.Trace.d(msg);
    }

    public static void e(String msg) {
        com.unity3d.player.ads.Trace.e(msg);
    }
}
