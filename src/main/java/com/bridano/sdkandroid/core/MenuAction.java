package com.bridano.sdkandroid.core;

import java.io.Serializable;

/** An item of the campaign's own in the web view's overflow menu. */
public class MenuAction implements Serializable {

    private final String label, url;

    MenuAction(String label, String url) {
        this.label = label;
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
