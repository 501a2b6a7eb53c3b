package com.garsafen.mobile.android.ui;

/**
 * What the panel shows: the splash, the payment panel, the progress view, the panel's
 * interruption dialog or the final page.
 */
public enum ViewState {
    SPLASH,
    PAYMENT_PANEL,
    PROGRESS,
    PROGRESS_INTERRUPTION_DIALOG,
    FINAL
}
