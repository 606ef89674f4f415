/*
 * Holds one page of NewsDataPageItem entries plus the Page, TotalPage and Total numbers, stored
 * exactly as set with no consistency checks.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

public class NewsDataPage {

    private int Page;
    private int TotalPage;
    private int Total;
    private List<NewsDataPageItem> Items;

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

    public List<NewsDataPageItem> getItems() {
        return Items;
    }

    /**
     * Keeps the caller's list reference, so later changes to it show through getItems; it is null
     * until set.
     */
    public void setItems(List<NewsDataPageItem> items) {
        Items = items;
    }
}
