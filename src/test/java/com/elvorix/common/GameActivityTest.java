/*
 * Robolectric tests of the game activity and of the AppUtils helpers the game's scripts call.
 * startGame runs the launcher against a freshly served empty folder with storage permission
 * granted beforehand, waits for it to start an activity, and builds the game activity from that
 * exact intent, so the game resource package is in place. The tests compare getPackageCodePath and
 * streaming-asset reads with and without that package. They also check the device, JSON,
 * asset-listing, media-scan and brightness helpers against shadowed system services.
 */
package com.elvorix.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.BatteryManager;
import android.provider.Settings;

import com.elvorix.core.FileUtils;
import com.elvorix.u3dplugins.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UpdateServer;
import support.Env;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The game activity as the launcher starts it. */
	private JamUnityActivity startGame() throws Exception {
		// The server is stopped in the finally, which runs only after the return expression has
		// built the game activity.
		UpdateServer server = Env.serve(tmp.newFolder());
		// Granted beforehand, so the launcher goes on without asking for storage access.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		try {
			JamLaunchActivity launcher = Robolectric.buildActivity(JamLaunchActivity.class).setup().get();
			// Env.pump repeats until the condition holds or gives up; peek leaves the intent
			// queued so the next line can take it.
			assertTrue(Env.pump(() -> shadowOf(launcher).peekNextStartedActivity() != null));
			Intent intent = shadowOf(launcher).getNextStartedActivity();
			return Robolectric.buildActivity(JamUnityActivity.class, intent).setup().get();
		} finally {
			server.stop();
		}
	}

	@Test
	public void gameActivityReadsTheGameResourcePackage() throws Exception {
		JamUnityActivity game = startGame();
		// With the package downloaded, the code path is the jamres file and streaming assets come
		// from it: data/game.txt reads as its single line.
		assertEquals(FileUtils.getJamRes().getAbsolutePath(), game.getPackageCodePath());
		AppUtils.init(game);
		assertEquals("jamres game data 1\n", new String(AppUtils.loadFromStreamingAssets("data/game.txt"), "UTF-8"));
	}

	@Test
	public void withoutGameResourcePackageTheAppsOwnPathAndAssetsServe() throws Exception {
		// Built without startGame, so no package exists; the activity falls back to the installed
		// APK path and its assets, where data/game.txt is absent and platform.json is present.
		assertFalse(FileUtils.getJamRes().exists());
		JamUnityActivity game = Robolectric.buildActivity(JamUnityActivity.class).setup().get();
		assertEquals(game.getApplicationInfo().sourceDir, game.getPackageCodePath());
		AppUtils.init(game);
		assertNull(AppUtils.loadFromStreamingAssets("data/game.txt"));
		assertTrue(AppUtils.existInStreamingAssets("platform.json"));
	}

	@Test
	public void appUtilsServeUnitysScripts() throws Exception {
		JamUnityActivity game = startGame();
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(AppUtils.init(game));
		assertEquals(app.getPackageCodePath(), AppUtils.dataPath());
		assertEquals("jar:file://" + app.getPackageCodePath() + "!/assets", AppUtils.streamingAssetsPath());
		assertTrue(AppUtils.getAppMemory() > 0);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 4 << 30 is 4 GiB and 1 << 30 is 1 GiB; the getters must return the shadowed figures
		// unchanged.
		memory.totalMem = 4L << 30;
		memory.availMem = 1L << 30;
		shadowOf(am).setMemoryInfo(memory);
		assertEquals(4L << 30, AppUtils.getTotalMemory());
		assertEquals(1L << 30, AppUtils.getAvailMemory());
		ConfigurationInfo gl = new ConfigurationInfo();
		// getGLESVersion must return reqGlEsVersion exactly as the device configuration gives it.
		gl.reqGlEsVersion = 0x30002;
		shadowOf(am).setDeviceConfigurationInfo(gl);
		assertEquals(0x30002, AppUtils.getGLESVersion());
		// Only a level extra is sent, and the test expects 57 to read back as 0.57, a fraction of
		// 100.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
		assertEquals(0.57f, AppUtils.getBatteryLevel(), 0.0001f);
		assertTrue(AppUtils.getStorageAvailaleSize() > 0);

		// Arguments pair up as key and value, and the trailing unpaired key is dropped, leaving
		// two entries; jsonToMap keeps the value types (string 7, integer 2) and returns an empty
		// map for text that is not JSON.
		assertEquals("{\"a\":1,\"b\":\"x\"}", AppUtils.wrapToJson("a", 1, "b", "x", "unpaired"));
		HashMap<String, Object> map = AppUtils.jsonToMap("{\"uid\":\"7\",\"n\":2}");
		assertEquals("7", map.get("uid"));
		assertEquals(2, map.get("n"));
		assertTrue(AppUtils.jsonToMap("not json").isEmpty());

		assertTrue(AppUtils.existInStreamingAssets("data/game.txt"));
		assertFalse(AppUtils.existInStreamingAssets("data/none.txt"));
		// Listing a folder returns bare file names, not paths.
		assertArrayEquals(new String[] { "game.txt" }, AppUtils.listInStreamingAssets("data"));

		File photo = new File(tmp.getRoot(), "missing.png");
		AppUtils.flushPhotoAlbum(photo.getAbsolutePath());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file://" + photo.getAbsolutePath(), scan.getDataString());

		Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
		Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		// Turning brightness off must force manual mode at level 1, and a second off call must not
		// overwrite the saved setting, since turning it back on restores 200 and automatic mode.
		AppUtils.setScreenBrightness(false);
		assertEquals(1, Settings.System.getInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		AppUtils.setScreenBrightness(false);
		AppUtils.setScreenBrightness(true);
		assertEquals(200, Settings.System.getInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
	}
}
