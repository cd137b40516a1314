/*
 * Loads one share handler per configured social network when initialize runs, then routes share
 * requests and activity callbacks to them. Each entry of the JSON share config is matched by
 * socialId against the fixed table in getSupportSocials(), and the named class is created by
 * reflection and kept only if its own initialize returns true. onNewIntent and onActivityResult
 * are passed to every loaded handler, and release empties the list. A single-target share maps the
 * target code to a table id, and the matching handler does the work. With no handlers loaded, an
 * error callback with code 1 is sent instead.
 */
package com.s.plugin.share;

import android.app.Activity;
import android.content.Intent;

import com.s.core.event.EventCenter;
import com.app.core.plugin.PluginManager;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.share.SIShareFinal;
import com.s.core.plugin.share.ShareHost;
import com.s.core.common.CoreManager;
import com.s.core.util.Logger;
import com.s.core.util.ToastUtil;
import com.s.plugin.share.base.ShareBase;
import com.s.plugin.share.message.ShareMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	分享
 */
public class SShareWrapper extends ShareHost {

	/**
	 * Each entry carries the table id given after its initialize succeeded; findShare and the
	 * lifecycle forwarders read this list, and initialize and release empty it.
	 */
	private List<ShareBase> shares = new ArrayList<ShareBase>();

	@Override
	public void initialize(Activity activity) {
		super.initialize(activity);
		// Clearing first makes a repeated initialize replace the earlier handlers instead of
		// adding duplicates.
		shares.clear();
		JSONArray params = CoreManager.getInstance().getShareParams(getActivity());
		if (params != null && params.length() > 0) {
			// A failing entry (bad JSON, unknown or non-instantiable class) is skipped; the
			// remaining entries still load.
			List<Map<String,String>> supports = getSupportSocials();
			if (supports != null && supports.size() > 0) {
				for (int i = 0; i < params.length(); i++) {
					try {
						JSONObject jObj = params.getJSONObject(i);
						// Every table row whose id equals the entry's socialId is loaded; for
						// example, an entry with socialId 1 matches row "1" and creates SShareQQ
						// with that same JSON object.
						for (Map<String, String> map : supports) {
							int socialId = Integer.parseInt(map.get("socialId"));
							if (jObj.getInt("socialId") == socialId) {
								String className = map.get("className");
								Class<?> clz = Class.forName(className);
								ShareBase instance = (ShareBase) clz.newInstance();
								// The handler gets the whole config entry; if it returns false, it
								// is not kept and only an error is logged.
								if (instance != null && instance.initialize(activity, jObj)) {
									// The id is set after initialize, so during initialize the
									// handler's socialId still holds -1.
									instance.socialId = socialId;
									this.shares.add(instance);
								} else {
									Logger.e("分享Id:" + socialId+"初始化失败");
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// the demo platform loads every supported social without parameters
			if (isDemoPlatform()) {
				List<Map<String,String>> supports = getSupportSocials();
				Iterator<Map<String, String>> iter = supports.iterator();
				while (iter.hasNext()) {
					Map<String, String> map = iter.next();
					String className = map.get("className");
					try {
						Class<?> clz = Class.forName(className);
						ShareBase instance = (ShareBase) clz.newInstance();
						// Demo handlers receive null instead of a config entry, and reflection
						// failures here are dropped without logging.
						if (instance != null && instance.initialize(activity, null)) {
							instance.socialId = Integer.parseInt(map.get("socialId"));
							this.shares.add(instance);
						}
					} catch (InstantiationException e) {
					} catch (IllegalAccessException e) {
					} catch (ClassNotFoundException e) {
					}
				}
			} else {
				Logger.w("未配置分享参数(未使用分享模块请忽略此警告)");
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Events go to every loaded handler in load order, whichever network started the share.
		Iterator<ShareBase> iter = shares.iterator();
		while (iter.hasNext()) {
			iter.next().onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Iterator<ShareBase> iter = shares.iterator();
		while (iter.hasNext()) {
			iter.next().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void release() {
		// Until initialize runs again, isValid fails and each doShare sends the error callback.
		shares.clear();
	}

	////////////////////////////////////////////////////////////////////////

	private final List<Map<String, String>> getSupportSocials() {
		// Ids are kept as strings and turned into ints with Integer.parseInt wherever the table is
		// read.
		List<Map<String, String>> socials = new ArrayList<Map<String, String>>();

		Map<String, String> wechat = new HashMap<String, String>();
		wechat.put("socialId", "0");
		wechat.put("className", "com.s.plugin.share.wechat.SShareWechat");
		socials.add(wechat);

		Map<String, String> qq = new HashMap<String, String>();
		qq.put("socialId", "1");
		qq.put("className", "com.s.plugin.share.qq.SShareQQ");
		socials.add(qq);

		Map<String, String> sina = new HashMap<String, String>();
		sina.put("socialId", "2");
		sina.put("className", "com.s.plugin.share.sina.SShareSina");
		socials.add(sina);

		Map<String, String> facebook = new HashMap<String, String>();
		facebook.put("socialId", "3");
		facebook.put("className", "com.s.plugin.share.facebook.SShareFacebook");
		socials.add(facebook);

		return socials;

	}

	private final ShareBase findShare(int socialId) {
		// map the share target (100-105) to the social id used in getSupportSocials()
		int id = -1;
		switch (socialId) {
		case 100:
		case 101:
			id = 0;
			break;

		case 102:
		case 103:
			id = 1;
			break;

		case 104:
			id = 2;
			break;

		case 105:
			id = 3;
			break;

		default:
			break;
		}

		// An unlisted target code leaves id at -1 and returns null, and the first loaded handler
		// with a matching id wins. For example, 103 maps to 1 and returns the QQ handler if it
		// loaded.
		if (-1 != id) {
			Iterator<ShareBase> iter = shares.iterator();
			while (iter.hasNext()) {
				ShareBase share = iter.next();
				if (id == share.socialId) {
					return share;
				}
			}

		}
		return null;
	}

	private boolean isValid() {
		boolean valid = (this.shares != null && this.shares.size() > 0);
		if (!valid) {
			// Sends code 1 with a message through the SIShareFinal plugin's _callback.
			EventCenter.getInstance().getPlugin(SIShareFinal.class)
					._callback(1, ShareMessage.of("未配置分享参数?").build());
		}
		return valid;
	}

	private boolean isDemoPlatform() {
		PlatformPlugin plat = PluginManager.getInstance().getPlugin(PlatformPlugin.class);
		// Demo mode needs the platform plugin to exist and report the exact name "demo".
		return null != plat && "demo".equals(plat.getName());
	}

	////////////////////////////////////////////////////////////////////////

	@Override
	public void doShare(Map<String, Object> parameters) {
		// After the super call, this overload only runs the validity check; no handler is asked to
		// share.
		super.doShare(parameters);
		if (!isValid()) {
			return;
		}
	}

	@Override
	public void doShare(Map<String, Object> parameters, int socialId) {
		super.doShare(parameters, socialId);
		if (!isValid()) {
			return;
		}

		ShareBase share = findShare(socialId);
		if (null != share) {
			// The handler gets the original target code (for example 101), not the mapped table
			// id.
			share.doShare(parameters, socialId);
		} else {
			// This branch runs when the code is not in the 100-105 range or its network did not
			// load.
			ToastUtil.show(getActivity(), "不支持或未配置" + socialId + "的分享");
		}
	}

	@Override
	public void doShare(Map<String, Object> parameters, int[] socialIds) {
		// Like the map-only overload, this does nothing beyond the super call and the validity
		// check.
		super.doShare(parameters, socialIds);
		if (!isValid()) {
			return;
		}
	}

}
