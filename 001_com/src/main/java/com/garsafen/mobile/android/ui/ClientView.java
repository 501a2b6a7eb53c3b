package com.garsafen.mobile.android.ui;

import android.view.View;

import java.util.Map;

import request.RequestSigner;

/**
 * Interface implemented by classes that provide client-specific views.
 *
 */
public interface ClientView {

	/**
	 * Nothing in this interface fixes an order between useDialogBackground, reportLoadFailure, startPayment and useBlankBackground; each
	 * implementation decides what those calls mean.
	 */
	public abstract void reportLoadFailure();

	public abstract void useDialogBackground();

	public abstract void useBlankBackground();

	public abstract void finish(TerminationReason reason);

	public abstract void startPayment();

	public abstract boolean isStarting();

	public abstract void updateMessages(
			Map<String, RequestSigner> viewStates);

	public abstract void setMessages(Map<String, RequestSigner> messages);

	public abstract boolean isKeyPassedOn(int keyCode);

	public abstract View getView();



}
