/*
 * One page of a user's published content; each ListBean row carries text, pictures and an optional
 * voice clip with its length.
 */
package com.cylatro.ykys.bean;

import java.util.List;

/**
 * 某用户发布的内容（分页）；type 区分帖子、问答、艺生show。
 */
public class UserTopicBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private int type;
        private String content;
        private List<String> pictures;
        /**
         * voice and voiceSecond go together; an unfilled row leaves voice null and voiceSecond 0.
         */
        private String voice;
        private int voiceSecond;
        private String date;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public String getVoice() {
            return voice;
        }

        public int getVoiceSecond() {
            return voiceSecond;
        }

        public String getDate() {
            return date;
        }
    }
}
