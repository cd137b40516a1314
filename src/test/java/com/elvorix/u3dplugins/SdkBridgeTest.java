/*
 * Robolectric tests of the bridge between Unity and the channel SDK stubs. Calls are made as Unity
 * would make them, through SDKMiddleware's static methods, and must reach the channel, as seen
 * under its log tags. Results must come back as UnitySendMessage lines logged under UnityPlayer.
 * Each test resets all singletons, clears the stub's paid flag, builds a game activity and
 * initializes the middleware with it. Because results arrive only after the main looper runs,
 * every step idles it before reading the logs.
 */
package com.elvorix.u3dplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.app.core.plugin.PluginManager;
import com.elvorix.common.JamUnityActivity;
import com.s.core.common.CoreManager;
import com.s.core.plugin.share.ShareHost;
import com.zqhy.sdk.platform.LehihiGameSDKApi;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import support.Env;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
	/**
	 * A pay request as Unity sends it; amount 6, product Gold, server 3 and role 42 reappear in
	 * the channel's pay log line.
	 */
	private static final String PAY = "{\"productId\":\"p1\",\"productName\":\"Gold\",\"amount\":\"6\",\"productT\":\"1\","
			+ "\"EXT\":\"ext-1\",\"roleId\":\"42\",\"roleName\":\"Hero\",\"serverId\":\"3\",\"serverName\":\"S3\"}";
	/**
	 * Has no opening brace or method field, so a test prepends {"method":N, to build a full event.
	 */
	private static final String ROLE = "\"roleId\":\"42\",\"roleName\":\"Hero\",\"roleLevel\":\"5\",\"serverId\":\"3\",\"serverName\":\"S3\"}";

	private JamUnityActivity game;

	@Before
	public void newProcess() throws Exception {
		Env.freshSingletons();
		// With the paid flag off, the channel's pay fails, which is why the first pay below
		// reports result 1.
		LehihiGameSDKApi.setPaidForTest(false);
		game = Robolectric.buildActivity(JamUnityActivity.class).setup().get();
		SDKMiddleware.getInstance().initialize(game);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What Unity received, oldest first. */
	private static List<String> unity() {
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private static String lastUnity() {
		List<String> all = unity();
		// Null while Unity has received nothing, as in the no-network test before the retry.
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	private static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(msg));
	}

	private static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as disconnected; the connected case is wifi.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void unityCallsReachTheChannelAndResultsReachUnity() throws Exception {
		// initSDK returns 0 at once, but the result message reaches Unity only after the looper is
		// idled.
		assertEquals(0, SDKMiddleware.initSDK(""));
		idle();
		assertEquals("PlatformUtils.OnInitSDKResult({\"result\":0})", lastUnity());

		SDKMiddleware.login("");
		idle();
		String login = lastUnity();
		assertTrue(login, login.startsWith("PlatformUtils.OnLoginResult("));
		// Takes the JSON argument out of an Object.Method(json) line, from after the first '(' up
		// to the final ')'.
		JSONObject first = new JSONObject(login.substring(login.indexOf('(') + 1, login.length() - 1));
		assertEquals(0, first.getInt("result"));
		assertFalse(first.getString("uid").isEmpty());
		assertFalse(first.getString("token").isEmpty());

		SDKMiddleware.changeAccount("");
		idle();
		String again = lastUnity();
		JSONObject second = new JSONObject(again.substring(again.indexOf('(') + 1, again.length() - 1));
		// Changing account yields the same uid but a new token.
		assertEquals(first.getString("uid"), second.getString("uid"));
		assertNotEquals(first.getString("token"), second.getString("token"));

		SDKMiddleware.pay(PAY);
		idle();
		assertEquals("PlatformUtils.OnPayResult({\"result\":1})", lastUnity());
		LehihiGameSDKApi.setPaidForTest(true);
		SDKMiddleware.pay(PAY);
		idle();
		assertEquals("PlatformUtils.OnPayResult({\"result\":0})", lastUnity());
		assertTrue(logged("ZQSDK", "pay amount=6 product=Gold server=3 role=42"));

		// Methods 0 and 1 reach the channel as op 1 and op 2, each with the level that was sent.
		SDKMiddleware.emitGameEvent("{\"method\":0," + ROLE);
		SDKMiddleware.emitGameEvent("{\"method\":1," + ROLE.replace("\"5\"", "\"6\""));
		idle();
		assertTrue(logged("ZQSDK", "reFreshGameData op=1 server=3 role=42 level=5"));
		assertTrue(logged("ZQSDK", "reFreshGameData op=2 server=3 role=42 level=6"));
		SDKMiddleware.onEmitGameEvent("{\"result\":0}");
		idle();
		assertEquals("PlatformUtils.OnEmitGameEventResult({\"result\":0})", lastUnity());

		assertEquals(1, SDKMiddleware.getSDKPayType());
		assertEquals(1, SDKMiddleware.getSDKLoginType());
		assertEquals("{\"channelName\":\"SYSDK\"}", SDKMiddleware.getSDKChannelInfo());
		SDKMiddleware.getInstance().onStart();
		SDKMiddleware.getInstance().onPause();
		SDKMiddleware.getInstance().onStop();

		// Results go to whichever object name is set, so the logout result reaches
		// Other.OnLogoutResult.
		SDKMiddleware.setUnityCallbackObject("Other");
		SDKMiddleware.onLogout("{}");
		idle();
		SDKMiddleware.setUnityCallbackObject("PlatformUtils");
		assertEquals("Other.OnLogoutResult({})", lastUnity());

		CoreManager.getInstance().setDebug(true);
		SDKMiddleware.didExitSDK("");
		idle();
		assertTrue(logged("Unity", "client manual did exit"));
		assertTrue(logged("SYSDK", "SPlatformWrapper->release"));
		SDKMiddleware.exit("");
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void backKeyExitsThroughTheChannel() throws Exception {
		SDKMiddleware.initSDK("");
		idle();
		// For back, onKeyDown returns true, opens the channel's exit screen with orientation 0 and
		// then finishes the activity.
		assertTrue(SDKMiddleware.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(logged("ZQSDK", "exit orientation=0"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void channelFloatWindowFollowsTheGameActivity() throws Exception {
		// Has its own controller so the test can drive the lifecycle: the first stop, the restart,
		// the second stop and destroy give hideFloat, showFloat, hideFloat and destroyFloat.
		ActivityController<JamUnityActivity> controller = Robolectric.buildActivity(JamUnityActivity.class).setup();
		SDKMiddleware.getInstance().initialize(controller.get());
		SDKMiddleware.initSDK("");
		idle();
		controller.pause().stop();
		controller.restart().start().resume();
		controller.pause().stop().destroy();
		assertEquals(List.of("hideFloat", "showFloat", "hideFloat", "destroyFloat"), ShadowLog.getLogsForTag("ZQSDK").stream()
				.map(item -> item.msg).filter(msg -> msg.endsWith("Float")).collect(Collectors.toList()));
	}

	@Test
	public void payWhileLoggedOutOnlyLogsOnTheMainThread() throws Exception {
		SDKMiddleware.initSDK("");
		// Pay from a non-main thread: the logged-out check is logged only once the main looper
		// runs, and nothing reaches the channel or Unity.
		Thread unityThread = new Thread(() -> SDKMiddleware.pay(PAY));
		unityThread.start();
		unityThread.join();
		assertFalse(logged("SDK_JYWCQ", "未登录状态不能调用doPay"));
		idle();
		assertFalse(logged("ZQSDK", "pay amount"));
		// The last Unity message here is the init result, so it is not null.
		assertFalse(lastUnity().contains("OnPayResult"));
		assertTrue(logged("SDK_JYWCQ", "未登录状态不能调用doPay"));
	}

	@Test
	public void withoutNetworkInitAsksToRetryOrExit() throws Exception {
		setNetwork(false);
		SDKMiddleware.initSDK("");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络未连接,请检查设置网络.", shadowOf(dialog).getMessage().toString());
		assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertNull(lastUnity());
		setNetwork(true);
		// The network is back before the retry, so Unity receives only one init result, with 0.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("PlatformUtils.OnInitSDKResult({\"result\":0})", lastUnity());
	}

	@Test
	public void channelConfigWithoutItsKeysShowsTheToastAndReportsInitFailure() throws Exception {
		// Without ext_key, init shows the toast, reports result 1 and never calls the channel's
		// init.
		channelConfig("{\"app_key\":\"jam-local\"}");
		SDKMiddleware.initSDK("");
		idle();
		assertEquals("初始化 参数配置错误", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("PlatformUtils.OnInitSDKResult({\"result\":1})"), unity());
		assertFalse(logged("ZQSDK", "init pid"));
	}

	private static void channelConfig(String json) throws Exception {
		// Replaces the private config JSON of the CoreManager instance that getInstance returns.
		Field config = CoreManager.class.getDeclaredField("config");
		config.setAccessible(true);
		config.set(CoreManager.getInstance(), new JSONObject(json));
	}

	@Test
	public void channelInitFailureReportsResultOne() throws Exception {
		// Here ext_key passes the config check and the channel's init is called, but it fails and
		// Unity gets result 1.
		channelConfig("{\"ext_key\":\"0\",\"app_key\":\"jam-local\"}");
		SDKMiddleware.initSDK("");
		idle();
		assertEquals(List.of("PlatformUtils.OnInitSDKResult({\"result\":1})"), unity());
	}

	@Test
	public void sharePluginWithoutParametersWarnsAndReportsNotConfigured() throws Exception {
		SDKMiddleware.initSDK("");
		idle();
		assertTrue(logged("SYSDK", "未配置分享参数(未使用分享模块请忽略此警告)"));
		ShareHost share = PluginManager.getInstance().getPlugin(ShareHost.class);
		// With no share parameters, doShare with request code 101 logs an error map at ERROR level
		// instead of sharing.
		share.doShare(new HashMap<String, Object>(), 101);
		assertTrue(ShadowLog.getLogsForTag("SDK_JYWCQ").stream()
				.anyMatch(item -> item.type == Log.ERROR && item.msg.equals("{msg=未配置分享参数?}")));
	}
}
