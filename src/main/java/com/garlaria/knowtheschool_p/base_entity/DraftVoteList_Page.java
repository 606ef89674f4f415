/*
 * Holds one page of DraftVoteList entries with Page, TotalPage and Total counters. The setters
 * assign through this because each parameter has the same capitalized name as its field.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.DraftVoteList;

import java.util.List;

public class DraftVoteList_Page {
    private int Page;
    private int TotalPage;
    private int Total;
    /**
     * Null on a new instance. The setter keeps the caller's list reference, so later edits to that
     * list show through getItems.
     */
    private List<DraftVoteList> Items;

    public int getPage() {
        return Page;
    }

    public void setPage(int Page) {
        this.Page = Page;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int TotalPage) {
        this.TotalPage = TotalPage;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public List<DraftVoteList> getItems() {
        return Items;
    }

    public void setItems(List<DraftVoteList> Items) {
        this.Items = Items;
    }
}
