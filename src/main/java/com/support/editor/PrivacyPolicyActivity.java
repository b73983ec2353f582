package com.support.editor;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.letter.my.name.dp.maker.R;

/**
 * Shows the privacy policy page; its address is the privacy_policy_url string.
 */
public class PrivacyPolicyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy_policy);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.privacy_policy_url));
        trackScreen(getLocalClassName(), null);
    }
}
