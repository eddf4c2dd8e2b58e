// Stand-in for the Unity engine's activity, which is not rebuilt here: a plain Activity
// that lets MainActivity be created and resumed without the engine's player.
package com.unity3d.player;

import android.app.Activity;

/**
 * The empty body means that, unlike Unity's class, it forwards no lifecycle, key or focus events
 * to a player.
 */
public class UnityPlayerActivity extends Activity {
}
