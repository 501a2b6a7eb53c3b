/*
 * Holds the three texts of a native dialog. ClientMessenger fills it from the DIALOG_HEADER,
 * DIALOG_BODY and DIALOG_BUTTON1 entries of a message map and posts it to the view animator as
 * message 43.
 */
package com.garsafen.mobile.android.ui;

/**
 * Title, message and button text of a native dialog.
 */
public final class DialogContent {

    private String title;
    private String message;
    private String buttonText;

    /**
     * Any argument may be null: ClientMessenger passes null for a key missing from the map, such
     * as a dialog sent without a header.
     */
    public DialogContent(String title, String message, String buttonText) {
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonText() {
        return buttonText;
    }
}
