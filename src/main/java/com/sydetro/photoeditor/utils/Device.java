package com.sydetro.photoeditor.utils;

import android.content.Context;

public class Device {

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Smallest screen width in dp, whatever the orientation.
     */
    public static float getSWDP(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    /**
     * 0 for a phone (under 600 dp), 1 for a tablet (600 to 719 dp), 2 for a large tablet (720 dp
     * and up).
     */
    public static int getRealType(Context context) {
        float swdp = getSWDP(context);
        return swdp < 600 ? 0 : swdp < 720 ? 1 : 2;
    }
}
