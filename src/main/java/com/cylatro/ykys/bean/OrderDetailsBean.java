/*
 * Holds a group-buy course's deposit and a nested CourseInfoBean with name, description, pictures,
 * two prices, group size and end time. All fields are read-only and assigned nowhere in the class,
 * so a missing courseInfo is null and must be checked before it is read.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 拼团课程详情：subscriptioPrice 为定金，courseInfo 为课程。
 */
public class OrderDetailsBean {
    /**
     * A double that stays 0.0 when absent; nothing here tells "no deposit" apart from "missing".
     */
    private double subscriptioPrice;
    private CourseInfoBean courseInfo;

    public double getSubscriptioPrice() {
        return subscriptioPrice;
    }

    public CourseInfoBean getCourseInfo() {
        // Null if absent; read its fields only after checking.
        return courseInfo;
    }

    /**
     * endDate 为拼团截止时间（毫秒）。
     */
    public static class CourseInfoBean {
        private String courseName;
        private String courseContent;
        /**
         * Image strings for the course; null when absent.
         */
        private List<String> pictures;
        private double groupbookingPrice;
        /**
         * Shown next to groupbookingPrice as the price before the group discount; neither value is
         * checked against the other here.
         */
        private double originalPrice;
        /**
         * How many people the group needs; stays 0 when absent.
         */
        private int numberOfPeople;
        /**
         * A long, so millisecond timestamps past the int range fit; a countdown subtracts the
         * current time in milliseconds from it.
         */
        private long endDate;

        public String getCourseName() {
            return courseName;
        }

        public String getCourseContent() {
            return courseContent;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public double getGroupbookingPrice() {
            return groupbookingPrice;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public int getNumberOfPeople() {
            return numberOfPeople;
        }

        public long getEndDate() {
            return endDate;
        }
    }
}
