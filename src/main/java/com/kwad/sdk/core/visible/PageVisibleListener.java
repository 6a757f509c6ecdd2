/*
 * Receives PageContext's visibility changes, one call per actual change.
 */
package com.kwad.sdk.core.visible;

public interface PageVisibleListener {
    void onPageVisible();

    void onPageInvisible();
}
