/*
 * Does nothing on every page list callback, so a subclass overrides only the events it needs.
 */
package com.kwad.sdk.lib.pagelist;

public class SimplePageListObserver implements PageListObserver {
    @Override
    public void onStartLoading(boolean firstPage, boolean isCache) {
    }

    @Override
    public void onFinishLoading(boolean firstPage, boolean isCache) {
    }

    @Override
    public void onError(boolean firstPage, int errorCode, String errorMessage) {
    }
}
