package com.garsafen.mobile.android.ui;

/**
 * Messaging layouts of the panel page, named as its setMessagingType script function takes them.
 */
public enum MessagingType {
    TwoButtonDialog
}
