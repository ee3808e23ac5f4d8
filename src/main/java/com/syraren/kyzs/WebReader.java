/*
 * Shows, in a WebView, a page whose URL comes from the launching intent. The intent's
 * INTENT_KEY_WEB_TITLE value picks the setup: 1 sets the title text, turns on wide viewport and
 * zoom, and keeps followed links in this view. Any other value, including the default 0 when the
 * extra is absent, only loads the URL.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syraren.pub.Global;

public class WebReader extends Activity {
    WebView mView = null;

    @Override
    public void onCreate(Bundle saveinstance) {
        super.onCreate(saveinstance);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_news_reader);
        findViewAndInit();
    }

    private void findViewAndInit() {
        mView = (WebView) findViewById(R.id.wv_news);
        String weburls = getIntent().getStringExtra(Global.INTENT_KEY_WEBURLS);
        int type = getIntent().getIntExtra(Global.INTENT_KEY_WEB_TITLE, 0);
        if (type == 1) {
            ((TextView) findViewById(R.id.txtNewsTitle)).setText(R.string.str_34school);
            WebSettings settings = mView.getSettings();
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);
            mView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Keep followed links inside this WebView.
                    view.loadUrl(url);
                    return true;
                }
            });
        }
        // The URL is loaded after the settings and client are in place, so the type 1 setup
        // applies to the first page too.
        mView.loadUrl(weburls);
    }

    /**
     * Only the back button closes the activity; any other view passed here is ignored.
     */
    public void doClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    private int getScale() {
        float rate = Global.SCREEN_WIDHT / 860;
        return (int) (100 * rate);
    }
}
