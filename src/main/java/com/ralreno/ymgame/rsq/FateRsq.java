/*
 * Parsed response for the video grid: status, then data with a list whose entries each pair a
 * video (id, url, cover image, click count) with a user (id, nickname, head picture). FateFragment
 * reads getData().getList() and puts the entries into its grid, replacing rows on refresh and
 * appending them on load-more.
 */
package com.ralreno.ymgame.rsq;

import java.util.List;

public class FateRsq {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * Video and user come as separate nested objects; an entry that lacks either one
             * leaves that getter returning null.
             */
            private VideoBean video;
            private UserBean user;

            public VideoBean getVideo() {
                return video;
            }

            public UserBean getUser() {
                return user;
            }

            public static class VideoBean {

                private int videoId;
                private String url;
                private String coverImg;
                /**
                 * An int count, which reads as 0 when the reply leaves it out.
                 */
                private int clicks;

                public int getVideoId() {
                    return videoId;
                }

                public String getUrl() {
                    return url;
                }

                public String getCoverImg() {
                    return coverImg;
                }

                public int getClicks() {
                    return clicks;
                }
            }

            public static class UserBean {

                private int uid;
                private String nick;
                private String headPic;

                public int getUid() {
                    return uid;
                }

                public String getNick() {
                    return nick;
                }

                public String getHeadPic() {
                    return headPic;
                }
            }
        }
    }
}
