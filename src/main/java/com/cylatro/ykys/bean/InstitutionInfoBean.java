/*
 * Holds one institution's detail page: scalar text fields, two lists of image strings and a list
 * of TeachersBean entries. Everything is read-only and assigned nowhere in the class, so each list
 * is null, not empty, when the source lacks it.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 机构详情：backgrounds 为轮播图，pictures 为环境图，teachers 为师资。
 */
public class InstitutionInfoBean {
    private String name;
    private String logo;
    private String brief;
    private String address;
    /**
     * Each entry is one image string; the list may be null or empty, so check before building a
     * carousel.
     */
    private List<String> backgrounds;
    private List<String> pictures;
    /**
     * May be null; iterate only after a null check.
     */
    private List<TeachersBean> teachers;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getBrief() {
        return brief;
    }

    public String getAddress() {
        return address;
    }

    public List<String> getBackgrounds() {
        return backgrounds;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    /**
     * Read-only teacher entry with id, name, title and photo.
     */
    public static class TeachersBean {
        private int id;
        private String name;
        private String title;
        private String photo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
