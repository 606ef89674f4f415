/*
 * Models a result wrapper with an int ResultType, a Message and a list of AppendDataBean entries.
 * Each entry holds Sname, Icon, Infos, Sort, flag ints, Urls, an InfosDescBean detail block and a
 * list of ItemsBean children. ItemsBean repeats the entry fields with its own detail type
 * InfosDescBeanX, but its own Items list is untyped, so the typed tree ends two levels down. Every
 * method only reads or writes one field, nothing is validated, and unset fields keep Java's
 * defaults of 0 and null.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;
import java.util.List;

public class HasApp_Base02 {

    /**
     * Kept as a raw int with no range check; an unset value reads as 0, so a caller cannot tell 0
     * from a missing value.
     */
    private int ResultType;
    private String Message;
    /**
     * Null until setAppendData is called, so callers must null-check before iterating; an empty
     * list and a missing list are different states here.
     */
    private List<AppendDataBean> AppendData;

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

    public List<AppendDataBean> getAppendData() {
        return AppendData;
    }

    public void setAppendData(List<AppendDataBean> AppendData) {
        this.AppendData = AppendData;
    }

    /**
     * Top level of the entry tree; its Items hold children typed as ItemsBean, whose fields mirror
     * this class.
     */
    public static class AppendDataBean {

        private int Id;
        private int Pid;
        /**
         * Sname, Icon, Infos and Urls are free Strings that stay null until set; nothing trims or
         * checks them.
         */
        private String Sname;
        private String Icon;
        private String Infos;
        /**
         * Sort is only stored; nothing in this class orders AppendData or Items by it.
         */
        private int Sort;
        /**
         * IsDel and IsOpen are ints, not booleans, so callers compare them against numbers; no
         * allowed values are enforced.
         */
        private int IsDel;
        private int UserTypeId;
        private String Urls;
        /**
         * Detail block of type InfosDescBean; the child level uses the separately declared
         * InfosDescBeanX with the same fields.
         */
        private InfosDescBean InfosDesc;
        private int IsOpen;
        /**
         * Typed children of this entry; null when unset.
         */
        private List<ItemsBean> Items;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getPid() {
            return Pid;
        }

        public void setPid(int Pid) {
            this.Pid = Pid;
        }

        public String getSname() {
            return Sname;
        }

        public void setSname(String Sname) {
            this.Sname = Sname;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        public String getInfos() {
            return Infos;
        }

        public void setInfos(String Infos) {
            this.Infos = Infos;
        }

        public int getSort() {
            return Sort;
        }

        public void setSort(int Sort) {
            this.Sort = Sort;
        }

        public int getIsDel() {
            return IsDel;
        }

        public void setIsDel(int IsDel) {
            this.IsDel = IsDel;
        }

        public int getUserTypeId() {
            return UserTypeId;
        }

        public void setUserTypeId(int UserTypeId) {
            this.UserTypeId = UserTypeId;
        }

        public String getUrls() {
            return Urls;
        }

        public void setUrls(String Urls) {
            this.Urls = Urls;
        }

        public InfosDescBean getInfosDesc() {
            return InfosDesc;
        }

        public void setInfosDesc(InfosDescBean InfosDesc) {
            this.InfosDesc = InfosDesc;
        }

        public int getIsOpen() {
            return IsOpen;
        }

        public void setIsOpen(int IsOpen) {
            this.IsOpen = IsOpen;
        }

        public List<ItemsBean> getItems() {
            return Items;
        }

        public void setItems(List<ItemsBean> Items) {
            this.Items = Items;
        }

        /**
         * Second level of the tree: same fields as AppendDataBean, except that InfosDesc uses
         * InfosDescBeanX and Items is untyped.
         */
        public static class ItemsBean {

            private int Id;
            private int Pid;
            private String Sname;
            private String Icon;
            private String Infos;
            private int Sort;
            private int IsDel;
            private int UserTypeId;
            private String Urls;
            private InfosDescBeanX InfosDesc;
            private int IsOpen;
            /**
             * Declared as List<?>, so elements come back as Object and must be cast by the caller;
             * no deeper typed level exists here.
             */
            private List<?> Items;

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public int getPid() {
                return Pid;
            }

            public void setPid(int Pid) {
                this.Pid = Pid;
            }

            public String getSname() {
                return Sname;
            }

            public void setSname(String Sname) {
                this.Sname = Sname;
            }

            public String getIcon() {
                return Icon;
            }

            public void setIcon(String Icon) {
                this.Icon = Icon;
            }

            public String getInfos() {
                return Infos;
            }

            public void setInfos(String Infos) {
                this.Infos = Infos;
            }

            public int getSort() {
                return Sort;
            }

            public void setSort(int Sort) {
                this.Sort = Sort;
            }

            public int getIsDel() {
                return IsDel;
            }

            public void setIsDel(int IsDel) {
                this.IsDel = IsDel;
            }

            public int getUserTypeId() {
                return UserTypeId;
            }

            public void setUserTypeId(int UserTypeId) {
                this.UserTypeId = UserTypeId;
            }

            public String getUrls() {
                return Urls;
            }

            public void setUrls(String Urls) {
                this.Urls = Urls;
            }

            public InfosDescBeanX getInfosDesc() {
                return InfosDesc;
            }

            public void setInfosDesc(InfosDescBeanX InfosDesc) {
                this.InfosDesc = InfosDesc;
            }

            public int getIsOpen() {
                return IsOpen;
            }

            public void setIsOpen(int IsOpen) {
                this.IsOpen = IsOpen;
            }

            public List<?> getItems() {
                return Items;
            }

            public void setItems(List<?> Items) {
                this.Items = Items;
            }


            /**
             * Has the same six String fields as InfosDescBean; of the two, only this class
             * implements Serializable, and since all its fields are Strings an instance can go
             * through Java serialization whole.
             */
            public static class InfosDescBeanX implements Serializable{

                private String Icon;
                private String Title;
                private String Complete;
                /**
                 * Price is held as text, so any arithmetic needs the caller to parse it; no format
                 * is checked.
                 */
                private String Price;
                private String Introduce;
                private String Urls;

                public String getIcon() {
                    return Icon;
                }

                public void setIcon(String Icon) {
                    this.Icon = Icon;
                }

                public String getTitle() {
                    return Title;
                }

                public void setTitle(String Title) {
                    this.Title = Title;
                }

                public String getComplete() {
                    return Complete;
                }

                public void setComplete(String Complete) {
                    this.Complete = Complete;
                }

                public String getPrice() {
                    return Price;
                }

                public void setPrice(String Price) {
                    this.Price = Price;
                }

                public String getIntroduce() {
                    return Introduce;
                }

                public void setIntroduce(String Introduce) {
                    this.Introduce = Introduce;
                }

                public String getUrls() {
                    return Urls;
                }

                public void setUrls(String Urls) {
                    this.Urls = Urls;
                }
            }
        }



        /**
         * Detail block for top-level entries, with the same fields as InfosDescBeanX but without
         * implementing Serializable.
         */
        public static class InfosDescBean {

            private String Icon;
            private String Title;
            private String Complete;
            private String Price;
            private String Introduce;
            /**
             * This Urls is separate from the entry's own Urls field; the two are set independently
             * and nothing keeps them equal.
             */
            private String Urls;

            public String getIcon() {
                return Icon;
            }

            public void setIcon(String Icon) {
                this.Icon = Icon;
            }

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getComplete() {
                return Complete;
            }

            public void setComplete(String Complete) {
                this.Complete = Complete;
            }

            public String getPrice() {
                return Price;
            }

            public void setPrice(String Price) {
                this.Price = Price;
            }

            public String getIntroduce() {
                return Introduce;
            }

            public void setIntroduce(String Introduce) {
                this.Introduce = Introduce;
            }

            public String getUrls() {
                return Urls;
            }

            public void setUrls(String Urls) {
                this.Urls = Urls;
            }
        }
    }
}
