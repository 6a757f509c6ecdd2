package com.kwad.sdk.lib.widget.recycler;

import android.view.View;
import android.view.ViewGroup;

/** Holds a list's footer views in the container shown below its items. */
public class HeaderFooterAdapter {
    private final ViewGroup footerContainer;

    public HeaderFooterAdapter(ViewGroup footerContainer) {
        this.footerContainer = footerContainer;
    }

    public boolean containsFooterView(View view) {
        return view.getParent() == footerContainer;
    }

    public void addFooterView(View view) {
        footerContainer.addView(view);
    }
}
