/*
 * Robolectric tests of crash capture by CrashReporter and crash-log upload by JamService.
 * crashOnAThread throws an uncaught exception on a worker thread and waits for it to end. With
 * BRHost meta-data present, that must save a numbered crash_N.log in files/crash, start JamService
 * with action 1 and exit with status 1; without it the crash is only logged. The service tests
 * write crash files, start JamService with an action, and check that action 1 posts the files to
 * the local server and deletes them only once the post succeeds. Env.lastExit is reset before each
 * test so every test sees only its own exit, and metaData edits the installed package's live
 * meta-data.
 */
package com.elvorix.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.elvorix.common.JamService;
import com.elvorix.core.Logger;

import java.io.File;
import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowLog;

import server.UpdateServer;
import support.Env;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private File crashDir;

	@ClassRule
	public static final TestRule EXIT = Env.exitTrap();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		crashDir = new File(app.getFilesDir(), "crash");
		Env.lastExit = null;
	}

	private Bundle metaData() {
		// Mutable meta-data of the installed package; edits take effect at the next
		// CrashReporter.init.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
	}

	private static boolean logged(String msg) {
		return ShadowLog.getLogsForTag("Unity").stream().anyMatch(item -> item.msg.contains(msg));
	}

	private void crashOnAThread() throws InterruptedException {
		// The exception carries a cause, so the saved log can be checked for the root cause too.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom", new RuntimeException("root cause"));
		}, "worker");
		worker.start();
		worker.join();
	}

	@Test
	public void uncaughtExceptionIsSavedAndReportedThenTheProcessEnds() throws Exception {
		crashOnAThread();
		// Exit status 1 is recorded by the exit trap rather than ending the test JVM.
		assertEquals(Integer.valueOf(1), Env.lastExit);
		String log = new String(Files.readAllBytes(new File(crashDir, "crash_0.log").toPath()), "UTF-8");
		assertTrue(log.contains("bundleId=" + app.getPackageName()));
		assertTrue(log.contains("java.lang.IllegalStateException: boom"));
		assertTrue(log.contains("root cause"));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(JamService.class.getName(), service.getComponent().getClassName());
		assertEquals(1, service.getIntExtra("action", 0));

		// A second crash takes the next number, crash_1.log, instead of overwriting crash_0.log.
		crashOnAThread();
		assertTrue(new File(crashDir, "crash_1.log").isFile());
	}

	@Test
	public void withoutBRHostACrashIsOnlyLogged() throws Exception {
		metaData().remove("BRHost");
		// init is rerun after BRHost is removed, so the handler it sets up reads the changed
		// meta-data.
		CrashReporter.init(app);
		crashOnAThread();
		assertNull(Env.lastExit);
		assertTrue(logged("============== BR Crash Begin=========="));
		assertFalse(crashDir.exists());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void debugLevelSetsTheLogLevel() {
		// Level error hides debug messages; switching back to debug and rerunning init shows them
		// again.
		metaData().putString("Debug.Level", "error");
		CrashReporter.init(app);
		Logger.logDebug("hidden debug");
		Logger.logError("shown error");
		assertFalse(logged("hidden debug"));
		assertTrue(logged("shown error"));
		metaData().putString("Debug.Level", "debug");
		CrashReporter.init(app);
		Logger.logDebug("shown debug");
		assertTrue(logged("shown debug"));
	}

	private void sendLogs(int action) {
		// A no-op default handler replaces the crash handler, so an uncaught exception while
		// sending is neither saved as a crash nor ends the test.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
		// The intent carries the action extra; startCommand calls onStartCommand with flags 0 and
		// start id 1.
		Robolectric.buildService(JamService.class, new Intent().putExtra("action", action)).create().startCommand(0, 1);
	}

	private void writeCrash(String name, String text) throws Exception {
		crashDir.mkdirs();
		Files.write(new File(crashDir, name).toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void serviceActionOnePostsTheCrashLogsAndDeletesThem() throws Exception {
		File root = tmp.newFolder();
		UpdateServer server = Env.serve(root);
		try {
			writeCrash("crash_0.log", "first crash");
			// crash_0 and crash_2, with a gap in the numbers, so every file must be collected and
			// not just an unbroken run.
			writeCrash("crash_2.log", "third crash");
			sendLogs(1);
			assertTrue(Env.pump(() -> Env.lastExit != null));
			assertEquals(Integer.valueOf(1), Env.lastExit);
		} finally {
			server.stop();
		}
		// The post is stored as report_0.txt, with each log headed by ">> CRASH:" and its path,
		// followed by an ADB-LOGS section.
		String report = new String(Files.readAllBytes(new File(root, "reports/report_0.txt").toPath()), "UTF-8");
		assertTrue(report.contains(">> CRASH:" + new File(crashDir, "crash_0.log").getAbsolutePath() + "\nfirst crash"));
		assertTrue(report.contains("third crash"));
		assertTrue(report.contains(">> ADB-LOGS:"));
		// Both logs are deleted once the post has succeeded.
		assertFalse(new File(crashDir, "crash_0.log").exists());
		assertFalse(new File(crashDir, "crash_2.log").exists());
	}

	@Test
	public void reportThatCannotBePostedKeepsTheLogs() throws Exception {
		// No server runs in this test, so the post fails and the log must stay on disk.
		writeCrash("crash_0.log", "first crash");
		sendLogs(1);
		assertTrue(Env.pump(() -> Env.lastExit != null));
		assertTrue(new File(crashDir, "crash_0.log").isFile());
	}

	@Test
	public void withoutBRHostWithAnotherActionOrOnARestartNothingIsPosted() throws Exception {
		writeCrash("crash_0.log", "first crash");
		// Action 2, a restart with a null intent, and action 1 without BRHost must none of them
		// post, exit or delete the log; the sleep gives stray background work time to show.
		sendLogs(2);
		Robolectric.buildService(JamService.class).create().get().onStartCommand(null, 0, 2);
		metaData().remove("BRHost");
		sendLogs(1);
		Thread.sleep(200);
		assertNull(Env.lastExit);
		assertTrue(logged("Skip collect logs once, missing BRHost meta-data config"));
		assertTrue(new File(crashDir, "crash_0.log").isFile());
	}
}
