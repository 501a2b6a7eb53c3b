package com.garsafen.mobile.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;
import model.PanelConfig;
import display.DensityResolver;
import handset.HandsetData;
import handset.MessageDisplay;
import logging.DebugLog;
import payment.http.ClientMessenger;
import request.RequestSigner;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class BasePanelView implements ClientView {

    WeakReference<Context> contextReference;

    /**
     * Custom URL sanitizer for Boku java script to look-a-like Android messaging.
     */
    private static final UrlQuerySanitizer.IllegalCharacterValueSanitizer illegalCharSanitizer = new UrlQuerySanitizer.IllegalCharacterValueSanitizer(1013);


    /**
     * Background task that builds and loads the payment panel.
     */
    AsyncTask<String, String, String> loaderTask;

    /**
     * View animator - holds the splash, panel or progress view.
     */
    ViewAnimator viewAnimator;

    /*
     * Animator vars.
     */
    LinearLayout panelLayout;

    WebView panelWebView;

    MessageDisplay progressView;

    String progressMessaging;

    String initUrl;

    ViewState viewState = ViewState.SPLASH;

    int loadedCount;

    private DisplayMetrics displayMetrics;

    /**
     * Specialized message handler.
     */
    private ClientMessenger messagingDispatcher;

    /**
     * Message handler for the calling context.
     */
    private Handler messageHandler;

    ScreenProfile screenProfile;

    /**
     * Async start-up constructor.
     */
    public BasePanelView(WeakReference<Context> contextReference, DisplayMetrics displayMetrics,
             PanelConfig panelConfig, String webcontentUrl, Handler paymentPanelHandler) {
        this.contextReference = contextReference;
        this.displayMetrics = displayMetrics;
        loadedCount = 0;

        final Context ctx = this.contextReference.get();

        this.viewAnimator = new ViewAnimator(ctx);
        this.viewAnimator.setBackgroundColor(Color.TRANSPARENT);

        /*
         * Create a new message handler.
         */
        this.messageHandler = new AnimatorMessageHandler(ctx.getMainLooper(), new WeakReference<BasePanelView>(this), paymentPanelHandler);

        /*
         * Select the screen profile from the display density and the shorter side of the screen.
         */
        this.screenProfile = ScreenProfile.select(new DensityResolver(Integer.valueOf(Build.VERSION.SDK).intValue()).getDensityReader().getDpi(displayMetrics),
                displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels);

        DebugLog.debug(LOG_TAG, "Providing screen details for "+screenProfile+" device.");

        /*
         * This 'splash screen' is just used initial display prior to async execution / routing.
         */
        MessageDisplay view = HandsetData.create(ctx, panelConfig.getSplashMessaging(), screenProfile);
        viewAnimator.addView(view.getView());
        this.messagingDispatcher = new ClientMessenger(this, this.messageHandler, illegalCharSanitizer);
        this.progressMessaging = panelConfig.getProgressMessaging();

        /*
         * Build and load the payment panel in the background.
         */
        this.loaderTask = new PanelLoaderTask(this.contextReference, this.messageHandler, screenProfile, webcontentUrl, paymentPanelHandler);
        this.loaderTask.execute("");
    }

    public final View getView() {
        return this.viewAnimator;
    }

    protected final void resizePanel(int width, int height) {
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(width, height);
        panelLayout.updateViewLayout(panelWebView, webViewParams);
        FrameLayout.LayoutParams viewAnimatorLayoutParams = new FrameLayout.LayoutParams(width, height);
        viewAnimator.updateViewLayout(panelLayout, viewAnimatorLayoutParams);
    }

    /**
     * Pass back button events.
     *
     * @param keyCode Code associated with the key.
     * @return false if the back key was handled, true otherwise.
     */
    public final boolean isKeyPassedOn(final int keyCode) {
        /*
         * Handle the back key; other keys pass through.
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DebugLog.debug(LOG_TAG, "Caught back key during view state: " + this.viewState);

            switch (this.viewState) {
                case SPLASH: {
                    /*
                     * Cancel before opt-in.
                     */
                    this.messageHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_APPLY_VIEW_FINISH, TerminationReason.USER_TERMINATION_PRE_OPTIN).sendToTarget();
                    break;
                }
                case PAYMENT_PANEL: {
                    /*
                     * Cancel before opt-in.
                     */
                    this.messageHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_APPLY_VIEW_FINISH, TerminationReason.USER_TERMINATION_PRE_OPTIN).sendToTarget();
                    break;
                }
                case PROGRESS: {
                    /*
                     * Show the interruption dialog on the panel.
                     */
                    this.messageHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_APPLY_VIEW_CHANGE_PROCESS_INTERRUPTION_DIALOG).sendToTarget();
                    break;
                }
                case PROGRESS_INTERRUPTION_DIALOG: {
                    /*
                     * Cancel after opt-in.
                     */
                    this.messageHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_APPLY_VIEW_FINISH, TerminationReason.USER_TERMINATION_POST_OPTIN).sendToTarget();
                    break;
                }
                case FINAL: {
                    /*
                     * Final state.
                     */
                    this.messageHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_APPLY_VIEW_FINISH, TerminationReason.TRANSACTION_TERMINATION).sendToTarget();
                    break;
                }
                default:
                    Log.w(LOG_TAG, "Unknown view state setting: " + this.viewState);
            }
            return false;
        }

        /*
         * Pass-through action.
         */
        return true;
    }

    /**
     * Public method exposed for the owner of this class, that passes off the data to the dispatcher.
     *
     * @param messages The properties to apply to the view.
     */
    public final void setMessages(final Map<String, RequestSigner> messages) {
        if (messages != null) {
            this.messagingDispatcher.prepareMessaging(messages);
        }

    }

    /**
     * Public update method exposed for the owner to call, passing off data to the dispatcher.
     *
     * @param data The properties to apply to the view.
     */
    public final void updateMessages(final Map<String, RequestSigner> data) {
        if (data != null) {
            this.messagingDispatcher.updateMessaging(data);
        }
    }

    /**
     * Returns true while the view is still in the splash state or the panel web view has not been created yet.
     *
     * @return false once the panel web view exists and the splash state has been left
     */
    public final boolean isStarting() {
        if (this.viewState != ViewState.SPLASH && this.panelWebView != null) {
            return false;
        }

        return true;
    }

    /**
     * LOG_TAG used to output id for actions / errors.
     */
    private static final String LOG_TAG = "Boku View";
}
