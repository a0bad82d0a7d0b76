package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Stand-in for the AMap SDK (which can't run here: its map needs native libraries, location a
 * device, search AMap's servers). Instead of AMap's servers it searches the small
 * list of places in com/amap/api/services/places.json on the class path (name, address, lat, lng
 * in GCJ-02): a place matches when its name contains the keyword. The city is not looked at.
 * searchPOIAsyn answers on the main thread with code 1000.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** Compared by identity: the result carries the very Query that was searched. */
    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private static List<PoiItem> places;

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches at once and returns the page the query asks for. */
    public PoiResult searchPOI() {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        for (PoiItem place : places()) {
            if (place.getTitle().contains(query.query)) {
                found.add(place);
            }
        }
        int from = Math.min(found.size(), query.pageNum * query.pageSize);
        int to = Math.min(found.size(), from + query.pageSize);
        return new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to)));
    }

    public void searchPOIAsyn() {
        final PoiResult result = searchPOI();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static synchronized List<PoiItem> places() {
        if (places == null) {
            places = new ArrayList<PoiItem>();
            InputStream in = PoiSearch.class.getResourceAsStream("/com/amap/api/services/places.json");
            try {
                JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject place = array.getJSONObject(i);
                    places.add(new PoiItem(String.valueOf(i + 1),
                            new LatLonPoint(place.getDouble("lat"), place.getDouble("lng")),
                            place.getString("name"), place.getString("address")));
                }
            } catch (JSONException e) {
                throw new IllegalStateException("places.json: " + e.getMessage(), e);
            }
        }
        return places;
    }
}
