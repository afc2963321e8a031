/*
 * One college's details as returned, read-only: text fields for the profile, a list of
 * regulations, and a two-level plan list.
 */
package com.cylatro.ykys.bean.postbean;

import java.util.List;

/**
 * 院校详情（接口返回）：planList 依次为各类招生计划，regulationList 为招生简章。
 */
public class CollegeInfoBean {
    private String name;
    private String logo;
    private String background;
    private String gradation;
    private String nature;
    private String category;
    private String telephone;
    private String address;
    private String weburl;
    /**
     * Each entry is an id and a title; the list stays null when not filled.
     */
    private List<RegulationListBean> regulationList;
    /**
     * Two levels: planList.get(0).getList().get(2) is the third entry of the first plan group, and
     * each entry is an id and a title.
     */
    private List<PlanListBean> planList;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getBackground() {
        return background;
    }

    public String getGradation() {
        return gradation;
    }

    public String getNature() {
        return nature;
    }

    public String getCategory() {
        return category;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAddress() {
        return address;
    }

    public String getWeburl() {
        return weburl;
    }

    public List<RegulationListBean> getRegulationList() {
        return regulationList;
    }

    public List<PlanListBean> getPlanList() {
        return planList;
    }

    public static class RegulationListBean {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * A plan group holds only its own list, so which kind of plan it is follows from its position
     * in planList.
     */
    public static class PlanListBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
