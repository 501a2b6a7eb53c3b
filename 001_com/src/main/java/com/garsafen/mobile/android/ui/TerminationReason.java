package com.garsafen.mobile.android.ui;

/**
 * Why the panel ended: the transaction ran to its end, or the user left before or after opting in.
 */
public enum TerminationReason {
    TRANSACTION_TERMINATION,
    USER_TERMINATION_PRE_OPTIN,
    USER_TERMINATION_POST_OPTIN
}
