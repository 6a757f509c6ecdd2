package com.kwad.sdk.lib.widget.recycler;

import com.kwad.sdk.lib.pagelist.PageList;

import java.util.List;

/** The items of a page list, as a list view shows them; VH is the type of an item's view. */
public class RecyclerAdapter<MODEL, VH> {
    private final PageList<?, MODEL> pageList;

    public RecyclerAdapter(PageList<?, MODEL> pageList) {
        this.pageList = pageList;
    }

    public List<MODEL> getList() {
        return pageList.getItems();
    }

    public boolean isEmpty() {
        return pageList.getItems().isEmpty();
    }
}
