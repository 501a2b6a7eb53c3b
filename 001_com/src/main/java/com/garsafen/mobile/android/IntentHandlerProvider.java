package com.garsafen.mobile.android;

import android.content.Intent;

/**
 * Gives the panel the request builder for the Intent that started it.
 */
public interface IntentHandlerProvider
{
  public PrepareRequestBuilder getHandler(Intent intent);
}
