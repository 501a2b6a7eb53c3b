/*
 * Drives the payment panel view through loading, display, progress, dialog and finish, one queued
 * message at a time on the looper's thread. All state lives on a weakly held BasePanelView. A
 * message is dropped when that reference is empty. Four load signals (layout, web view, page
 * loaded, init data) each add one to loadedCount, and the fourth posts MESSAGE_INIT_READY. That
 * message runs the init script and schedules an unhide one second later, which attaches the panel.
 * Once viewState is FINAL, the init, unhide, final-messaging and native-dialog cases do nothing,
 * and MESSAGE_APPLY_VIEW_FINISH clears every queued message type before releasing the web view.
 */
package com.garsafen.mobile.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import handset.HandsetData;
import logging.DebugLog;

import java.lang.ref.WeakReference;

/**
 * View Animator Message Handler.
 */
final class AnimatorMessageHandler extends Handler {

    /**
     * Web view and layout reference.
     */
    private WeakReference<BasePanelView> viewReference;

    /**
     * Message handler.
     */
    private Handler paymentPanelHandler;

    /**
     * Constructor.
     * <p/>
     * Used to set the view reference.
     *
     * @param looper               Handler looper.
     * @param viewHandlerReference Reference to the BasePanelView.
     * @param handler              Message handler for the calling context.
     */
    public AnimatorMessageHandler(final Looper looper, final WeakReference<BasePanelView> viewHandlerReference, final Handler handler) {
        // Binding to the given looper means every case below, including all view and web view
        // calls, runs on that looper's thread.
        super(looper);

        // Held weakly so queued or delayed messages do not keep the panel view alive; it is
        // re-read on every message.
        this.viewReference = viewHandlerReference;
        // Only used from the catch block to report a failure to the caller.
        this.paymentPanelHandler = handler;
    }

    @Override
    public final void handleMessage(final Message message) {

        /*
         * Declare variables up front which are used in one form or another across cases.
         */
        BasePanelView panelView;

        // One try around the whole dispatch: a wrong message.obj type (ClassCastException) or a
        // view that is still null fails here and is reported instead of escaping the looper.
        try {

            // With no reference at all, every message is dropped silently.
            if (null == this.viewReference) {
                DebugLog.debug(LOG_TAG, "View Handler Reference Null");

                return;
            }

            /*
             * Retrieve the panel view reference and proceed iff not null.
             */
            panelView = this.viewReference.get();

            // The panel view has been collected, so there is nothing left to update and the
            // message is dropped.
            if (null == panelView) {
                DebugLog.debug(LOG_TAG, "View Handler Null");

                return;
            }

            switch (message.what) {
                // The four cases up to MESSAGE_INIT_ID_URL_LOCATED each add one to loadedCount, in
                // any order; e.g. web view 1, layout 2, page loaded 3, init data 4, and 4 > 3
                // posts MESSAGE_INIT_READY. Because the test is > 3 rather than == 4, any further
                // signal after the fourth posts it again.
                case MESSAGE_LOCATION_PANELINNERLAYOUT_LOCATED:

                    /*
                     * Store the panel inner linear layout reference.
                     */
                    DebugLog.debug(LOG_TAG, "Panel view created.");
                    // message.obj must be the LinearLayout built by the loader task, or the cast
                    // throws into the catch below.
                    panelView.panelLayout = (LinearLayout) message.obj;
                    panelView.loadedCount++;

                    /*
                     * Trigger for view load upon available requirements.
                     */
                    if (panelView.loadedCount > 3) {
                        // sendToTarget queues MESSAGE_INIT_READY on this same handler, so it runs
                        // after the current message returns, not inline.
                        this.obtainMessage(MESSAGE_INIT_READY).sendToTarget();
                    }
                    break;
                case MESSAGE_LOCATION_PANELWEBVIEW_LOCATED:

                    /*
                     * Store the panel web view reference.
                     */
                    DebugLog.debug(LOG_TAG, "Panel web view created.");
                    panelView.panelWebView = (WebView) message.obj;
                    panelView.loadedCount++;

                    /*
                     * Trigger for view load upon available requirements.
                     */
                    if (panelView.loadedCount > 3) {
                        this.obtainMessage(MESSAGE_INIT_READY).sendToTarget();
                    }
                    break;
                case MESSAGE_SURFACE_URL_LOADED:

                    /*
                     * Sent by the web view client once the panel page has finished loading.
                     */
                    DebugLog.debug(LOG_TAG, "Panel content loading complete.");
                    // Counts as one of the four signals; message.obj carries the web view but is
                    // not read.
                    panelView.loadedCount++;

                    /*
                     * Trigger for view load upon available requirements.
                     */
                    if (panelView.loadedCount > 3) {
                        this.obtainMessage(MESSAGE_INIT_READY).sendToTarget();
                    }
                    break;
                case MESSAGE_INIT_ID_URL_LOCATED:

                    /*
                     * Copy the initial data string and compose the surface to use when initializing.
                     */
                    String initialMessaging = (String) message.obj;
                    // message.obj is pasted verbatim as the argument of handleMessaging, so it
                    // must already be a JavaScript expression; e.g. {"a":1} gives javascript:
                    // handleMessaging({"a":1});.
                    panelView.initUrl = "javascript: handleMessaging(" + initialMessaging + ");";
                    DebugLog.debug(LOG_TAG, "Setting panel initialization url: " + panelView.initUrl);
                    panelView.loadedCount++;

                    /*
                     * Trigger for view load upon available requirements.
                     */
                    if (panelView.loadedCount > 3) {
                        this.obtainMessage(MESSAGE_INIT_READY).sendToTarget();
                    }
                    break;
                case MESSAGE_INIT_READY:

                    // Only reached after all four signals, so panelWebView and initUrl are both
                    // set by the time they are used below.
                    DebugLog.debug(LOG_TAG, "Payment panel ready.");

                    /*
                     * Exit iff final was received.
                     */
                    if (panelView.viewState == ViewState.FINAL) {
                        break;
                    }

                    /*
                     * Send the init message to the web view and start the unhide timer.
                     */
                    panelView.panelWebView.loadUrl(panelView.initUrl);

                    /*
                     * Re-enable the buy button on the panel.
                     */
                    panelView.panelWebView.loadUrl("javascript: setBuyButtonEnabled(true);");

                    /*
                     * Set a small delay to unhide.
                     */
                    this.sendMessageDelayed(this.obtainMessage(MESSAGE_INIT_UNHIDE), 1000);
                    // The unhide is a delayed message, so a MESSAGE_APPLY_VIEW_FINISH within that
                    // 1000 ms removes it before it runs.
                    break;
                case MESSAGE_INIT_UNHIDE:

                    /*
                     * Exit iff final was received.
                     */
                    if (panelView.viewState == ViewState.FINAL) {
                        // Checked again because final messaging or a native dialog can set FINAL
                        // during the one-second delay.
                        break;
                    }

                    /*
                     * Change directly to panel state now that is ready to display.
                     */
                    panelView.viewState = ViewState.PAYMENT_PANEL;
                    // The state is set before posting, and the layout is re-attached at the
                    // profile's default width and height.
                    this.obtainMessage(MESSAGE_APPLY_VIEW_CHANGE_PANEL, panelView.screenProfile.createLayoutParams(ViewState.PAYMENT_PANEL)).sendToTarget();
                    break;
                case MESSAGE_SURFACE_URL_FAILED:
                    DebugLog.debug(LOG_TAG, "Panel content loading failure.");
                    // Load failures from both the loader task (bad url) and the web view client
                    // arrive here.
                    panelView.reportLoadFailure();
                    break;
                case MESSAGE_SURFACE_USER_ACTION_BUY:

                    DebugLog.debug(LOG_TAG, "User pressed Buy.");
                    // The payment is started first; the progress view is then swapped in as a
                    // separate queued message.
                    panelView.startPayment();
                    this.obtainMessage(MESSAGE_APPLY_VIEW_CHANGE_PROGRESS).sendToTarget();
                    break;
                case MESSAGE_SURFACE_USER_ACTION_WAIT:

                    DebugLog.debug(LOG_TAG, "User pressed Wait.");
                    // Wait shows the same progress view as Buy but starts no payment.
                    this.obtainMessage(MESSAGE_APPLY_VIEW_CHANGE_PROGRESS).sendToTarget();
                    break;
                case MESSAGE_APPLY_VIEW_CHANGE_PANEL:

                    /*
                     * Hide while changing.
                     */
                    DebugLog.debug(LOG_TAG, "View change - Boku Panel");
                    // Each view change blanks the background and empties the animator first, so
                    // only one child is shown at a time.
                    panelView.useBlankBackground();
                    panelView.viewAnimator.removeAllViews();

                    /*
                     * Use the passed in LayoutParams when there are any.
                     */
                    ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) message.obj;

                    // A null obj attaches the layout with its own params; createLayoutParams never
                    // returns null, so this only applies to messages posted without params.
                    if (null != layoutParams) {
                        panelView.viewAnimator.addView(panelView.panelLayout, layoutParams);
                    } else {
                        panelView.viewAnimator.addView(panelView.panelLayout);
                    }

                    /*
                     * Ask the panel to report its size.
                     */
                    this.obtainMessage(MESSAGE_APPLY_PANEL_RESIZE).sendToTarget();
                    // Runs after the layout is attached; the page can answer through the "resizer"
                    // JavaScript interface, whose reportDimensions posts MESSAGE_APPLY_RESIZE.
                    break;
                case MESSAGE_APPLY_VIEW_CHANGE_PROGRESS:

                    /*
                     * Switch to the progress view, built from the latest progress messaging.
                     */
                    DebugLog.debug(LOG_TAG, "View change - Progress");
                    panelView.viewState = ViewState.PROGRESS;
                    // If the context has been collected, no new progress view is built and the
                    // existing progressView is shown as is.
                    final Context context = panelView.contextReference.get();

                    if (null != context) {
                        // Built from progressMessaging, the latest text stored by
                        // MESSAGE_APPLY_PROGRESS_MESSAGING, so text that arrived before this view
                        // existed is not lost.
                        panelView.progressView = HandsetData.create(context, panelView.progressMessaging, panelView.screenProfile);
                    }

                    panelView.useBlankBackground();
                    panelView.viewAnimator.removeAllViews();
                    // The blank background covers the swap; the dialog background is applied only
                    // once the animator is empty.
                    panelView.useDialogBackground();
                    panelView.viewAnimator.addView(panelView.progressView.getView());
                    // The page is switched to the two-button messaging type while it is detached,
                    // so it is ready if the panel is attached again.
                    panelView.panelWebView.loadUrl("javascript: setMessagingType(\"" + MessagingType.TwoButtonDialog + "\");");
                    break;
                case MESSAGE_APPLY_VIEW_CHANGE_PROCESS_INTERRUPTION_DIALOG:
                    DebugLog.debug(LOG_TAG, "View change - Panel dialog");
                    panelView.panelWebView.loadUrl("javascript: setMessagingType(\"" + MessagingType.TwoButtonDialog + "\");");
                    panelView.viewState = ViewState.PROGRESS_INTERRUPTION_DIALOG;
                    // The panel is re-attached at predictedInterruptionViewHeight through the
                    // common panel view-change case.
                    this.obtainMessage(MESSAGE_APPLY_VIEW_CHANGE_PANEL, panelView.screenProfile.createLayoutParams(ViewState.PROGRESS_INTERRUPTION_DIALOG)).sendToTarget();
                    break;
                case MESSAGE_APPLY_VIEW_CHANGE_NATIVE_DIALOG:

                    /*
                     * All interaction must be hidden during this view.
                     */
                    DebugLog.debug(LOG_TAG, "View change - Native Dialog");
                    // Everything is removed so the panel cannot be used while the native dialog is
                    // up; the dialog's only exit is its button, which posts
                    // MESSAGE_APPLY_VIEW_FINISH.
                    panelView.useBlankBackground();
                    panelView.viewAnimator.removeAllViews();
                    final AlertDialog dialogWrapper = (AlertDialog) message.obj;
                    dialogWrapper.show();
                    break;
                case MESSAGE_APPLY_VIEW_FINISH:
                    DebugLog.debug(LOG_TAG, "ViewChange - Finish");
                    // Cancels the loader task so it posts no further layout or web view messages
                    // after finishing.
                    panelView.loaderTask.cancel(true);
                    // These calls cover every message constant of this class, so no queued or
                    // delayed message (e.g. a pending unhide) runs after finish; messages posted
                    // later still arrive.
                    this.removeMessages(MESSAGE_LOCATION_PANELINNERLAYOUT_LOCATED);
                    this.removeMessages(MESSAGE_LOCATION_PANELWEBVIEW_LOCATED);
                    this.removeMessages(MESSAGE_SURFACE_URL_LOADED);
                    this.removeMessages(MESSAGE_INIT_ID_URL_LOCATED);
                    this.removeMessages(MESSAGE_INIT_READY);
                    this.removeMessages(MESSAGE_INIT_UNHIDE);
                    this.removeMessages(MESSAGE_SURFACE_URL_FAILED);
                    this.removeMessages(MESSAGE_SURFACE_USER_ACTION_BUY);
                    this.removeMessages(MESSAGE_SURFACE_USER_ACTION_WAIT);
                    this.removeMessages(MESSAGE_APPLY_VIEW_CHANGE_PANEL);
                    this.removeMessages(MESSAGE_APPLY_VIEW_CHANGE_PROGRESS);
                    this.removeMessages(MESSAGE_APPLY_VIEW_CHANGE_PROCESS_INTERRUPTION_DIALOG);
                    this.removeMessages(MESSAGE_APPLY_VIEW_CHANGE_NATIVE_DIALOG);
                    this.removeMessages(MESSAGE_APPLY_BOKU_MESSAGING);
                    this.removeMessages(MESSAGE_APPLY_PROGRESS_MESSAGING);
                    this.removeMessages(MESSAGE_APPLY_NATIVE_DIALOG);
                    this.removeMessages(MESSAGE_APPLY_PANEL_RESIZE);
                    this.removeMessages(MESSAGE_APPLY_RESIZE);
                    this.removeMessages(MESSAGE_APPLY_VIEW_FINISH);

                    /*
                     * Remove the views and release the web view.
                     */
                    panelView.useBlankBackground();
                    panelView.viewAnimator.removeAllViews();

                    // panelWebView is still null if finish arrives before
                    // MESSAGE_LOCATION_PANELWEBVIEW_LOCATED was handled.
                    if (null != panelView.panelWebView) {
                        panelView.panelWebView.destroy();
                    }

                    /*
                     * Update the listener and process final.
                     */
                    panelView.finish((TerminationReason) message.obj);

                    break;
                case MESSAGE_APPLY_BOKU_MESSAGING:

                    /*
                     * Exit iff final was previously received.
                     */
                    DebugLog.debug(LOG_TAG, "Apply Boku panel messaging.");
                    if (panelView.viewState == ViewState.FINAL) {
                        break;
                    }

                    /*
                     * Set the final state and send the data string to the web view.
                     */
                    final ViewState previousState = panelView.viewState;
                    // FINAL is set first, so any later init, unhide, native dialog or repeat of
                    // this case is ignored.
                    panelView.viewState = ViewState.FINAL;
                    final String dataString = (String) message.obj;
                    DebugLog.debug(LOG_TAG, "Applying panel messaging via JSON: " + dataString);
                    panelView.panelWebView.loadUrl("javascript: handleMessaging(" + dataString + ");");
                    // After an interruption dialog the layout is left as attached at the
                    // interruption height; from any other state it is re-attached at
                    // predictedFinalViewHeight.
                    if (previousState != ViewState.PROGRESS_INTERRUPTION_DIALOG) {
                        this.obtainMessage(MESSAGE_APPLY_VIEW_CHANGE_PANEL, panelView.screenProfile.createLayoutParams(ViewState.FINAL)).sendToTarget();
                    }
                    break;
                case MESSAGE_APPLY_PROGRESS_MESSAGING:

                    /*
                     * Update the progress view, if any, and keep the messaging for later progress views.
                     */
                    DebugLog.debug(LOG_TAG, "Apply progress messaging.");
                    final String messaging = (String) message.obj;
                    if (panelView.progressView != null) {
                        panelView.progressView.setMessage(messaging);
                    }

                    // Stored even when no progress view exists yet, so the next progress view
                    // change picks it up.
                    panelView.progressMessaging = messaging;
                    break;
                case MESSAGE_APPLY_NATIVE_DIALOG:

                    /*
                     * Exit iff final received previously.
                     */
                    DebugLog.debug(LOG_TAG, "Apply native dialog messaging.");
                    if (panelView.viewState == ViewState.FINAL) {
                        break;
                    }

                    /*
                     * Set the final state and generate the dialog to show the user, then show.
                     */
                    panelView.viewState = ViewState.FINAL;
                    // Setting FINAL and cancelling the loader stop any later init or final
                    // messaging from replacing the dialog.
                    panelView.loaderTask.cancel(true);

                    final DialogContent content = (DialogContent) message.obj;

                    final Context ctx = panelView.contextReference.get();

                    // Without a context no dialog can be built, so the else branch finishes
                    // directly with the same reason the dialog button would send.
                    if (ctx != null) {
                        /*
                         * Generate the AlertDialog.
                         */
                        final AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
                        dialog.setTitle(content.getTitle());
                        dialog.setIcon(android.R.drawable.ic_dialog_alert);
                        dialog.setMessage(content.getMessage());
                        // Not cancelable, so the back key cannot dismiss it; the positive button
                        // is the only way out.
                        dialog.setCancelable(false);

                        dialog.setPositiveButton(content.getButtonText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                // Posts through the outer handler (the anonymous listener has no
                                // handler of its own), so finish runs on the looper thread.
                                AnimatorMessageHandler.this.obtainMessage(MESSAGE_APPLY_VIEW_FINISH, TerminationReason.TRANSACTION_TERMINATION).sendToTarget();
                            }
                        });

                        // Only built here; it is shown by the native dialog view-change case,
                        // after the panel views are removed.
                        this.obtainMessage(MESSAGE_APPLY_VIEW_CHANGE_NATIVE_DIALOG, dialog.create()).sendToTarget();
                    } else {
                        /*
                         * Without a context, finish the transaction directly.
                         */
                        this.obtainMessage(MESSAGE_APPLY_VIEW_FINISH, TerminationReason.TRANSACTION_TERMINATION).sendToTarget();
                    }
                    break;
                case MESSAGE_APPLY_PANEL_RESIZE:
                    panelView.panelWebView.loadUrl("javascript: handleResizeRequest();");
                    break;
                case MESSAGE_APPLY_RESIZE:
                    // PanelResizer has already scaled these and kept both inside the profile's
                    // maximum view size.
                    PanelDimensions panelDimensions = (PanelDimensions)message.obj;
                    DebugLog.debug(LOG_TAG, "Executing panel resize to: " + panelDimensions.getWidth() + "x" + panelDimensions.getHeight());
                    panelView.resizePanel(panelDimensions.getWidth(), panelDimensions.getHeight());
                    break;

                default:
                    Log.w(LOG_TAG, "Unknown AnimatorHandler message: " + message.what);
            }

        } catch (final Exception e) {
            Log.d(LOG_TAG, "Uncaught Throwable", e);
            // The failure is passed on to the caller as message code 307 on its handler.
            this.paymentPanelHandler.obtainMessage(307).sendToTarget();
        }
    }

    /**
     * Logging tag.
     */
    private static final String LOG_TAG = "Boku View";

    /**
     * Animator handler messaging constants.
     */
    static final int MESSAGE_LOCATION_PANELINNERLAYOUT_LOCATED = 1;

    static final int MESSAGE_LOCATION_PANELWEBVIEW_LOCATED = 2;

    static final int MESSAGE_SURFACE_URL_LOADED = 4;

    static final int MESSAGE_INIT_ID_URL_LOCATED = 5;

    static final int MESSAGE_INIT_READY = 6;

    static final int MESSAGE_INIT_UNHIDE = 7;

    static final int MESSAGE_SURFACE_URL_FAILED = 8;

    static final int MESSAGE_SURFACE_USER_ACTION_BUY = 21;

    static final int MESSAGE_SURFACE_USER_ACTION_WAIT = 22;

    public static final int MESSAGE_APPLY_VIEW_CHANGE_PANEL = 31;

    public static final int MESSAGE_APPLY_VIEW_CHANGE_PROGRESS = 32;

    public static final int MESSAGE_APPLY_VIEW_CHANGE_PROCESS_INTERRUPTION_DIALOG = 33;

    public static final int MESSAGE_APPLY_VIEW_CHANGE_NATIVE_DIALOG = 34;

    public static final int MESSAGE_APPLY_BOKU_MESSAGING = 41;

    public static final int MESSAGE_APPLY_PROGRESS_MESSAGING = 42;

    public static final int MESSAGE_APPLY_NATIVE_DIALOG = 43;

    /**
     * Private, so only this handler posts it, after each panel view change.
     */
    private static final int MESSAGE_APPLY_PANEL_RESIZE = 44;

    public static final int MESSAGE_APPLY_RESIZE = 45;

    /**
     * message.obj carries the TerminationReason passed to the view's finish.
     */
    public static final int MESSAGE_APPLY_VIEW_FINISH = 50;

}
