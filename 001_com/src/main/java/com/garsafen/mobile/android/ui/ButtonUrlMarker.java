package com.garsafen.mobile.android.ui;

/**
 * The panel page's buttons navigate to urls carrying one of these markers.
 */
public enum ButtonUrlMarker {
    BUY("/panel-action/buy"),
    CANCEL("/panel-action/cancel"),
    OK("/panel-action/ok"),
    BACK("/panel-action/back"),
    WAIT("/panel-action/wait");

    private String marker;

    ButtonUrlMarker(String marker) {
        this.marker = marker;
    }

    public String getMarker() {
        return marker;
    }
}
