// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage logs what the game's scripts
// would receive (tag "UnityPlayer"), since no engine runs here.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
	}
}
