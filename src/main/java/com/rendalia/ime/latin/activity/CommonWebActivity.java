/*
 * Loads the URL from the intent into a WebView in this screen.
 */
package com.rendalia.ime.latin.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.latin.leichte.R;
import com.rendalia.ui.activity.BaseActivity;

/**
 * Shows the web page at its "news_url" extra, following the page's links in place.
 */
public class CommonWebActivity extends BaseActivity {
    public static final String EXTRA_NEWS_URL = "news_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // Without a client, clicked links would go to a browser app instead of loading in this
        // view.
        webView.setWebViewClient(new WebViewClient());
        // With no extra the URL is null.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_NEWS_URL));
    }
}
