// Stand-in for the AMap search SDK's Inputtips (the search service needs a remote server and key): suggests places from a local data file.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The places are read from the tab-separated file named by the system property stub.inputtips,
 * else stubs/data/inputtips.tsv under the working directory. Columns: name, district, adcode,
 * latitude, longitude, address; lines starting with # are skipped. A place is suggested when its
 * name contains the keyword and, with the city limit on, its district or adcode matches the city.
 * The answer is posted to the main looper with code 1000, or 1806 when the file cannot be read
 * (the service is out of reach) and 1901 for an empty keyword.
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_NETWORK_ERROR = 1806;
    private static final int CODE_INVALID_PARAMETER = 1901;

    private final InputtipsQuery mQuery;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InputtipsListener mListener;

    public Inputtips(Context context, InputtipsQuery query) {
        mQuery = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        mListener = listener;
    }

    public void requestInputtipsAsyn() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Tip> tips = new ArrayList<>();
                int code = search(tips);
                if (mListener != null) {
                    mListener.onGetInputtips(tips, code);
                }
            }
        });
    }

    private int search(List<Tip> tips) {
        String keyword = mQuery.mKeyword == null ? "" : mQuery.mKeyword.trim();
        if (keyword.isEmpty()) {
            return CODE_INVALID_PARAMETER;
        }
        String city = mQuery.mCity == null ? "" : mQuery.mCity.trim();
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(System.getProperty("stub.inputtips", "stubs/data/inputtips.tsv")),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            return CODE_NETWORK_ERROR;
        }
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] columns = line.split("\t");
            String name = columns[0];
            String district = columns[1];
            String adcode = columns[2];
            if (!name.contains(keyword)) {
                continue;
            }
            if (mQuery.getCityLimit() && !city.isEmpty() && !district.contains(city) && !adcode.equals(city)) {
                continue;
            }
            tips.add(new Tip(name, new LatLonPoint(Double.parseDouble(columns[3]), Double.parseDouble(columns[4]))));
        }
        return CODE_SUCCESS;
    }
}
