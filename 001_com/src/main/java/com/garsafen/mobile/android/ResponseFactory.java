/*
 * Builds the error responses the panel returns. Static templates hold each result code and
 * message, and each factory method makes a new ResponseData from a template plus the matching
 * messages from the given PanelConfig. When the PanelConfig is null, one for the default locale is
 * created, so the factories still work when an error occurs in onCreate before the panel's
 * messages are set up, as on the 307 error-dialog path.
 */
package com.garsafen.mobile.android;

import model.PanelConfig;

import xml.ResponseData;

import java.util.Locale;
import java.util.Map;

public final class ResponseFactory
{
  private static final ResponseData userTerminatedPreOptIn;
  private static final ResponseData userTerminatedPostOptIn;
  private static final ResponseData networkErrorResponse;
  private static final ResponseData simErrorResponse;
  private static final ResponseData invalidSignatureResponse;
  private static final ResponseData internalErrorResponse;

  /**
   * The templates are built once when the class loads and are never returned directly; every
   * factory call returns a newly created ResponseData.
   */
  static
  {
    userTerminatedPreOptIn = new ResponseData();
    userTerminatedPreOptIn.setResultCode(302);
    userTerminatedPreOptIn.setResultMsg("user terminated before opt in");

    userTerminatedPostOptIn = new ResponseData();
    userTerminatedPostOptIn.setResultCode(301);
    userTerminatedPostOptIn.setResultMsg("user terminated after opt in");

    networkErrorResponse = new ResponseData();
    networkErrorResponse.setResultCode(303);
    networkErrorResponse.setResultMsg("User received a network error at some point during the transaction");

    simErrorResponse = new ResponseData();
    simErrorResponse.setResultCode(304);
    simErrorResponse.setResultMsg("There was a problem reading the SIM card on the device.");

    invalidSignatureResponse = new ResponseData();
    invalidSignatureResponse.setResultCode(28);
    invalidSignatureResponse.setResultMsg("invalid signature");
    
    // general failure response
    internalErrorResponse = new ResponseData();
    internalErrorResponse.setResultCode(35);
    internalErrorResponse.setResultMsg("internal error");
  }

  /**
   * Each call returns a new object, so a caller changing it affects neither other callers nor the
   * template object.
   */
  public static ResponseData networkErrorResponseFor(PanelConfig messages)
  {
    Map errorMessages = null;
    if (messages == null)
    {
      PanelConfig defaultMessages = new PanelConfig(Locale.getDefault());
      errorMessages = defaultMessages.getNetworkErrorMessages();
    }
    else 
    {
      errorMessages = messages.getNetworkErrorMessages();
    }
    ResponseData networkError = new ResponseData();
    networkError.setResponse(networkErrorResponse);
    networkError.addMessages(errorMessages);
    return networkError;
  }

  public static ResponseData simErrorResponseFor(PanelConfig messages)
  {
    Map errorMessages = null;
    if (messages == null)
    {
      PanelConfig defaultMessages = new PanelConfig(Locale.getDefault());
      errorMessages = defaultMessages.getSimErrorMessages();
    }
    else 
    {
      errorMessages = messages.getSimErrorMessages();
    }
    ResponseData simError = new ResponseData();
    simError.setResponse(simErrorResponse);
    simError.addMessages(errorMessages);
    return simError;
  }

  public static ResponseData internalErrorResponseFor(PanelConfig messages)
  {
    Map errorMessages = null;
    if (messages == null)
    {
      PanelConfig defaultMessages = new PanelConfig(Locale.getDefault());
      errorMessages = defaultMessages.getInternalErrorMessages();
    }
    else 
    {
      errorMessages = messages.getInternalErrorMessages();
    }
    ResponseData internalError = new ResponseData();
    internalError.setResponse(internalErrorResponse);
    internalError.addMessages(errorMessages);
    return internalError;
  }
  
  /**
   * Unlike the other factories, this pairs its own code, 28, with the internal-error messages
   * rather than messages of its own.
   */
  public static ResponseData invalidSignatureResponseFor(PanelConfig messages)
  {
    PanelConfig defaultMessages = (messages != null) ? messages : new PanelConfig(Locale.getDefault());
    Map signError = defaultMessages.getInternalErrorMessages();
    ResponseData response = new ResponseData();
    response.setResponse(invalidSignatureResponse);
    response.addMessages(signError);
    return response;
  }
}
