/*
 * Has the same paging shape as NewsDataPage but with ParentGetListList entries; Page, TotalPage
 * and Total are stored as given and never checked against each other or against the list size.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

public class ParentGetList {

    private int Page;
    private int TotalPage;
    private int Total;
    private List<ParentGetListList> Items;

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

    public List<ParentGetListList> getItems() {
        return Items;
    }

    /**
     * Keeps the passed list itself, not a copy.
     */
    public void setItems(List<ParentGetListList> items) {
        Items = items;
    }
}
