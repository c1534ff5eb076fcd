/*
 * Shows the privacy policy page at NetworkUtil.privacyPolicyUrl in a WebView with JavaScript
 * enabled. A "Loading..." dialog appears before the load starts, and the WebViewClient dismisses
 * it when a page finishes. Load errors appear as a toast of the error description. Links with
 * non-web schemes leave the WebView and go to other apps.
 */
package com.telmevik.player.videoplayer.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telmevik.player.videoplayer.R;

import unnamed.AppToastUtils;
import unnamed.NetworkUtil;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        progressDialog = new ProgressDialog(this);
        webView = findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {

            // Web links load inside the WebView. Any other scheme, such as mailto or tel, is
            // handed to the system as a VIEW intent; with no app to open it the page stays.
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                if (str.startsWith("http:") || str.startsWith("https:")) {
                    return false;
                }
                try {
                    PrivacyPolicyActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    AppToastUtils.showToast(PrivacyPolicyActivity.this, "Some Error Occurs");
                }
                // Returning true stops the WebView from trying to load the non-web URL itself,
                // whether or not an app opened it.
                return true;
            }

            public void onPageFinished(WebView webView, String str) {
                // onPageFinished can fire again, for example after a link is followed inside the
                // page, so the isShowing check turns later calls into no-ops.
                if (PrivacyPolicyActivity.this.progressDialog.isShowing()) {
                    PrivacyPolicyActivity.this.progressDialog.dismiss();
                }
            }

            // In this four-argument error callback, str is the error description shown in the
            // toast and str2 is the URL that failed.
            public void onReceivedError(WebView webView, int i, String str, String str2) {
                Toast.makeText(PrivacyPolicyActivity.this, str, Toast.LENGTH_SHORT).show();
            }
        });
        progressDialog.setMessage("Loading...");
        // Touches outside the dialog don't close it, but the back key still can, because the
        // dialog stays cancelable.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        webView.loadUrl(NetworkUtil.privacyPolicyUrl);
    }

    @Override
    public void onBackPressed() {

        // Closes the screen at once instead of stepping back through pages opened inside the
        // WebView.
        finish();
    }


}
