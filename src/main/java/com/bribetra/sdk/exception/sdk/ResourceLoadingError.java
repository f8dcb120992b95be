/*
 * Reported when one of the ads' images fails to download.
 */
package com.bribetra.sdk.exception.sdk;

public class ResourceLoadingError extends SdkError {

    public ResourceLoadingError() {
        super("An image of the ads failed to download");
    }
}
