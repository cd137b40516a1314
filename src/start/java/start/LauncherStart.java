/*
 * Runs the launcher and then the game activity end to end under Robolectric, printing what a user
 * and the game's scripts would see. start() brings up the update server and attaches a watcher to
 * the launcher's first label that reprints the whole screen on every text change. It then
 * completes the lifecycle and hands control to showScreens, which idles the main looper until a
 * permission request, a dialog or a started activity appears. A started intent is resolved, used
 * to build the game activity and passed to playUnity, and the server is stopped in every case.
 * unitySeen is the only state kept between calls; it lets call() print each UnityPlayer log
 * message once.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvorix.common.JamLaunchActivity;
import com.elvorix.common.JamUnityActivity;
import com.elvorix.u3dplugins.AppUtils;
import com.elvorix.u3dplugins.PluginMiddleware;
import com.elvorix.u3dplugins.SDKMiddleware;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import server.UpdateServer;

/**
 * Starts the app as the launcher icon does, with Robolectric as Android, against the update-server
 * stand-in serving stubs/update-server. It prints each screen of the launcher and the activity it
 * starts, starts that game activity, then plays the part of Unity's scripts and prints what Unity
 * receives. Run: mvn -q test -Dtest=LauncherStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {
	/**
	 * Fixed order JSON that playUnity passes unchanged to SDKMiddleware.pay.
	 */
	private static final String PAY = "{\"productId\":\"p1\",\"productName\":\"Gold\",\"amount\":\"6\",\"productT\":\"1\","
			+ "\"EXT\":\"ext-1\",\"roleId\":\"42\",\"roleName\":\"Hero\",\"serverId\":\"3\",\"serverName\":\"S3\"}";
	/**
	 * Index of the first UnityPlayer log entry not yet printed; call() prints from here to the end
	 * and advances it, so a message logged before one call is not printed again by the next.
	 */
	private int unitySeen = 0;

	@Test
	public void start() throws Exception {
		// Serves the stubs/update-server tree on UpdateServer.PORT and writes into target/reports;
		// stop sits in the finally so the port is freed even when a later step throws.
		UpdateServer server = new UpdateServer(new File("stubs/update-server"), new File("target/reports"), UpdateServer.PORT);
		server.start();
		try {
			// Same action and category as a home-screen tap, so the launcher receives the intent
			// it gets in real use.
			Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			// Only onCreate runs here, so the content view exists and the label watcher can be
			// attached before start and resume change any text.
			ActivityController<JamLaunchActivity> controller = Robolectric.buildActivity(JamLaunchActivity.class, icon).create();
			JamLaunchActivity launcher = controller.get();
			View content = launcher.findViewById(android.R.id.content);
			System.out.println("[launcher] " + describe(content));
			// First TextView found depth-first; reprinting the whole screen on each of its changes
			// records every status line shown, not just the last one.
			TextView label = findLabel(content);
			if (label != null)
				label.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						System.out.println("[launcher] " + describe(content));
					}
				});
			// Completes the lifecycle up to visible, the state a launcher reaches after a tap.
			controller.start().postCreate(null).resume().visible();
			Intent started = showScreens(launcher);
			// Null means a dialog was shown or 30 s passed without a start; the game is then
			// skipped, and the finally still stops the server.
			if (started == null)
				return;
			ResolveInfo target = launcher.getPackageManager().resolveActivity(started, 0);
			System.out.println("[launcher] starts " + started.getAction() + " -> " + target.activityInfo.name
					+ (launcher.isFinishing() ? ", launcher finished" : ""));

			// setup() runs create, start, postCreate, resume and visible on the game activity,
			// using the exact intent the launcher sent.
			JamUnityActivity game = Robolectric.buildActivity(JamUnityActivity.class, started).setup().get();
			System.out.println("[game] " + game.getClass().getSimpleName() + " started, code path " + game.getPackageCodePath());
			playUnity(game);
		} finally {
			server.stop();
		}
	}

	/**
	 * Prints the launcher's screen whenever it changes, until it starts an activity or shows a dialog.
	 * When the launcher asks for the storage permission, the user allows it.
	 */
	private static Intent showScreens(JamLaunchActivity launcher) throws InterruptedException {
		// Wall-clock deadline of 30 s; each pass idles the main looper, then checks for a
		// permission request, a dialog and a started activity, in that order.
		long end = System.currentTimeMillis() + 30000;
		boolean asked = false;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
			// getLastRequestedPermission keeps returning the same request on later passes, so
			// asked keeps it from being answered twice.
			if (request != null && !asked) {
				asked = true;
				System.out.println("[launcher] asks for storage permission: allowed");
				// The permission request is recorded as a started activity; taking it here keeps
				// it from being returned below as the game's intent.
				shadowOf(launcher).getNextStartedActivity(); // Android's permission screen
				// The grant comes before the result is delivered; a new int array is all zeros,
				// and zero is PERMISSION_GRANTED, so every permission reads as allowed.
				shadowOf(launcher.getApplication()).grantPermissions(request.requestedPermissions);
				launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
						new int[request.requestedPermissions.length]);
				// Loops again without sleeping so the launcher's reaction to the grant is idled at
				// once.
				continue;
			}
			// A showing dialog ends the run: its title, message and both button labels are
			// printed, and null tells start() not to launch the game.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("[launcher] dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage()
						+ " buttons: " + button(dialog, DialogInterface.BUTTON_POSITIVE) + " " + button(dialog, DialogInterface.BUTTON_NEGATIVE));
				return null;
			}
			// getNextStartedActivity removes the intent from the queue, so it is read once here
			// and returned to start().
			Intent started = shadowOf(launcher).getNextStartedActivity();
			if (started != null)
				return started;
			// A short pause lets work on other threads advance between looper idles.
			Thread.sleep(10);
		}
		System.out.println("[launcher] no game started in 30 s");
		return null;
	}

	/**
	 * Depth-first in child order, so the first TextView wins; returns null when the tree has none,
	 * and start() then attaches no watcher.
	 */
	private static TextView findLabel(View view) {
		if (view instanceof TextView)
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView label = findLabel(((ViewGroup) view).getChildAt(i));
				if (label != null)
					return label;
			}
		return null;
	}

	private static String button(AlertDialog dialog, int which) {
		Button button = dialog.getButton(which);
		// A missing button or an empty label prints as nothing, so a dialog with only a positive
		// button prints as, for example, "[Quit] " with nothing after the space.
		return button == null || button.getText().length() == 0 ? "" : "[" + button.getText() + "]";
	}

	/**
	 * Flattens the tree to one line: a TextView becomes its quoted text, a ProgressBar "progress
	 * N% ", a group the concatenation of its children, any other view nothing; a label Checking
	 * beside a bar at 40 gives "Checking" progress 40% .
	 */
	private static String describe(View view) {
		if (view instanceof TextView)
			return "\"" + ((TextView) view).getText() + "\" ";
		if (view instanceof ProgressBar)
			return "progress " + ((ProgressBar) view).getProgress() + "% ";
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text.append(describe(((ViewGroup) view).getChildAt(i)));
		return text.toString();
	}

	/** A few calls of the game's scripts, each followed by what Unity receives. */
	private void playUnity(JamUnityActivity game) {
		// init comes before any streaming-asset read, as in GameActivityTest; the read prints
		// trimmed text, or null when the file is absent.
		AppUtils.init(game);
		byte[] data = AppUtils.loadFromStreamingAssets("data/game.txt");
		System.out.println("[unity] AppUtils.loadFromStreamingAssets(data/game.txt) = " + (data == null ? null : new String(data).trim()));
		// The middleware gets the activity before the static initSDK, login and pay calls; each
		// call's returned int and any new UnityPlayer messages are printed through call().
		SDKMiddleware.getInstance().initialize(game);
		call("SDKMiddleware.initSDK", SDKMiddleware.initSDK(""));
		call("SDKMiddleware.login", SDKMiddleware.login(""));
		call("SDKMiddleware.pay", SDKMiddleware.pay(PAY));
		PluginMiddleware plugins = PluginMiddleware.getInstance();
		plugins.initialize(game);
		plugins.onCreate();
		PluginMiddleware.jpushSetAlias("player-42");
		// jpushSetAlias returns nothing, so 0 is passed only to print the UnityPlayer messages it
		// caused; every entry under the push SDK's log tag is printed after that.
		call("PluginMiddleware.jpushSetAlias", 0);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush"))
			System.out.println("[push sdk] " + item.msg);
	}

	private void call(String name, int returned) {
		// The main looper is idled first, so messages posted by the call are logged before the
		// UnityPlayer tag is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("[unity] " + name + " -> " + returned);
		List<ShadowLog.LogItem> received = ShadowLog.getLogsForTag("UnityPlayer");
		for (; unitySeen < received.size(); unitySeen++)
			System.out.println("[unity] receives " + received.get(unitySeen).msg);
	}
}
