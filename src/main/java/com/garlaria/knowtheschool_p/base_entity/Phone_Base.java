/*
 * Holds a reply as a result code, a message and an AppendDataBean with Page, TotalPage and
 * TotalCount ints plus a list of Phone items.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.Phone;

import java.util.List;

/**
 * Reply of the call record list: one page of Phone entries.
 */
public class Phone_Base {

    private int ResultType;
    private String Message;
    private AppendDataBean AppendData;

    public int getResultType() {
        return ResultType;
    }

    public void setResultType(int ResultType) {
        this.ResultType = ResultType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public AppendDataBean getAppendData() {
        return AppendData;
    }

    public void setAppendData(AppendDataBean AppendData) {
        this.AppendData = AppendData;
    }

    public static class AppendDataBean {

        /**
         * The ints default to 0 and Items to null until set; nothing checks that Page lies within
         * TotalPage or that the size of Items fits TotalCount, so paging code must guard these
         * itself.
         */
        private int Page;
        private int TotalPage;
        private int TotalCount;
        private List<Phone> Items;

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

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        public List<Phone> getItems() {
            return Items;
        }

        /**
         * Stores the given list, not a copy, so changes the caller makes to it later show through
         * getItems.
         */
        public void setItems(List<Phone> Items) {
            this.Items = Items;
        }
    }
}
