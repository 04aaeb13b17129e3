/*
 * Shows one page in the X5 WebView from com.tencent.smtt.sdk, with JavaScript on, and puts the
 * page's own title in the toolbar. The toolbar arrow calls onBackPressed rather than finish, so it
 * walks the page history just like the system back key.
 */
package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.Settings;

/**
 * The in-app browser: opens the page at extra Settings.intent_webview_url; back goes back a page first.
 */
public class WebviewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mImmersionBar.titleBar(R.id.toolbar).init();
        final TextView title = findViewById(R.id.title_tv);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps links inside this view instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                // The toolbar follows each page's document title as it loads.
                title.setText(text);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(Settings.intent_webview_url));
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the WebView has no earlier page left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
