/*
 * Holds one page of answers plus their total. Each ListBean, including its nested UserInfoBean, is
 * Parcelable, so one answer can be passed between components through an Intent. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, and only the list entries
 * can be parcelled, not this wrapper.
 */
package com.cylatro.ykys.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 问题的回答（分页）。ListBean 为 Parcelable：回答成功后以 "huida" 放入结果 Intent。
 */
public class ProblemListBean {
    /**
     * Stays 0 when absent and may exceed the number of entries on the current page.
     */
    private int totalCount;
    private List<ListBean> list;

    public int getTotalCount() {
        return totalCount;
    }

    public List<ListBean> getList() {
        // Null, not empty, when unset.
        return list;
    }

    /**
     * praise 为我是否已赞同，followUser 为我是否已关注答主。
     */
    public static class ListBean implements Parcelable {
        private int id;
        private String content;
        private String picture;
        private String date;
        /**
         * Writable together with praise, so a vote can update the entry in place.
         */
        private int likeCount;
        /**
         * Read-only; nothing here lets the count change locally.
         */
        private int commentCount;
        private boolean praise;
        private boolean followUser;
        private UserInfoBean userInfo;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getPicture() {
            return picture;
        }

        public String getDate() {
            return date;
        }

        public int getLikeCount() {
            return likeCount;
        }

        /**
         * After a successful vote, change this together with setPraise: 7 becomes 8 with true, and
         * 8 becomes 7 with false.
         */
        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public boolean isPraise() {
            return praise;
        }

        /**
         * Setting only the flag leaves likeCount stale.
         */
        public void setPraise(boolean praise) {
            this.praise = praise;
        }

        public boolean isFollowUser() {
            return followUser;
        }

        /**
         * Changes locally after a follow request succeeds.
         */
        public void setFollowUser(boolean followUser) {
            this.followUser = followUser;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here (id, three strings, two ints, two flag bytes, userInfo) must
            // match the read order in ListBean(Parcel) exactly; adding or reordering a field means
            // changing both, or later reads pick up the wrong values.
            dest.writeInt(this.id);
            dest.writeString(this.content);
            dest.writeString(this.picture);
            dest.writeString(this.date);
            dest.writeInt(this.likeCount);
            dest.writeInt(this.commentCount);
            // Parcel here writes booleans as single bytes: 1 for true, 0 for false.
            dest.writeByte(this.praise ? (byte) 1 : (byte) 0);
            dest.writeByte(this.followUser ? (byte) 1 : (byte) 0);
            // Writes userInfo with its class name, so a null userInfo is written too and reads
            // back as null.
            dest.writeParcelable(this.userInfo, flags);
        }

        /**
         * No-argument constructor so instances can exist without a Parcel.
         */
        public ListBean() {
        }

        /**
         * Reads fields in the same order writeToParcel wrote them.
         */
        protected ListBean(Parcel in) {
            this.id = in.readInt();
            this.content = in.readString();
            this.picture = in.readString();
            this.date = in.readString();
            this.likeCount = in.readInt();
            this.commentCount = in.readInt();
            // Any non-zero byte reads back as true, which matches the 1 or 0 written above.
            this.praise = in.readByte() != 0;
            this.followUser = in.readByte() != 0;
            // Passing UserInfoBean's class loader lets the parcel find the nested type when it
            // rebuilds the object.
            this.userInfo = in.readParcelable(UserInfoBean.class.getClassLoader());
        }

        /**
         * Android looks up this public static field named CREATOR to rebuild ListBean objects from
         * a parcel; renaming or removing it breaks reading an answer back out of an Intent.
         */
        public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                // Delegates to the Parcel constructor, so field order stays defined in one place.
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                // Returns an array of nulls of the requested size, for example 3 gives three null
                // slots for the framework to fill.
                return new ListBean[size];
            }
        };

        /**
         * Parcelable answerer entry (id, name, portrait) so it can travel inside a parcelled
         * ListBean.
         */
        public static class UserInfoBean implements Parcelable {
            private int id;
            private String userName;
            private String portrait;

            public int getId() {
                return id;
            }

            public String getUserName() {
                return userName;
            }

            public String getPortrait() {
                return portrait;
            }

            @Override
            public int describeContents() {
                // Returns 0 because no file descriptors are involved.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes id, userName, portrait in this order; UserInfoBean(Parcel) must read them
                // in the same order.
                dest.writeInt(this.id);
                dest.writeString(this.userName);
                dest.writeString(this.portrait);
            }

            /**
             * No-argument constructor so instances can exist without a Parcel.
             */
            public UserInfoBean() {
            }

            /**
             * Reads the three fields back in the order writeToParcel wrote them.
             */
            protected UserInfoBean(Parcel in) {
                this.id = in.readInt();
                this.userName = in.readString();
                this.portrait = in.readString();
            }

            /**
             * Needed by readParcelable when ListBean(Parcel) rebuilds userInfo; without it,
             * reading a parcelled answer fails.
             */
            public static final Parcelable.Creator<UserInfoBean> CREATOR = new Parcelable.Creator<UserInfoBean>() {
                @Override
                public UserInfoBean createFromParcel(Parcel source) {
                    // Delegates to the Parcel constructor.
                    return new UserInfoBean(source);
                }

                @Override
                public UserInfoBean[] newArray(int size) {
                    // Returns an array of nulls for the framework to fill.
                    return new UserInfoBean[size];
                }
            };
        }
    }
}
