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
	 * Nothing in this interface fixes an order between reset, refresh, show and hide; each
	 * implementation decides what those calls mean.
	 */
	public abstract void refresh();

	public abstract void reset();

	public abstract void hide();

	public abstract void setListener(TerminationReason listener);

	public abstract void show();

	public abstract boolean isReady();

	public abstract void updateViewStates(
			Map<String, RequestSigner> viewStates);

	public abstract void setViewStates(Map<String, RequestSigner> viewStates);

	public abstract boolean isPositionValid(int position);

	public abstract View getView();



}
