package com.garsafen.mobile.api;

/**
 * State of a transaction as the verification poll reports it, named as the server sends it.
 */
public enum ClientState {
	NOTSTARTED,
	INPROGRESS,
	SUCCESS,
	Timeout
}
