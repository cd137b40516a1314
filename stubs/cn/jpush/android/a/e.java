// Stand-in for the push SDK's URL check: says whether a string is an http(s) URL.
package cn.jpush.android.a;

import java.util.Locale;

public final class e {
    private e() {
    }

    public static boolean a(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return (lower.startsWith("http://") && lower.length() > 7)
                || (lower.startsWith("https://") && lower.length() > 8);
    }
}
