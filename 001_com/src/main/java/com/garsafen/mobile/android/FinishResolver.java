/*
 * Chooses the response returned when the panel finishes: a transaction termination or an
 * unrecognised reason keeps the response passed to the constructor, possibly null, while a user
 * termination before or after opt-in gets a new response with result code 302 or 301.
 */
package com.garsafen.mobile.android;

import com.garsafen.mobile.android.ui.TerminationReason;

import logging.DebugLog;

import xml.ResponseData;

public final class FinishResolver
{
  private ResponseData response;

  public FinishResolver(ResponseData activityResponse)
  {
    response = activityResponse;
  }

  public final ResponseData resolveResponse(TerminationReason reason)
  {
    ResponseData response = new ResponseData();

    switch (reason)
    {
      case TRANSACTION_TERMINATION:
        response = this.response;
        break;
      case USER_TERMINATION_PRE_OPTIN:
        response.setResultCode(302);
        response.setResultMsg("user terminated before opting in");
        break;
      case USER_TERMINATION_POST_OPTIN:
        response.setResultCode(301);
        response.setResultMsg("user terminated after opting in");
        break;
      default:
        DebugLog.info("Back Handler", "Unknown Finish Condition - " + reason);
        response = this.response;
        break;
    }
    return response;
  }
}
