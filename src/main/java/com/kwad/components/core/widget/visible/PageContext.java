package com.kwad.components.core.widget.visible;

import com.kwad.sdk.core.visible.PageVisibleListener;

import java.util.ArrayList;
import java.util.List;

/** A content page's state: whether it shows now, and its dark mode; tells listeners each change. */
public class PageContext {
    private final boolean darkMode;
    private boolean pageVisible;
    private final List<PageVisibleListener> listeners = new ArrayList<>();

    public PageContext(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public boolean isPageVisible() {
        return pageVisible;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    /** Called by the page's host when it comes on screen or leaves it. */
    public void setPageVisible(boolean visible) {
        if (visible == pageVisible) {
            return;
        }
        pageVisible = visible;
        for (PageVisibleListener listener : new ArrayList<>(listeners)) {
            if (visible) {
                listener.onPageVisible();
            } else {
                listener.onPageInvisible();
            }
        }
    }

    public void addPageVisibleListener(PageVisibleListener listener) {
        listeners.add(listener);
    }

    public void removePageVisibleListener(PageVisibleListener listener) {
        listeners.remove(listener);
    }
}
