package com.garsafen.mobile.api;

/**
 * Result codes the library reports itself.
 */
public enum Result {
	InvalidResponseSignature(28);

	private int code;

	Result(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
