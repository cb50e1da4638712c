/*
 * Lists a bill's items as key, value and title strings; both classes implement Serializable.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

public class ShareParkBenefitDetailData implements Serializable {


    public List<BillItemsBean> bill_items;

    public static class BillItemsBean implements Serializable {

        public String key;
        public String value;
        public String title;

    }
}
