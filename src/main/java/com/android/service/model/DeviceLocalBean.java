/*
 * Holds the same kind of tree as CategoryBean with the top two levels swapped: a brand (pinpai) at
 * the root, its components by name, and each component's models (xinghao). The Javadoc sample
 * shows this nesting as JSON. Every node carries its own independent check flag. Models here have
 * no url.
 */
package com.android.service.model;

import java.util.List;

public class DeviceLocalBean {

    /**
     * pinpai : 品牌1
     * child : [{"name":"直线轴组件","xchild":[{"xinghao":"型号1"},{"xinghao":"型号2"},{"xinghao":"型号3"},{"xinghao":"型号4"},{"xinghao":"型号5"},{"xinghao":"型号6"},{"xinghao":"型号7"},{"xinghao":"型号8"},{"xinghao":"型号9"}]},{"name":"旋转轴组件","xchild":[{"xinghao":"型号7"},{"xinghao":"型号8"},{"xinghao":"型号9"}]}]
     */

    private String pinpai;
    /**
     * Brand-level selection; it is independent of the components' and models' flags and defaults
     * to false.
     */
    private boolean check;
    /**
     * Components of this brand; null until setChild is called. In the sample, two components hold
     * nine and three models.
     */
    private List<ChildBean> child;

 
    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isCheck() {
        return check;
    }

    public void setPinpai(String pinpai) {
        this.pinpai = pinpai;
    }

    public String getPinpai() {
        return pinpai;
    }

    public List<ChildBean> getChild() {
        return child;
    }

    public void setChild(List<ChildBean> child) {
        this.child = child;
    }

    public static class ChildBean {
        /**
         * name : 直线轴组件
         * xchild : [{"xinghao":"型号1"},{"xinghao":"型号2"},{"xinghao":"型号3"},{"xinghao":"型号4"},{"xinghao":"型号5"},{"xinghao":"型号6"},{"xinghao":"型号7"},{"xinghao":"型号8"},{"xinghao":"型号9"}]
         */

        private boolean check;
        private String name;
        /**
         * Models of this component; null until set. In the sample the same model names appear
         * under more than one component, so a model name alone does not identify a node.
         */
        private List<XchildBean> xchild;


        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isCheck() {
            return check;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<XchildBean> getXchild() {
            return xchild;
        }

        public void setXchild(List<XchildBean> xchild) {
            this.xchild = xchild;
        }

        public static class XchildBean {
            /**
             * xinghao : 型号1
             */

            private boolean check;
            /**
             * Model name; uniqueness is not enforced.
             */
            private String xinghao;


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
        }
    }
}
