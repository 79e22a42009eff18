/*
 * Two heritage lists in one reply. intangible groups items into named categories, and relic is a
 * flat list. DataBeanX and DataBeanXX are separate classes, and name appears at both the category
 * level and the item level.
 */
package com.alvaVan.cultism.bean;

import java.io.Serializable;
import java.util.List;

public class LegacyBean {
    private IntangibleBean intangible;
    private RelicBean relic;

    public IntangibleBean getIntangible() {
        return intangible;
    }

    public RelicBean getRelic() {
        return relic;
    }

    public static class IntangibleBean {
        private List<DataBeanX> data;

        public List<DataBeanX> getData() {
            return data;
        }

        /**
         * Categories and their items are Serializable, but relic entries are not.
         */
        public static class DataBeanX implements Serializable {
            private String name;
            private List<DataBean> data;

            public String getName() {
                return name;
            }

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean implements Serializable {
                private String name;
                /**
                 * Item text is read through getHerDescription.
                 */
                private String herDescription;
                private String photoUrl;

                public String getName() {
                    return name;
                }

                public String getHerDescription() {
                    return herDescription;
                }

                public String getPhotoUrl() {
                    return photoUrl;
                }
            }
        }
    }

    public static class RelicBean {
        private List<DataBeanXX> data;

        public List<DataBeanXX> getData() {
            return data;
        }

        public static class DataBeanXX {
            /**
             * A long id that reads 0 when the key is absent.
             */
            private long id;
            private String name;
            private String photoUrl;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }
        }
    }
}
