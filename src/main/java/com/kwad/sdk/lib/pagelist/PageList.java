/*
 * Subclasses supply requestPage, getPageItems and hasMoreAfter. The base keeps the collected
 * items, the next page index and the more flag. Loads run synchronously on the calling thread, so
 * observers hear start and then finish or error before load returns.
 */
package com.kwad.sdk.lib.pagelist;

import java.util.ArrayList;
import java.util.List;

/**
 * A list loaded page by page. refresh() loads the first page again, load() the next one; each load
 * tells the observers its start, then its finish or its error.
 */
public abstract class PageList<PAGE, MODEL> {
    private final List<PageListObserver> observers = new ArrayList<>();
    private final List<MODEL> items = new ArrayList<>();
    private PAGE latestResponse;
    private boolean hasMore = true;
    /**
     * Index of the page the next non-first load asks for. It equals the number of pages loaded
     * since the last first-page load.
     */
    private int nextPage;

    /** A failed page request, with its error code. */
    public static class LoadError extends Exception {
        public final int errorCode;

        public LoadError(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }
    }

    protected abstract PAGE requestPage(int pageIndex) throws LoadError;

    protected abstract List<MODEL> getPageItems(PAGE page);

    protected abstract boolean hasMoreAfter(PAGE page);

    public void refresh() {
        load(true);
    }

    public void load() {
        if (hasMore) {
            // With no items yet the load counts as a first page, so an empty list restarts at page
            // 0.
            load(items.isEmpty());
        }
    }

    private void load(boolean firstPage) {
        // Observers are iterated over a copy, so a callback can register or unregister without a
        // ConcurrentModificationException.
        for (PageListObserver observer : new ArrayList<>(observers)) {
            observer.onStartLoading(firstPage, false);
        }
        try {
            // After pages 0 and 1 have loaded, nextPage is 2 and load requests page 2. refresh
            // requests page 0, clears the list and leaves nextPage at 1.
            PAGE page = requestPage(firstPage ? 0 : nextPage);
            // Items are cleared only after the request succeeds, so a failed refresh keeps the old
            // list.
            if (firstPage) {
                items.clear();
                nextPage = 0;
            }
            items.addAll(getPageItems(page));
            nextPage++;
            hasMore = hasMoreAfter(page);
            latestResponse = page;
        } catch (LoadError e) {
            // On error, items, nextPage and hasMore are unchanged, so a later load retries the
            // same page.
            for (PageListObserver observer : new ArrayList<>(observers)) {
                observer.onError(firstPage, e.errorCode, e.getMessage());
            }
            return;
        }
        for (PageListObserver observer : new ArrayList<>(observers)) {
            observer.onFinishLoading(firstPage, false);
        }
    }

    public List<MODEL> getItems() {
        return items;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public PAGE getLatestResponse() {
        return latestResponse;
    }

    public void registerObserver(PageListObserver observer) {
        observers.add(observer);
    }

    public void unregisterObserver(PageListObserver observer) {
        observers.remove(observer);
    }
}
