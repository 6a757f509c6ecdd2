/*
 * Callbacks a page list sends as it starts, finishes or fails to load a page.
 */
package com.kwad.sdk.lib.pagelist;

public interface PageListObserver {
    void onStartLoading(boolean firstPage, boolean isCache);

    void onFinishLoading(boolean firstPage, boolean isCache);

    void onError(boolean firstPage, int errorCode, String errorMessage);
}
