/*
 * Wraps one page of notice results: the page number, the total page count, the total item count
 * and that page's notices. The three counters and the list are set separately, and nothing here
 * checks that Items matches Page or Total.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

/**
 * Description:家长我教的班级 ->班级列表->通知Model
 */
public class ClassNotice {

    //页码
    private int Page;

    //总页数
    private int TotalPage;

    //总条数
    private int Total;

    private List<ClassNoticeList> Items;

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

    public List<ClassNoticeList> getItems() {
        return Items;
    }

    public void setItems(List<ClassNoticeList> items) {
        Items = items;
    }
}
