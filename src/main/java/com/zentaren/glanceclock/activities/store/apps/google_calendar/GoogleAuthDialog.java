/*
 * Shows a full-screen dialog whose WebView follows every link inside itself until a URL starting
 * with "glance" appears. It then saves that URL's last path segment, unchanged, as the auth token.
 * Next it cancels the dialog, opens the my-apps screen and finishes the hosting activity. Both
 * URL-loading callbacks route through checkScheme, which does this work and reports whether the
 * URL matched.
 */
package com.zentaren.glanceclock.activities.store.apps.google_calendar;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.model.AuthRepository;

public class GoogleAuthDialog {

    private Activity activity;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog alertDialog;
    private WebView webview;
    private String loadUrl;


    public GoogleAuthDialog(Activity activity, String loadUrl) {
        this.activity = activity;
        this.loadUrl = loadUrl;
    }


    public void showDialog() {
        initDialog();
    }

    private void initDialog() {
        dialogBuilder = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar);

        webview = new WebView(activity);
        LinearLayout layout = new LinearLayout(activity);
        EditText url = new EditText(activity);

        url.setVisibility(View.GONE);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUserAgentString("Chrome");

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Handled here: a page is loaded once, and the app's own scheme not at all.
                if (!checkScheme(url)) view.loadUrl(url);
                return true;
            }

            // The WebResourceRequest overload exists from API 24, and the String overload handles
            // older platforms. Both return true, so the WebView never loads a URL on its own.
            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (!checkScheme(url)) view.loadUrl(url);
                return true;
            }


            boolean checkScheme(String url) {
                // The redirect carries the access token in its path, so only the host is logged.
                Log.i("@@@", "checkScheme(String url) host=" + Uri.parse(url).getHost());
                boolean flag = url.toLowerCase().startsWith("glance");

                if (flag) {
                    String[] parts = url.split("/");

                    String accessToken = parts[parts.length - 1];

                    AuthRepository authRepository = new AuthRepository();
                    authRepository.saveAuthToken(accessToken);
                    alertDialog.cancel();

                    // The activity finishes right after starting the new screen, so back
                    // navigation skips it.
                    new Router(activity).startMyAppsActivity();
                    activity.finish();
                }

                return flag;
            }
        });

        // The URL is loaded after the client is set, so the first redirect is already checked.
        webview.loadUrl(loadUrl);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(webview,
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        layout.addView(url,
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        dialogBuilder.setView(layout);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }
}
