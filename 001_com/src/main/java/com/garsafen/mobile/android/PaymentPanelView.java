/*
 * Connects the shared panel view to PaymentPanelActivity: it starts the payment, finishes with a
 * resolved response, swaps the window background and reports load failures, each by posting codes
 * to the activity's handler or by setting its package-visible fields.
 */
package com.garsafen.mobile.android;

import android.os.Handler;
import android.util.DisplayMetrics;

import model.PanelConfig;

import com.garsafen.mobile.android.ui.TerminationReason;
import com.garsafen.mobile.android.ui.BasePanelView;

import logging.DebugLog;

import payment.http.OfflineModeTimer;

import xml.ResponseData;

import java.lang.ref.WeakReference;

final class PaymentPanelView extends BasePanelView
{
  private PaymentPanelActivity activity;
  
  PaymentPanelView(PaymentPanelActivity context, 
                  WeakReference contextReference, 
                  DisplayMetrics displayMetrics, 
                  PanelConfig messages,
                  String url, 
                  Handler handler)
  {
    super(contextReference, displayMetrics, messages, url, handler);
    activity = context;
  }

  /**
   * Online, code 103 starts the transaction thread; offline, a success response with code 0 and a
   * transaction ID are set at once and OfflineModeTimer runs, which finish() cancels if still
   * pending.
   */
  public final void startPayment()
  {
    if (!activity.transaction.isOfflineDemo())
    {
      activity.handler.obtainMessage(103).sendToTarget();
    }
    else
    { // truncated demo purchase (offline)
      activity.response = new ResponseData();
      activity.response.setResultCode(0);
      activity.response.setResultMsg("Success");
      activity.transaction.setTransactionId("1234567890");  // placeholder demo txId
      activity.demoTask = new OfflineModeTimer(this);
      activity.demoTask.start();
    }
  }

  
  /**
   * Every reason takes the default branch: FinishResolver decides from the reason whether the
   * current response is kept or replaced before the activity finishes.
   */
  public final void finish(TerminationReason reason)
  {
    switch (reason) {
      default:
        DebugLog.info("Acme Panel", "ViewHandler finished under condition: " + reason);
        FinishResolver resolver = new FinishResolver(activity.response);
        activity.response = resolver.resolveResponse(reason);
        activity.finish();
        break;
    }
  }

  /**
   * Both backgrounds are created once in onCreate and only swapped here.
   */
  public final void useBlankBackground()
  {
    activity.getWindow().setBackgroundDrawable(activity.blankBackground);
  }

  public final void useDialogBackground()
  {
    activity.getWindow().setBackgroundDrawable(activity.dialogBackground);
  }

  public final void reportLoadFailure()
  {
    // a panel that failed to load is reported as a network error
    activity.handler.obtainMessage(301).sendToTarget();
  }

}
