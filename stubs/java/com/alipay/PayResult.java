// Stand-in for the Alipay demo's PayResult helper (not part of any artifact): splits the raw
// "key={value};key={value}" answer of PayTask.pay into resultStatus, result and memo.
package com.alipay;

public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null || rawResult.isEmpty()) {
            return;
        }
        // A field ends at "};" only where the next "key={" starts, so values may hold ';' or braces.
        for (String field : rawResult.split("(?<=\\});(?=\\w+=\\{)")) {
            int open = field.indexOf("={");
            if (open < 0) {
                continue;
            }
            String key = field.substring(0, open);
            String value = field.endsWith("}")
                    ? field.substring(open + 2, field.length() - 1)
                    : field.substring(open + 2);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
