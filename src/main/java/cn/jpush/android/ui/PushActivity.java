/*
 * Shows a push message entity in a full-screen view or passes it straight to another handler, then
 * closes. onCreate and onNewIntent read the entity and a flag from the intent and give the entity
 * to a(). a() either forwards it at once or posts it to e_2 with a delay, and access$3200 then
 * sets the layout and loads a local file or the message URL. The fields a_3, b, d and c_2 are set
 * along this path and read later by b(), onBackPressed and the lifecycle callbacks. Those
 * callbacks check d for null because only some messages create it.
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.d.f;
import cn.jpush.android.data.h;

import java.io.File;

public class PushActivity extends Activity {

    /**
     * Twenty strings filled once by the static block and used as intent extra keys (z[4], z[6]),
     * resource names and types, a system service name and arguments to the f calls.
     */
    static final String[] z;
    /**
     * Copied from the message's J field in access$3200; b() runs its task check only when this is
     * 1.
     */
    int a_3;
    /**
     * Boolean extra read under key z[4]; when true, access$3200 ignores any local file and skips
     * the 1000 report.
     */
    boolean b;
    /**
     * Stays null unless the message has q set and the view id resolves, so every later use checks
     * it first.
     */
    FullScreenView d;
    /**
     * Receives the what=1 message that a() posts; onDestroy clears any pending what=2 messages
     * from it.
     */
    private Handler e_2 = new e(this);
    /**
     * Taken from the entity before a() runs and sent with codes 1000 and 1006 to
     * cn.jpush.android.a.c.a.
     */
    String c_2;

    static {
        // Each pass XORs every char of the current string with one of five fixed values chosen by
        // its index modulo 5 (index 7 uses the case 2 value), interns the result and stores it in
        // the next slot.
        String[] array = new String[20];
        int index = 0;
        String name = "";
        int token = -1;

        outer:
        do {
            char c;
            char[] chars;
            int length;
            char i;

            chars = name.toCharArray();
            length = chars.length;
            int j = 0;

            do {
                i = chars[j];

                switch (j % 5) {
                    case 0:
                        c = 's';
                        break;

                    case 1:
                        c = '2';
                        break;
                    case 2:
                        c = 6;
                        break;
                    case 3:
                        c = '^';
                        break;

                    default:
                        c = 14;
                        break;
                }

                chars[j] = ((char) (c ^ i));
                ++j;
            } while (j < length);

            name = new String(chars).intern();
            // token starts at -1, so the first result goes to slot 0 through default; each case
            // stores one string and raises token by one, and case 18 fills slot 19 and leaves,
            // giving exactly 20 entries.
            switch (token) {
                default:
                    array[index++] = name;
                    name = "";
                    token = 0;
                    break;

                case 0:
                    array[index++] = name;
                    name = "";
                    token = 1;
                    break;

                case 1:
                    array[index++] = name;
                    name = "";
                    token = 2;
                    break;

                case 2:
                    array[index++] = name;
                    name = "";
                    token = 3;
                    break;

                case 3:
                    array[index++] = name;
                    name = "";
                    token = 4;
                    break;

                case 4:
                    array[index++] = name;
                    name = "";
                    token = 5;
                    break;

                case 5:
                    array[index++] = name;
                    name = "";
                    token = 6;
                    break;

                case 6:
                    array[index++] = name;
                    name = "";
                    token = 7;
                    break;

                case 7:
                    array[index++] = name;
                    name = "";
                    token = 8;
                    break;

                case 8:
                    array[index++] = name;
                    name = "";
                    token = 9;
                    break;

                case 9:
                    array[index++] = name;
                    name = "";
                    token = 10;
                    break;

                case 10:
                    array[index++] = name;
                    name = "";
                    token = 11;
                    break;

                case 11:
                    array[index++] = name;
                    name = "";
                    token = 12;
                    break;

                case 12:
                    array[index++] = name;
                    name = "";
                    token = 13;
                    break;

                case 13:
                    array[index++] = name;
                    name = "";
                    token = 14;
                    break;

                case 14:
                    array[index++] = name;
                    name = "";
                    token = 15;
                    break;

                case 15:
                    array[index++] = name;
                    name = "";
                    token = 16;
                    break;

                case 16:
                    array[index++] = name;
                    name = "";
                    token = 17;
                    break;

                case 17:
                    array[index++] = name;
                    name = "";
                    token = 18;
                    break;

                case 18:
                    array[index++] = name;
                    break outer;
            }

        } while (true);

        z = array;
    }

    /**
     * 处理推送的消息实体！ <br>
     */
    private void a(cn.jpush.android.data.c entity) {
        if (entity != null) {
            // Only p == 0 is delayed for display; any other value goes to cn.jpush.android.api.c.a
            // with 0 and the activity closes at once.
            switch (entity.p) {
                default:
                    f.g(z[1], z[0] + entity.p);
                    cn.jpush.android.api.c.a(this, entity, 0);
                    finish();
                    break;
                case 0:
                    // The entity travels in obj with what 1, so the view is built 500 ms later
                    // rather than inside onCreate.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = entity;
                    this.e_2.sendMessageDelayed(message, 500L);
            }
        } else {
            f.h(z[1], z[2]);
            finish();
        }
    }

    // Sets up the full screen view for a delayed message entity
    static void access$3200(PushActivity activity, cn.jpush.android.data.c entity) {
        f.e(z[1], z[13]);
        if (entity == null) {
            f.h(z[1], z[2]);
            activity.finish();
        } else {
            h message = (h) entity;
            // Only L == 0 is handled; for other values the method returns with the activity left
            // open and no content set.
            if (message.L == 0) {
                activity.a_3 = message.J;
                // getIdentifier returns 0 when no resource of that name exists in the package,
                // which ends the activity instead of passing an invalid id to setContentView.
                int layoutId = activity.getResources().getIdentifier(z[17], z[16], activity.getPackageName());
                if (layoutId == 0) {
                    f.j(z[1], z[12]);
                    activity.finish();
                } else {
                    activity.setContentView(layoutId);
                    String url = message.a;
                    // A URL rejected by cn.jpush.android.a.e.a is not loaded; the entity goes to
                    // the same call a() uses for non-zero p.
                    if (!cn.jpush.android.a.e.a(url)) {
                        cn.jpush.android.api.c.a(activity, entity, 0);
                        activity.finish();
                    } else {
                        String filePath = message.P;
                        if (message.q) {
                            int viewId = activity.getResources().getIdentifier(z[14], z[15], activity.getPackageName());
                            if (viewId == 0) {
                                f.j(z[1], z[18]);
                                activity.finish();
                                return;
                            }
                            activity.d = (FullScreenView) activity.findViewById(viewId);
                            activity.d.initModule(activity, entity);
                            // The local copy wins only if the path is non-empty, exists once z[19]
                            // is removed from it, and b is false; with b true the URL loads even
                            // when the file exists.
                            if (!TextUtils.isEmpty(filePath) && new File(filePath.replace(z[19], "")).exists() && !activity.b) {
                                activity.d.loadUrl(filePath);
                            } else {
                                activity.d.loadUrl(url);
                            }
                        }
                        if (!activity.b) {
                            cn.jpush.android.a.c.a(activity.c_2, 1000, null, activity);
                        }
                    }
                }
            }
        }
    }

    public final void a() {
        runOnUiThread(new d(this));
    }

    /**
     * Finishes first, then, if a_3 is 1, compares the root and top activity of the most recent
     * task and calls cn.jpush.android.d.a.b only when they match. An exception during the lookup,
     * such as an empty task list, also leads to that call.
     */
    public final void b() {
        finish();
        if (1 == this.a_3) {
            try {
                ActivityManager activityManager = (ActivityManager) getSystemService(z[9]);
                ComponentName baseActivity = activityManager.getRunningTasks(1).get(0).baseActivity;
                ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
                f.c(z[1], z[10] + baseActivity.toString());
                f.c(z[1], z[11] + topActivity.toString());
                if ((baseActivity != null) && (topActivity != null) && (topActivity.toString().equals(baseActivity.toString())))
                    cn.jpush.android.d.a.b(this);
            } catch (Exception e) {
                f.h(z[1], z[8]);
                cn.jpush.android.d.a.b(this);
            }
        }
    }

    /**
     * The web view steps back through its history first; only with no view or no history is 1006
     * reported and the activity closed through b().
     */
    public void onBackPressed() {
        if ((this.d == null) || (!this.d.webviewCanGoBack())) {
            cn.jpush.android.a.c.a(this.c_2, 1006, null, this);
            b();
        } else {
            this.d.webviewGoBack();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getIntent() != null)
            try {
                this.b = getIntent().getBooleanExtra(z[4], false);
                cn.jpush.android.data.c entity = (cn.jpush.android.data.c) getIntent().getSerializableExtra(z[6]);
                if (entity != null) {
                    // c_2 is set before a() so that the later 1000 and 1006 reports carry this
                    // entity's value.
                    this.c_2 = entity.c_2;
                    a(entity);
                } else {
                    f.h(z[1], z[7]);
                    finish();
                }
            } catch (Exception e) {
                f.j(z[1], z[3]);
                e.printStackTrace();
                finish();
            }
        else {
            f.h(z[1], z[5]);
            finish();
        }
    }

    protected void onDestroy() {
        if (this.d != null)
            this.d.destory();
        if (this.e_2.hasMessages(2))
            this.e_2.removeMessages(2);
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // setIntent makes later getIntent calls return this intent; the rest mirrors onCreate.
            setIntent(intent);
            try {
                this.b = intent.getBooleanExtra(z[4], false);
                cn.jpush.android.data.c entity = (cn.jpush.android.data.c) intent.getSerializableExtra(z[6]);
                if (entity != null) {
                    this.c_2 = entity.c_2;
                    a(entity);
                } else {
                    f.h(z[1], z[7]);
                    finish();
                }
            } catch (Exception e) {
                f.j(z[1], z[3]);
                e.printStackTrace();
                finish();
            }
        } else {
            f.h(z[1], z[5]);
            finish();
        }
    }

    protected void onPause() {
        super.onPause();
        if (this.d != null)
            this.d.pause();
    }

    protected void onResume() {
        super.onResume();
        if (this.d != null)
            this.d.resume();
    }

    /**
     * Explicit defaults: a_3 at 0 makes b() skip its task check, and d stays null until
     * access$3200 sets it.
     */
    public PushActivity() {
        this.a_3 = 0;
        this.b = false;
        this.d = null;
    }
}
