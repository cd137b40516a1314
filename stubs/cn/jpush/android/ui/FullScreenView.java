// Stand-in for the push SDK's full-screen rich-push view: a frame holding one WebView.
package cn.jpush.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class FullScreenView extends FrameLayout {
    private WebView webView;

    public FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initModule(Context context, cn.jpush.android.data.c entity) {
        if (webView == null) {
            webView = new WebView(context);
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public boolean webviewCanGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void webviewGoBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void destory() {
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }
}
