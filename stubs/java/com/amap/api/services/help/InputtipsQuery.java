// Stand-in for the AMap search SDK's InputtipsQuery (the search service needs a remote server and key): the typed text and the city to search in.
package com.amap.api.services.help;

public class InputtipsQuery {

    final String mKeyword;
    final String mCity;
    private boolean mCityLimit;

    public InputtipsQuery(String keyword, String city) {
        mKeyword = keyword;
        mCity = city;
    }

    /** When true, only places in the query's city are suggested. */
    public boolean getCityLimit() {
        return mCityLimit;
    }

    public void setCityLimit(boolean cityLimit) {
        mCityLimit = cityLimit;
    }
}
