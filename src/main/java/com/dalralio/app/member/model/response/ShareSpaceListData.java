/*
 * Lists shared spaces with lot name, id, status and sn; each reports an on or off state derived
 * from status.
 */
package com.dalralio.app.member.model.response;

import java.util.List;

public class ShareSpaceListData {


    public List<ShareSpacesBean> share_spaces;

    public static class ShareSpacesBean {

        public String lot_name;
        public int id;
        public int status;
        public String sn;
        /**
         * Package-private, unlike the other fields, and set through setSwitch.
         */
        boolean isSwitch;

        public void setSwitch(boolean isSwitch) {
            this.isSwitch = isSwitch;
        }

        // Only status 2 counts as switched on.
        public boolean getSwitch() {
            // s starts false, so statuses outside 1, 2, 3 and 5, such as 4, also give false;
            // isSwitch plays no part in the result.
            boolean s = false;
            switch (status) {
                case 1:
                    s = false;
                    break;
                case 2:
                    s = true;
                    break;
                case 3:
                    s = false;
                    break;
                case 5:
                    s = false;
                    break;
            }
            return s;
        }
    }
}
