/*
 * Robolectric tests of the launcher activity's update flow against a local update server whose
 * files each test edits under root. Before each test a server is started on a new temp folder and
 * storage permission is granted; after each test it is stopped. launch builds the activity and
 * pumps until it either starts an activity or shows a dialog, and assertGameStarted or assertError
 * then checks which happened. The tests cover up-to-date starts, downloads, choice of library by
 * ABI, manifest comparison, patching, network and permission dialogs, each numbered error and
 * repair, plus DownloadTask on its own. EXIT is the class rule under which quit clicks surface as
 * Env.Exit carrying the exit status.
 */
package com.elvorix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elvorix.core.AssetEntry;
import com.elvorix.core.AssetManifest;
import com.elvorix.core.DownloadCallback;
import com.elvorix.core.DownloadItem;
import com.elvorix.core.DownloadTask;
import com.elvorix.core.FileType;
import com.elvorix.core.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.UpdateServer;
import support.Env;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * Digest the v2 game.apk must have once downloaded or patched.
	 */
	private static final String V2_GAME_MD5 = "a477b7abdbad85f6ec789e8ad73e18fd";
	/**
	 * The pair the launcher must request with code 100; serve grants it and startAsking denies it.
	 */
	private static final String[] STORAGE = { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Folder the server serves; the helpers write version answers, manifests and files under it.
	 */
	private File root;
	private UpdateServer server;
	/**
	 * Activity from the most recent launch, read by assertGameStarted and assertError.
	 */
	private JamLaunchActivity activity;

	@ClassRule
	public static final TestRule EXIT = Env.exitTrap();

	@Before
	public void serve() throws Exception {
		root = tmp.newFolder("server");
		server = Env.serve(root);
		// granted on an earlier start; the storage permission test takes it back
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
	}

	@After
	public void stop() {
		server.stop();
	}

	private JamLaunchActivity launch() throws Exception {
		activity = Robolectric.buildActivity(JamLaunchActivity.class).setup().get();
		// Either outcome ends the wait; if pump gives up with neither, the assertion fails the
		// test.
		assertTrue(Env.pump(() -> shadowOf(activity).peekNextStartedActivity() != null || dialog() != null));
		return activity;
	}

	private static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog that is still showing counts, so one dismissed in an earlier step is
		// ignored.
		return d != null && d.isShowing() ? d : null;
	}

	/** Clicks a dialog button; the dialog runs its listener from the main looper. */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertGameStarted() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("game activity started", intent);
		// The game is started through an implicit action limited to the launcher's own package,
		// and the launcher finishes itself.
		assertEquals("com.android.main.jywcq", intent.getAction());
		assertEquals(activity.getPackageName(), intent.getPackage());
		assertTrue(activity.isFinishing());
	}

	private void write(String path, String text) throws Exception {
		Files.write(new File(root, path).toPath(), text.getBytes("UTF-8"));
	}

	/** Replaces text in the served logic manifest 2.lvl. */
	private void editManifest(String from, String to) throws Exception {
		// Reads 2.lvl as UTF-8, replaces every occurrence of the substring and writes it back; a
		// from text that does not occur leaves the file as it was.
		write("logic/2.lvl", new String(Files.readAllBytes(new File(root, "logic/2.lvl").toPath()), "UTF-8").replace(from, to));
	}

	/**
	 * lvlVersion is the manifest version the server announces, and queryPath names the patch query
	 * endpoint; the tests use 3 to point at a missing file list and noquery to make the patch
	 * query fail.
	 */
	private void serverVersion(String lvlVersion, String queryPath) throws Exception {
		write("version/" + app().getPackageName(), "{\"lvlVersion\":\"" + lvlVersion
				+ "\",\"resUrl\":\"http://127.0.0.1:18473\",\"resQueryUrl\":\"http://127.0.0.1:18473/" + queryPath + "\"}");
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static boolean logged(String msg) {
		return ShadowLog.getLogsForTag("Unity").stream().anyMatch(item -> item.msg.equals(msg));
	}

	/**
	 * Places the v1 game.apk where the launcher keeps assets, so the v2 manifest makes it patch
	 * the file instead of downloading it.
	 */
	private void gameV1OnDevice() throws Exception {
		FileUtils.getAssetsDir().mkdirs();
		Files.copy(new File(root, "logic/1/game.apk").toPath(), new File(FileUtils.getAssetsDir(), "game.apk").toPath());
	}

	private static void setNetwork(boolean connected) {
		// A null active network reads as offline; otherwise a connected Wi-Fi network is reported.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void upToDateStartsTheGameWithFoldersPrepared() throws Exception {
		// Announcing version 1 means no file list is fetched, yet the lib folder, jamres, launcher
		// resources and saved logic.lvl must all exist.
		serverVersion("1", "query");
		launch();
		assertGameStarted();
		assertEquals("Starting the game…", activity.progressText.getText().toString());
		assertEquals("the screen's views resolve launcher resources", activity.resHelper.getResources(), activity.rootView.getResources());
		assertFalse(logged("Downloading the file list…"));
		// The lib folder takes the primary ABI's name, armeabi-v7a in this environment.
		assertEquals("armeabi-v7a", FileUtils.getLibDir().getName());
		assertTrue(FileUtils.getLibDir().isDirectory());
		assertTrue(FileUtils.getJamRes().isFile());
		assertTrue(FileUtils.getLaunchRes().isFile());
		assertTrue(new File(FileUtils.getConfigDir(), "logic.lvl").isFile());
	}

	@Test
	public void newerVersionDownloadsChangedFilesOfThisCpuThenIsCurrent() throws Exception {
		// The v2 library is already in place, so only game.apk differs and the count reads 1 of 1;
		// the 2 of 1 check guards against counting past the total.
		FileUtils.getLibDir().mkdirs();
		Files.copy(new File(root, "logic/2/libs/armeabi-v7a/libgame.so").toPath(),
				new File(FileUtils.getLibDir(), "libgame.so").toPath());
		launch();
		assertGameStarted();
		assertEquals(V2_GAME_MD5, FileUtils.md5(new File(FileUtils.getAssetsDir(), "game.apk")));
		assertTrue(logged("Downloading file 1 of 1…"));
		assertTrue(logged("File 1 of 1 is up to date"));
		assertFalse(logged("File 2 of 1 is up to date"));
		assertEquals(100, activity.progressBar.getProgress());
		// Libraries for other ABIs in the manifest are skipped, so no arm64-v8a folder appears.
		assertFalse(new File(FileUtils.getLibDir().getParentFile(), "arm64-v8a").exists());
		AssetManifest saved = new AssetManifest();
		saved.loadFromFile(new File(FileUtils.getConfigDir(), "logic.lvl"));
		assertEquals(2, saved.getVersion());

		// Logs are cleared so only the second launch is checked: with logic.lvl saved at version 2
		// it must not fetch the file list again.
		ShadowLog.clear();
		launch();
		assertGameStarted();
		assertFalse(logged("Downloading the file list…"));
	}

	@Test
	public void x86DeviceFetchesOnlyTheX86Library() throws Exception {
		new File(root, "logic/2/libs/x86").mkdirs();
		write("logic/2/libs/x86/libgame.so", "x86 build");
		// Adds an x86 entry to the served manifest with the real size (9 bytes of "x86 build") and
		// the file's actual digest, so the download passes verification.
		editManifest("</LogicAssets>", "<asset name=\"libs/x86/libgame.so\" size=\"9\" md5=\"" + FileUtils.md5(new File(root, "logic/2/libs/x86/libgame.so"))
				+ "\" version=\"2\" /></LogicAssets>");
		// x86 is listed first, and FileUtils.init is rerun so the lib folder follows the new ABI;
		// the log must not mention x86_64 at all.
		ShadowBuild.setSupportedAbis(new String[] { "x86", "armeabi-v7a" });
		FileUtils.init(RuntimeEnvironment.getApplication());
		launch();
		assertGameStarted();
		assertEquals("x86 build", new String(Files.readAllBytes(new File(FileUtils.getLibDir(), "libgame.so").toPath()), "UTF-8"));
		assertFalse(ShadowLog.getLogsForTag("Unity").stream().anyMatch(item -> item.msg.contains("x86_64")));
	}

	@Test
	public void manifestComparisonTakesNewAndNewerAssetsOnly() throws Exception {
		// Old has a at v1 and b at v2; next keeps a, raises b to v3 with a new digest and adds c,
		// so only b and c count as changed, and against no old manifest all three do; the .so
		// entry is typed NativeLibrary, the .txt one Unknow.
		AssetManifest old = new AssetManifest();
		old.parseXml("<LogicAssets version=\"1\"><asset name=\"a.apk\" size=\"1\" md5=\"x\" version=\"1\" />"
				+ "<asset name=\"b.so\" size=\"1\" md5=\"y\" version=\"2\" /></LogicAssets>");
		AssetManifest next = new AssetManifest();
		next.parseXml("<LogicAssets version=\"2\"><asset name=\"a.apk\" size=\"1\" md5=\"x\" version=\"1\" />"
				+ "<asset name=\"b.so\" size=\"1\" md5=\"z\" version=\"3\" /><asset name=\"c.txt\" size=\"1\" md5=\"w\" version=\"1\" /></LogicAssets>");
		List<AssetEntry> changed = new ArrayList<>();
		next.collectChangedAssets(old, changed);
		assertEquals(2, changed.size());
		assertTrue(changed.contains(next.getAsset("b.so")) && changed.contains(next.getAsset("c.txt")));
		assertEquals(FileType.NativeLibrary, next.getAsset("b.so").type);
		assertEquals(FileType.Unknow, next.getAsset("c.txt").type);
		changed.clear();
		next.collectChangedAssets(null, changed);
		assertEquals(3, changed.size());
	}

	@Test
	public void fileAtAnOlderVersionIsPatched() throws Exception {
		gameV1OnDevice();
		assertPatchedToV2();
		// This log line shows the launcher asked the server for a patch of game.apk rather than
		// downloading it whole.
		assertTrue(logged("start query patch info with:game.apk"));
	}

	/** The launch patches game.apk to v2 and leaves no .patch or .tmp file. */
	private void assertPatchedToV2() throws Exception {
		// After a successful apply neither the downloaded .patch nor the .tmp output may remain.
		launch();
		assertGameStarted();
		File game = new File(FileUtils.getAssetsDir(), "game.apk");
		assertEquals(V2_GAME_MD5, FileUtils.md5(game));
		assertFalse(new File(game.getPath() + ".patch").exists());
		assertFalse(new File(game.getPath() + ".tmp").exists());
	}

	@Test
	public void patchWithoutManifestMd5StillReplacesTheFile() throws Exception {
		gameV1OnDevice();
		// With the manifest digest emptied, the patched file must still be put in place.
		editManifest(V2_GAME_MD5, "");
		assertPatchedToV2();
	}

	@Test
	public void noNetworkOffersQuitOrRetry() throws Exception {
		// Offline start offers Quit and Retry; Retry while still offline shows a new dialog, Retry
		// after reconnecting reaches the game, and Quit on a later offline launch exits with
		// status 0 and finishes the activity.
		setNetwork(false);
		launch();
		AlertDialog dialog = dialog();
		assertEquals("Invalid Network, Check system setting please !", shadowOf(dialog).getMessage().toString());
		assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		// A new dialog instance, not the same one, shows the network check ran again.
		assertTrue("Retry checks again", dialog() != null && dialog() != dialog);
		setNetwork(true);
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Env.pump(() -> shadowOf(activity).peekNextStartedActivity() != null));
		assertGameStarted();

		setNetwork(false);
		launch();
		Env.Exit exit = assertThrows(Env.Exit.class, () -> click(dialog(), DialogInterface.BUTTON_POSITIVE));
		assertEquals(0, exit.status);
		assertTrue(activity.isFinishing());
	}

	// each failing step shows its error text; QUIT exits with the code, REPAIR cleans and runs again
	private AlertDialog assertError(String text, boolean repairable) throws Exception {
		launch();
		AlertDialog dialog = dialog();
		assertNotNull("error dialog", dialog);
		// A failed step must start nothing; the status line and the dialog message carry the same
		// text.
		assertNull(shadowOf(activity).peekNextStartedActivity());
		assertEquals(text, activity.progressText.getText().toString());
		assertEquals(text, shadowOf(dialog).getMessage().toString());
		assertEquals("Error", shadowOf(dialog).getTitle().toString());
		assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// For errors that cannot be repaired the negative button exists but has an empty label.
		assertEquals(repairable ? "Repair" : "", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		return dialog;
	}

	@Test
	public void versionServerUnreachableQuitsWithItsCode() throws Exception {
		// With no version file the server cannot answer; Quit exits with the same -3 shown in the
		// text.
		new File(root, "version/" + app().getPackageName()).delete();
		AlertDialog dialog = assertError("Cannot reach the version server (-3)", false);
		Env.Exit exit = assertThrows(Env.Exit.class, () -> click(dialog, DialogInterface.BUTTON_POSITIVE));
		assertEquals(-3, exit.status);
	}

	@Test
	public void badVersionJson() throws Exception {
		write("version/" + app().getPackageName(), "not json");
		assertError("The version server answered something invalid (-4)", false);
	}

	@Test
	public void manifestMissing() throws Exception {
		// Version 3 points at a manifest the server folder does not hold.
		serverVersion("3", "query");
		assertError("Cannot download the file list (-5)", false);
	}

	@Test
	public void badManifest() throws Exception {
		// A version attribute that is not a number makes the file list invalid.
		write("logic/2.lvl", "<LogicAssets version=\"two\"></LogicAssets>");
		assertError("The downloaded file list is invalid (-6)", false);
	}

	@Test
	public void patchQueryFailing() throws Exception {
		gameV1OnDevice();
		// The v1 file on the device forces the patch path, and the noquery endpoint makes the
		// query fail with -13.
		serverVersion("2", "noquery");
		assertError("Cannot ask for the update of a file (-13)", false);
	}

	@Test
	public void downloadWithWrongMd5() throws Exception {
		// With a digest the downloaded file does not match, the download ends in -11 and no
		// game.apk is left in place.
		editManifest(V2_GAME_MD5, "00000000000000000000000000000000");
		assertError("Downloading a game file failed (-11)", false);
		assertFalse(new File(FileUtils.getAssetsDir(), "game.apk").exists());
	}

	@Test
	public void brokenPatchOffersRepairWhichCleansAndRunsAgain() throws Exception {
		gameV1OnDevice();
		// A patch that is not valid bsdiff makes applying fail, the one error here offered Repair;
		// before it is clicked, a stray .so is planted and jamres is overwritten with one byte,
		// and Repair must delete the stray file, restore jamres to its original length and run
		// again from readySystem, ending in a new dialog.
		write("logic/patches/2/1/game.apk.patch", "this is no bsdiff patch");
		AlertDialog dialog = assertError("Applying an update failed (-12)", true);
		File marker = new File(FileUtils.getLibDir(), "stale.so");
		Files.write(marker.toPath(), new byte[] { 1 });
		long jamres = FileUtils.getJamRes().length();
		Files.write(FileUtils.getJamRes().toPath(), new byte[] { 1 });
		ShadowLog.clear();
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Env.pump(() -> dialog() != null && dialog() != dialog));
		assertFalse(marker.exists());
		assertEquals(jamres, FileUtils.getJamRes().length());
		assertTrue(logged("readySystem "));
	}

	@Test
	public void brokenLauncherResourcesShowTheErrorAndOkCloses() throws Exception {
		FileUtils.getLaunchRes().getParentFile().mkdirs();
		Files.write(FileUtils.getLaunchRes().toPath(), "broken".getBytes());
		activity = Robolectric.buildActivity(JamLaunchActivity.class).setup().get();
		AlertDialog dialog = dialog();
		assertEquals("Launch error, launcher resources broken (0x10000001)", shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedService());
	}

	/**
	 * Storage is denied so the launcher asks: the request must carry code 100 with both
	 * permissions and start the system permission screen, whose intent is taken here.
	 */
	private ShadowActivity.PermissionsRequest startAsking() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
		activity = Robolectric.buildActivity(JamLaunchActivity.class).setup().get();
		assertTrue(Env.pump(() -> shadowOf(activity).getLastRequestedPermission() != null));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(100, request.requestCode);
		assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
		return request;
	}

	@Test
	public void storagePermissionIsAskedAllowGoesOnDenyFails() throws Exception {
		serverVersion("1", "query");
		ShadowActivity.PermissionsRequest request = startAsking();
		// While the request is pending nothing may be started.
		assertNull(shadowOf(activity).peekNextStartedActivity());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertTrue(Env.pump(() -> shadowOf(activity).peekNextStartedActivity() != null));
		assertGameStarted();
		// The version config is loaded exactly once, only after the grant.
		assertEquals(1, ShadowLog.getLogsForTag("Unity").stream().filter(item -> item.msg.equals("loadVersionConfig ")).count());

		request = startAsking();
		// Denying both ends in launcher error -15, and no game is started.
		activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertTrue(Env.pump(() -> dialog() != null));
		assertEquals("Launcher Error ( -15 )", shadowOf(dialog()).getMessage().toString());
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void downloadTaskReportsSuccessOrFailure() throws Exception {
		List<String> results = new ArrayList<>();
		DownloadCallback callback = new DownloadCallback() {
			@Override
			public void onDownloadSucceeded() {
				results.add("ok");
			}

			@Override
			public void onDownloadFailed() {
				results.add("failed");
			}
		};
		File dir = tmp.newFolder("downloads");
		// One task downloads two items, game.apk checked against its digest and the library with
		// no digest; the callback must fire once for the whole list, and a second task fetching an
		// item the server lacks must report failed.
		DownloadItem game = new DownloadItem("http://127.0.0.1:18473/logic/2/game.apk", new File(dir, "game.apk"), 1318, V2_GAME_MD5);
		DownloadItem so = new DownloadItem("http://127.0.0.1:18473/logic/2/libs/x86_64/libgame.so", new File(dir, "libgame.so"), 30, null);
		// execute takes a varargs of lists, hence the one-element array holding the item list.
		new DownloadTask(callback).execute(new List[] { new ArrayList<>(Arrays.asList(game, so)) });
		assertTrue(Env.pump(() -> results.size() == 1));
		assertEquals("ok", results.get(0));
		assertEquals(V2_GAME_MD5, FileUtils.md5(new File(dir, "game.apk")));

		DownloadItem missing = new DownloadItem("http://127.0.0.1:18473/logic/9/none.apk", new File(dir, "none.apk"), 1, null);
		new DownloadTask(callback).execute(new List[] { new ArrayList<>(Arrays.asList(missing)) });
		assertTrue(Env.pump(() -> results.size() == 2));
		assertEquals("failed", results.get(1));
	}
}
