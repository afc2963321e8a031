/*
 * Holds one page of an institution's courses as a list of read-only ListBean entries; classType
 * tells a caller which of the two price fields to show.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 机构的课程（分页）；classType 为 1 时是普通课程，否则是拼团课程。
 */
public class InstitutionClassBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        // Returns the stored list, which may be null.
        return list;
    }

    public static class ListBean {
        private int id;
        private String name;
        private String headPicture;
        private int classType;
        /**
         * Text, while groupbookingPrice is a double, so the two prices need different formatting.
         */
        private String price;
        private double groupbookingPrice;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHeadPicture() {
            return headPicture;
        }

        public int getClassType() {
            return classType;
        }

        public String getPrice() {
            return price;
        }

        public double getGroupbookingPrice() {
            // Stays 0.0 when absent, so for a course that is not group-buy this reads as zero
            // rather than missing.
            return groupbookingPrice;
        }
    }
}
