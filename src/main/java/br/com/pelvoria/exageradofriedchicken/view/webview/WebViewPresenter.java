/*
 * Builds the WebViewClient for the web view screen. The client reports page start and finish to a
 * WebViewInterface, so the screen can show and hide progress. It hands link navigations to an
 * external ACTION_VIEW activity instead of loading them in place. The presenter keeps the context
 * and view given at construction and passes both to each client it creates.
 */
package br.com.pelvoria.exageradofriedchicken.view.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewPresenter {

    private WebViewInterface listenerView;
    private Context context;

    public WebViewPresenter(Context context, WebViewInterface listenerView) {
        this.listenerView = listenerView;
        this.context = context;
    }

    public void onDestroy() {
        // Clears only the presenter's field; a client built earlier keeps the context it stored at
        // construction.
        context = null;
    }

    public WebViewClient getWebViewClient() {
        return new MyWebViewLoad(context, listenerView);
    }

    private class MyWebViewLoad extends WebViewClient {
        private Context context;
        private WebViewInterface listenerView;

        public MyWebViewLoad(Context context, WebViewInterface listenerView) {
            this.context = context;
            this.listenerView = listenerView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // On SDK 21 and below this String overload opens the link in an external activity;
            // above that it returns false, so the WebView loads the link itself.
            if (Build.VERSION.SDK_INT <= 21) {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(launchIntent);
                return true;
            }
            return false;
        }

        /**
         * From API 24 on, the system calls this overload instead; it sends every navigation to an
         * external activity and returns true so the WebView does not load it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                context.startActivity(launchIntent);
                return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Paired with hideProgress in onPageFinished, so the indicator lasts for one page
            // load.
            listenerView.showProgress();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            listenerView.hideProgress();
            super.onPageFinished(view, url);
        }
    }
}
