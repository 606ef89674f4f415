/*
 * Models a three-level diary-list reply: the outer object carries a result code and message,
 * AppendDataBean carries paging numbers and the page's entries, and ItemsBean describes one entry
 * with its text style, date parts, images and labels. Only ItemsBean and its LabelListBean
 * implement Serializable; the page and reply wrappers do not. All classes are static nested beans
 * with plain accessors and no logic.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the diary list: one page of entries.
 */
public class Note {

    private int ResultType;
    private String Message;
    /**
     * A single object, not a list: one page of entries per reply.
     */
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
         * Page, TotalPage and Total are independent ints; nothing here checks that Page lies
         * within TotalPage or that the size of Items fits Total.
         */
        private int Page;
        private int TotalPage;
        private int Total;
        /**
         * Entries of this page only; null until set, so callers must guard it before iterating.
         */
        private List<ItemsBean> Items;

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

        public List<ItemsBean> getItems() {
            return Items;
        }

        public void setItems(List<ItemsBean> Items) {
            this.Items = Items;
        }

        public static class ItemsBean implements Serializable {

            private String Infos;
            /**
             * A float, unlike the other style fields, which are strings; no unit or range is
             * enforced here.
             */
            private float FontSize;
            /**
             * Stored as text; it is not parsed into a color value in this class.
             */
            private String Color;
            private String BackGroundImage;
            private String WeatherUrl;
            /**
             * Year, Month and Day are separate strings while DayOfWeek is an int; nothing keeps
             * them consistent with each other or with CreateTime.
             */
            private String Year;
            private String Month;
            private String Day;
            private int DayOfWeek;
            private String CreateTime;
            /**
             * ImageList holds plain strings while LabelList holds LabelListBean objects; either
             * may be null when absent.
             */
            private List<String> ImageList;
            private List<LabelListBean> LabelList;

            public String getInfos() {
                return Infos;
            }

            public void setInfos(String Infos) {
                this.Infos = Infos;
            }

            public float getFontSize() {
                return FontSize;
            }

            public void setFontSize(float FontSize) {
                this.FontSize = FontSize;
            }

            public String getColor() {
                return Color;
            }

            public void setColor(String Color) {
                this.Color = Color;
            }

            public String getBackGroundImage() {
                return BackGroundImage;
            }

            public void setBackGroundImage(String BackGroundImage) {
                this.BackGroundImage = BackGroundImage;
            }

            public String getWeatherUrl() {
                return WeatherUrl;
            }

            public void setWeatherUrl(String WeatherUrl) {
                this.WeatherUrl = WeatherUrl;
            }

            public String getYear() {
                return Year;
            }

            public void setYear(String Year) {
                this.Year = Year;
            }

            public String getMonth() {
                return Month;
            }

            public void setMonth(String Month) {
                this.Month = Month;
            }

            public String getDay() {
                return Day;
            }

            public void setDay(String Day) {
                this.Day = Day;
            }

            public int getDayOfWeek() {
                return DayOfWeek;
            }

            public void setDayOfWeek(int DayOfWeek) {
                this.DayOfWeek = DayOfWeek;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public List<String> getImageList() {
                return ImageList;
            }

            public void setImageList(List<String> ImageList) {
                this.ImageList = ImageList;
            }

            public List<LabelListBean> getLabelList() {
                return LabelList;
            }

            public void setLabelList(List<LabelListBean> LabelList) {
                this.LabelList = LabelList;
            }

            /**
             * Wraps one label text; it too is Serializable, as an entry's LabelList holds these.
             */
            public static class LabelListBean implements Serializable {

                private String LabelInfos;

                public String getLabelInfos() {
                    return LabelInfos;
                }

                public void setLabelInfos(String LabelInfos) {
                    this.LabelInfos = LabelInfos;
                }
            }
        }
    }
}
