/*
 * Holds one page of JXActivity entries with Page, TotalPage and Total counters, each behind a
 * getter and setter that keep the value as given without cross-checking.
 */
package com.garlaria.knowtheschool_p.base_entity;

import java.util.List;

public class JXActivity_Page {
    private int Page;
    private int TotalPage;
    private int Total;
    /**
     * Null on a new instance until a list is assigned.
     */
    private List<JXActivity> Items;

    public int getPage() {
        return Page;
    }

    public void setPage(int page) {
        Page = page;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int totalPage) {
        TotalPage = totalPage;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public List<JXActivity> getItems() {
        return Items;
    }

    public void setItems(List<JXActivity> items) {
        Items = items;
    }
}
