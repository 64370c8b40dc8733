/*
 * Parsed photo list: status, then data with a list of photo entries, each holding an id, a full
 * image url and a small image url, plus two flags the client can set.
 */
package com.ralreno.ymgame.rsq;

import java.io.Serializable;
import java.util.List;

public class PhotoListRsq {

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

        /**
         * Only this entry class is Serializable, so single entries can go into an Intent or Bundle
         * extra, while the outer response classes cannot be serialized.
         */
        public static class ListBean implements Serializable {

            private int photoId;
            private String imgUrl;
            private String smallPic;
            /**
             * Unlike every other field, these two flags have setters and can be changed on an
             * entry after parsing.
             */
            private boolean addBtn;
            private boolean showDeleteBtn;

            public int getPhotoId() {
                return photoId;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getSmallPic() {
                return smallPic;
            }

            public boolean isAddBtn() {
                return addBtn;
            }

            public void setAddBtn(boolean addBtn) {
                this.addBtn = addBtn;
            }

            public boolean isShowDeleteBtn() {
                return showDeleteBtn;
            }

            public void setShowDeleteBtn(boolean showDeleteBtn) {
                this.showDeleteBtn = showDeleteBtn;
            }
        }
    }
}
