/*
 * Wraps one appeal record with its items as title/key/value rows. Fields typed Object take
 * whatever value the response holds, so callers must check or cast them before use, and getType
 * maps the numeric type to a label.
 */
package com.dalralio.app.member.model.response;

import java.util.List;

public class AppealResult {

    public AppealBean appeal;

    public static class AppealBean {

        public Object confirmed_at;
        public String created_at;
        public String amount;
        public int bill_id;
        public int member_id;
        public int status;
        public Object done_at;
        public Object operator_id;
        public List<ItemsBean> items;
        public Object updated_at;
        public int id;
        public Object remark;
        public int type;
        public Object process_text;
        public String content;

        /**
         * Types 0 to 3 have the labels AppealActivity offers; any other value returns the
         * fallback.
         */
        public String getType() {
            String typeStr = "未知";
            switch (type) {
                case 0:
                    typeStr = "其他";
                    break;
                case 1:
                    typeStr = "计费问题";
                    break;
                case 2:
                    typeStr = "车牌错误";
                    break;
                case 3:
                    typeStr = "车辆已驶离";
                    break;
            }
            return typeStr;
        }

        /**
         * One labelled row of the appeal, the same title/key/value shape used by settings and bill
         * items.
         */
        public static class ItemsBean {

            public String key;
            public String value;
            public String title;
        }
    }
}
