package com.garsafen.mobile.android.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import config.AppConfig;
import com.garsafen.mobile.android.UncaughtHandler;
import logging.DebugLog;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Async task to start up panel web page and listen for events (i.e. resize).
 */
public final class PanelLoaderTask extends AsyncTask {

    /**
     * Context of the calling activity.
     */
    private WeakReference<Context> contextReference;

    /**
     * Message handler for the view animator.
     */
    private Handler viewAnimatorHandler;

    private ScreenProfile screenDetails;

    /*
     * Web view used to display panel.
     */
    private WebView webView;

    /**
     * The web view's parent layout.
     */
    private View layout;

    /*
     * Url of the panel web page.
     */
    private String webcontentUrl;

    /**
     * Message handler for the calling context.
     */
    private Handler paymentPanelHandler;

    /**
     * Constructor.
     *
     * @param contextReference Context of parent activity
     * @param viewAnimatorHandler Parent activity's handler
     * @param screenDetails screen details of the device the panel is being displayed on
     * @param webcontentUrl  URL of the web page for the panel
     * @param paymentPanelHandler  Message handler for the calling context.
     */
    public PanelLoaderTask(WeakReference<Context> contextReference, Handler viewAnimatorHandler,
                           ScreenProfile screenDetails, String webcontentUrl, Handler paymentPanelHandler) {
        this.contextReference = contextReference;
        this.viewAnimatorHandler = viewAnimatorHandler;
        this.screenDetails = screenDetails;
        this.webcontentUrl = webcontentUrl;
        this.paymentPanelHandler = paymentPanelHandler;
        this.webView = new WebView(contextReference.get());
    }

    /**
     * Configure the webview.
     */
    private void configureWebView() {
        webView.setWebChromeClient(new WebChromeClient());

        PanelWebViewClient panelWebViewClient = new PanelWebViewClient(contextReference, viewAnimatorHandler);
        webView.setWebViewClient(panelWebViewClient);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PanelResizer(this.viewAnimatorHandler, screenDetails), "resizer");

        /*
         * Retrieve locale settings.
         */
        final Configuration configuration = this.contextReference.get().getResources().getConfiguration();
        URL url = null;

        /*
         * Append the content size, density, scaling mode and locale to the base url.
         */
        try {
            url = new URL(this.webcontentUrl +
                    "?width=" + Integer.toString(this.screenDetails.getContentWidth()) +
                    "&height=" + Integer.toString(this.screenDetails.getContentHeight()) +
                    "&density=" + Integer.toString(this.screenDetails.getDensity()) +
                    "&scaling=" + this.screenDetails.getScalingMode() +
                    "&locale=" + configuration.locale);
        } catch (MalformedURLException e) {
            DebugLog.error("View Builder", "Malformed url exception: " + e.toString());
            this.viewAnimatorHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_SURFACE_URL_FAILED).sendToTarget();
            return;
        }
        final String destinationUrl = url.toString();

        DebugLog.info("View Builder", "Payment panel loading url: " + this.webcontentUrl);

        // The credentials go in the form body, not in the url.
        this.webView.postUrl(destinationUrl, ("username=" + Uri.encode(AppConfig.getInstance().getUsername()) +
                "&password=" + Uri.encode(AppConfig.getInstance().getPassword())).getBytes());
        this.webView.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Nothing is done off the UI thread: the web view may only be used on the UI thread.
     *
     * @param data Parameters passed in from execute
     */
    @Override
    protected final Object doInBackground(Object[] data) {
        return null;
    }

    /**
     * Build the panel layout with its web view, on the UI thread, and hand both to the view animator handler.
     *
     * @param result Result of doInBackground
     */
    @Override
    protected final void onPostExecute(Object result) {
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(this.paymentPanelHandler));

        final Context context = this.contextReference.get();

        if ((context == null) && !this.isCancelled()) {
            this.cancel(true);
        }

        if (!this.isCancelled()) {
            LinearLayout panelLayout = new LinearLayout(context);
            panelLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
            panelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            panelLayout.setBackgroundColor(Color.TRANSPARENT);
            configureWebView();
            final ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams(this.screenDetails.getDefaultViewWidth(), this.screenDetails.getDefaultViewHeight());
            panelLayout.addView(webView, webViewParams);
            layout = panelLayout;
        }

        if (!this.isCancelled()) {
            this.viewAnimatorHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_LOCATION_PANELINNERLAYOUT_LOCATED, layout).sendToTarget();
        }
        if (!this.isCancelled()) {
            this.viewAnimatorHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_LOCATION_PANELWEBVIEW_LOCATED, webView).sendToTarget();
        }
    }
}
