/*
 * Constants for an image grid: accepted file extensions, grid padding, column count and an album
 * name.
 */
package com.unity3d.player.game.wallpaper;

import java.util.Arrays;
import java.util.List;

public class AppConstant {
    public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");
    public static final int GRID_PADDING = 8;
    public static final int NUM_OF_COLUMNS = 3;
    public static final String PHOTO_ALBUM = "androidhive";
}
