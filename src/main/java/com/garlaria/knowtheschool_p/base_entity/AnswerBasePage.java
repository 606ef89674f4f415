/*
 * Holds one page of AnswersItems plus three counters named Total, TotalPage and Page. The setters
 * store values as given and do not check that the counters agree with each other or with the list
 * size.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.AnswersItems;

import java.util.List;

public class AnswerBasePage {
    private int Total;
    private int TotalPage;
    private int Page;
    private List<AnswersItems> Items;

    public List<AnswersItems> getItems() {
        return Items;
    }

    public void setItems(List<AnswersItems> items) {
        Items = items;
    }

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
}
