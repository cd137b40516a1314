/*
 * Robolectric tests that the plugin bridge forwards calls from Unity to the push and voice SDK
 * stubs, and that a DisablePlugins flag in the app's metadata silences both of them. Each test
 * resets the singletons, builds a fresh game activity, passes it to initialize and calls onCreate
 * before the static push calls. Results are read back from the log lines that the stubs write.
 */
package com.elvorix.u3dplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvorix.common.JamUnityActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import support.Env;

@RunWith(RobolectricTestRunner.class)
public class PluginMiddlewareTest {
	private JamUnityActivity game;

	@Before
	public void newProcess() throws Exception {
		// Clears the static instances so that getInstance builds new ones, as in a new process.
		Env.freshSingletons();
		game = Robolectric.buildActivity(JamUnityActivity.class).setup().get();
	}

	private static List<String> push() {
		// Idles the main looper first, so that anything posted to it has run and logged before the
		// JPush log is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowLog.getLogsForTag("JPush").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void pushAndVoiceCallsReachTheirSdks() throws Exception {
		PluginMiddleware plugins = PluginMiddleware.getInstance();
		plugins.initialize(game);
		plugins.onCreate();
		assertFalse(ShadowLog.getLogsForTag("GCloudVoice").isEmpty());

		PluginMiddleware.jpushSetAlias("player42");
		assertEquals("setAliasAndTags alias=player42 tags=null", push().get(0));
		PluginMiddleware.jpushSetTags("vip, s3,,guild");
		// The tag string is split on commas, with spaces trimmed and the empty entry dropped:
		// "vip, s3,,guild" gives [vip, s3, guild].
		assertEquals("setAliasAndTags alias=null tags=[vip, s3, guild]", push().get(1));
		long before = System.currentTimeMillis();
		PluginMiddleware.jpushAddLocalNotification("1", "Come back", "7", 0, 60);
		String added = push().get(2);
		assertTrue(added, added.startsWith("addLocalNotification id=7 builder=1 content=Come back at="));
		long at = Long.parseLong(added.substring(added.indexOf("at=") + 3));
		// With 60 as the last argument, the broadcast time must be 60000 ms past some moment
		// between the start of the call and this check.
		assertTrue(at >= before + 60000 && at <= System.currentTimeMillis() + 60000);
		PluginMiddleware.jpushDeleteLocalNotification("7");
		// removed=true shows that id 7 was still pending in the stub's map after the add above.
		assertEquals("removeLocalNotification id=7 removed=true", push().get(3));
	}

	@Test
	public void disabledPluginsDropEveryMessage() throws Exception {
		// Set on the package metadata before initialize, so the middleware finds the flag when it
		// starts.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData
				.putBoolean("DisablePlugins", true);
		PluginMiddleware plugins = PluginMiddleware.getInstance();
		plugins.initialize(game);
		plugins.onCreate();
		PluginMiddleware.jpushSetAlias("player42");
		PluginMiddleware.jpushSetTags("vip");
		PluginMiddleware.jpushDeleteLocalNotification("7");
		assertTrue(push().isEmpty());
		assertTrue(ShadowLog.getLogsForTag("GCloudVoice").isEmpty());
	}
}
