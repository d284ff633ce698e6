/*
 * Opens R.string.site_url in a full-screen WebView. It does no connectivity check of its own; the
 * drawer checks before starting it.
 */
package com.example.ava.KooshaStoreApp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.ava.KooshaStoreApp.R;

/**
 * Shows the shop's site in a WebView; links open inside it.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.site_url));
    }
}
