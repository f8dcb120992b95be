package com.bridano.sdkandroid.core;

import java.util.UUID;

/** The current ad session's id; a session ends when an ad starts playing. */
public class AdSession {

    private static final AdSession instance = new AdSession();
    private String id = UUID.randomUUID().toString();

    public static AdSession getInstance() {
        return instance;
    }

    public String getId() {
        return id;
    }

    public void end() {
        id = UUID.randomUUID().toString();
    }
}
