/*
 * Parsed detail page for one user: status, then data grouping a user record, a photo list and a
 * video list as three separate fields. The photo and video elements each carry their own uid
 * beside their content. These nested types differ from the same-named ones in other responses, so
 * they cannot stand in for PhotoListRsq or FateRsq entries.
 */
package com.ralreno.ymgame.rsq;

import java.util.List;

public class UserDetailRsq {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private UserBean user;
        private List<PhotoListBean> photoList;
        private List<VideoListBean> videoList;

        public UserBean getUser() {
            return user;
        }

        public List<PhotoListBean> getPhotoList() {
            return photoList;
        }

        public List<VideoListBean> getVideoList() {
            return videoList;
        }

        /**
         * Holds no uid, unlike the photo and video entries next to it.
         */
        public static class UserBean {

            private String nick;
            private String headPic;
            private boolean vip;
            private int age;
            private String sex;
            /**
             * A plain flag with no setter here, unlike the sayHi in CityRsq and WhoSeeMeRsq
             * entries.
             */
            private boolean sayHi;

            public String getNick() {
                return nick;
            }

            public String getHeadPic() {
                return headPic;
            }

            public boolean isVip() {
                return vip;
            }

            public int getAge() {
                return age;
            }

            public String getSex() {
                return sex;
            }

            public boolean isSayHi() {
                return sayHi;
            }
        }

        /**
         * Only a uid and an image url: no photo id and no small image, unlike PhotoListRsq
         * entries, and not Serializable.
         */
        public static class PhotoListBean {

            private int uid;
            private String imgUrl;

            public int getUid() {
                return uid;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }

        /**
         * Besides the fields FateRsq videos have, each entry carries a uid, text content and a
         * comment count.
         */
        public static class VideoListBean {

            private int videoId;
            private int uid;
            private String url;
            private String coverImg;
            private String content;
            private int clicks;
            private int comments;

            public int getVideoId() {
                return videoId;
            }

            public int getUid() {
                return uid;
            }

            public String getUrl() {
                return url;
            }

            public String getCoverImg() {
                return coverImg;
            }

            public String getContent() {
                return content;
            }

            public int getClicks() {
                return clicks;
            }

            public int getComments() {
                return comments;
            }
        }
    }
}
