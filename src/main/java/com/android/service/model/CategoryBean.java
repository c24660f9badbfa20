/*
 * Holds a three-level tree: a category with a name, its brands (pinpai), and each brand's models
 * (xinghao with a url). Each level has its own check flag. Setting one flag never changes a
 * parent's or a child's flag, so any code that needs cascading selection must walk the child lists
 * itself.
 */
package com.android.service.model;

import java.util.List;

public class CategoryBean {



    /**
     * name : 直线轴组件
     */

    private String name;
    /**
     * Selection state for this category only; it defaults to false and nothing here ties it to the
     * brands' flags.
     */
    private boolean check;
    /**
     * Null until setChild is called; the list is stored by reference, so later changes to it
     * through getChild show up here.
     */
    private List<ChildBean> child;


    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isCheck() {
        return check;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ChildBean> getChild() {
        return child;
    }

    public void setChild(List<ChildBean> child) {
        this.child = child;
    }

    public static class ChildBean {
        /**
         * pinpai : DHKL1
         */

        private boolean check;
        private String pinpai;
        /**
         * The models under this brand; this is also null until set, so callers must check it
         * before iterating.
         */
        private List<XchildBean> xchild;


        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isCheck() {
            return check;
        }

        public String getPinpai() {
            return pinpai;
        }

        public void setPinpai(String pinpai) {
            this.pinpai = pinpai;
        }

        public List<XchildBean> getXchild() {
            return xchild;
        }

        public void setXchild(List<XchildBean> xchild) {
            this.xchild = xchild;
        }

        public static class XchildBean {
            /**
             * xinghao : DHKL1200
             */

            private boolean check;
            private String xinghao;
            /**
             * The address kept for this model; nothing in this class reads or checks it.
             */
            private String url;

            public void setCheck(boolean check) {
                this.check = check;
            }

            public boolean isCheck() {
                return check;
            }

            public String getXinghao() {
                return xinghao;
            }

            public void setXinghao(String xinghao) {
                this.xinghao = xinghao;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
