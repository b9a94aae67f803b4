/*
 * Shows a full-screen dialog whose WebView opens the given URL and keeps every link it follows
 * inside itself. When a link starts with "glance", the dialog calls the listener and then cancels
 * itself. The WebView client works with the alertDialog field, which is assigned at the end of
 * initDialog. Each showDialog call builds a new WebView, layout and dialog.
 */
package com.zentaren.glanceclock.activities.store.apps.google_calendar;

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

public class DialogGoogleCalendarAuth {

    private Activity activity;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog alertDialog;
    private WebView webview;
    private String loadUrl;
    private OnGoogleAuthResultListener onAuthResultListener;

    public DialogGoogleCalendarAuth(Activity activity, String loadUrl, OnGoogleAuthResultListener onAuthResultListener) {
        this.activity = activity;
        this.loadUrl = loadUrl;
        this.onAuthResultListener = onAuthResultListener;
    }

    public void showDialog() {
        initDialog();
    }

    private void initDialog() {
        // Theme_Black_NoTitleBar makes the dialog a dark, full-screen window without a title bar.
        dialogBuilder = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar);

        webview = new WebView(activity);
        LinearLayout layout = new LinearLayout(activity);
        EditText url = new EditText(activity);

        // The field is added below the WebView but is GONE, so it takes no space and the WebView
        // fills the whole dialog.
        url.setVisibility(View.GONE);

        webview.getSettings().setJavaScriptEnabled(true);
        // This replaces the whole user-agent string rather than adding to it.
        webview.getSettings().setUserAgentString("Chrome");
        webview.loadUrl(loadUrl);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The redirect carries the access token in its path, so only the host is logged.
                Log.i("@@@", "url host=" + Uri.parse(url).getHost());
                if (checkScheme(url)) {
                    // The listener runs before the cancel, so the caller sees the result while the
                    // dialog is still showing.
                    onAuthResultListener.finish();
                    alertDialog.cancel();
                } else {
                    view.loadUrl(url);
                }

                // Handled here: a page is loaded once, and the app's own scheme not at all.
                return true;
            }

            // This is the request-based overload, which newer platforms call instead of the String
            // one. It applies the same check to the request's URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();

                if (checkScheme(url)) {
                    onAuthResultListener.finish();
                    alertDialog.cancel();
                } else {
                    view.loadUrl(request.getUrl().toString());
                }

                return true;
            }

            boolean checkScheme(String url) {
                return url.toLowerCase().startsWith("glance");
            }
        });

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(webview,
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        layout.addView(url,
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        dialogBuilder.setView(layout);
        // Both callbacks cancel this instance.
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }
}
