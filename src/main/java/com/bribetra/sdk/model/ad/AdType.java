/*
 * The ad kinds the SDK knows; NATIVE is the only one.
 */
package com.bribetra.sdk.model.ad;

public enum AdType {
    NATIVE
}
