/*
 * Declares an empty class with no fields or methods.
 */
package com.unity3d.player.game.wallpaper;

public class VolleySingleton {
}
