package com.garsafen.mobile.android;

import android.content.Intent;

/**
 * Builds the prepare request from the Intent's extras; created by name by the panel.
 */
public final class IntentHandlerProviderImpl implements IntentHandlerProvider
{
  public IntentHandlerProviderImpl()
  {
  }

  public final PrepareRequestBuilder getHandler(Intent intent)
  {
    return new PrepareRequestBuilder(intent);
  }
}
