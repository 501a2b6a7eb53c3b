/*
 * Installed as the process-wide default exception handler: logs any uncaught throwable and posts
 * 307 to the panel's handler, which shows the error dialog; with no handler it only logs.
 */
package com.garsafen.mobile.android;

import android.os.Handler;
import android.util.Log;

public final class UncaughtHandler implements Thread.UncaughtExceptionHandler
{
  private Handler handler;
  
  public UncaughtHandler(Handler handler)
  {
    this.handler = handler;
  }

  public final void uncaughtException(Thread thread, Throwable ex)
  {
    Log.d("Acme Uncaught Exception", "Uncaught Throwable", ex);
    if (handler != null)
    {
      handler.obtainMessage(307).sendToTarget();
    }
    else 
    {
      Log.e("Acme Uncaught Exception", "No Handler Exists");
    }
  }
}
