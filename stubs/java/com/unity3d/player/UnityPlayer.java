// Stand-in for the Unity engine's player class (the host that loads these plug-ins): only the field they read.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The game's activity; the host sets it before it calls a plug-in. */
    public static Activity currentActivity;
}
