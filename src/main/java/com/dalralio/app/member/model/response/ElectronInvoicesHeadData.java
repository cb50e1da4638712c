/*
 * Holds one page of invoice titles with offset and total; each title has a name, contact details,
 * a tax number and a type.
 */
package com.dalralio.app.member.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 电子发票抬头列表
 */

public class ElectronInvoicesHeadData implements Serializable {

    public int offset;
    public int total;
    public List<TitlesBean> titles;

    public static class TitlesBean implements Serializable {

        public String name;
        /**
         * Gson fills defaultX from the JSON key default, which cannot be a Java field name because
         * it is a keyword.
         */
        @SerializedName("default")
        public int defaultX;
        public String type_name;
        public String mobile;
        public String tax_number;
        public int type;
        public int id;
        public String email;
    }
}
