/*
 * Holds one page of a paged list: Page, TotalPage, Total and that page's JXNewsList Items.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

public class JXNewsGetList{

    /**
     * Page, TotalPage and Total are stored as given; nothing here checks that Page is within
     * 1..TotalPage or that Items.size() fits Total.
     */
    private int Page;
    private int TotalPage;
    private int Total;
    private List<JXNewsList> Items;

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

    public List<JXNewsList> getItems() {
        return Items;
    }

    public void setItems(List<JXNewsList> Items) {
        this.Items = Items;
    }
}
