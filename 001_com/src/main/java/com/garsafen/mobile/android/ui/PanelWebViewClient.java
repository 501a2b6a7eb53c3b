package com.garsafen.mobile.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import logging.DebugLog;

import java.lang.ref.WeakReference;

/**
 * WebViewClient for the Boku payment panel. Responds to user interaction events with the web view.
 */
public class PanelWebViewClient extends WebViewClient {
    private static final String logTag = PanelWebViewClient.class.getCanonicalName();

    /**
     * Context of the calling activity.
     */
    private WeakReference<Context> contextReference;

    /**
     * Message handler for the parent activity.
     */
    private Handler viewAnimatorHandler;

    /**
     * Constructor.
     *
     * @param contextReference Context of the calling activity
     * @param viewAnimatorHandler Message handler for the parent activity
     */
    public PanelWebViewClient (WeakReference<Context> contextReference, Handler viewAnimatorHandler) {
        this.contextReference = contextReference;
        this.viewAnimatorHandler = viewAnimatorHandler;
    }

    /**
     * Page finished callback; tells the view animator that the panel content has finished loading.
     *
     * @param view WebView reference made available at this time to analyze the load status.
     * @param url Url just loaded (passed in, not interrogated)
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
        viewAnimatorHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_SURFACE_URL_LOADED, view).sendToTarget();
    }

    /**
     * Handle Boku android interface messaging/user interaction.
     *
     * @param view The calling WebView.
     * @param url  The requested URL.
     * @return boolean
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        DebugLog.debug(logTag, "shouldOverrideUrlLoading(): user asked for: url=[" + url + "]");

        /*
         * IF buy is pressed ...
         */
        if (url.indexOf(ButtonUrlMarker.BUY.getMarker()) >= 0) {
            viewAnimatorHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_SURFACE_USER_ACTION_BUY).sendToTarget();

        } else if (url.indexOf(ButtonUrlMarker.CANCEL.getMarker()) >= 0) {
            /*
             * ELSE IF cancel/close is pressed ...
             */
            viewAnimatorHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_APPLY_VIEW_FINISH, TerminationReason.USER_TERMINATION_PRE_OPTIN).sendToTarget();

        } else if (url.indexOf(ButtonUrlMarker.OK.getMarker()) >= 0) {
            /*
             * ELSE IF ok is pressed ...
             */
            viewAnimatorHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_APPLY_VIEW_FINISH, TerminationReason.TRANSACTION_TERMINATION).sendToTarget();

        } else if (url.indexOf(ButtonUrlMarker.BACK.getMarker()) >= 0) {
            /*
             * ELSE IF back is pressed ...
             */
            viewAnimatorHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_APPLY_VIEW_FINISH, TerminationReason.USER_TERMINATION_POST_OPTIN).sendToTarget();

        } else if (url.indexOf(ButtonUrlMarker.WAIT.getMarker()) >= 0) {
            /*
             * ELSE IF wait is pressed ...
             */
            viewAnimatorHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_SURFACE_USER_ACTION_WAIT).sendToTarget();

        } else {
            /*
             * ELSE open any other URL (T&C, etc) in the browser ...
             */

            DebugLog.debug(logTag, "Load url in browser: " + url);

            /*
             * Create a new view intent
             */
            final Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.setData(Uri.parse(url));
            
            final Context context = contextReference.get();

            if (context != null) {
                try {
                    context.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    DebugLog.debug(logTag, "No application can open url: " + url);
                }
            }
        }

        /*
         * Over ride the normal url loading
         */
        return true;
    }

    /**
     * Notify the host application that the current page has failed to load.
     *
     * @param view        The WebView that is generating this callback.
     * @param errorCode   The error code corresponding to an ERROR_* value.
     * @param description A string describing the error.
     * @param failingUrl  The url that failed to load.
     */
    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        DebugLog.debug(logTag, "Panel loading failed. Url attempted: " + failingUrl + " description: " + description);
        viewAnimatorHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_SURFACE_URL_FAILED).sendToTarget();
    }
}
