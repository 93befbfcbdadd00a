// Stand-in for the Baidu SDKs' back end: the data files and the main-looper delivery the stand-ins share.
package com.baidu.stub;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Data folder: system property "baidu.stub.data" (default stubs/baidu-sdk/data, relative to the working directory).
 * Device position: system property "baidu.stub.location" = "lat,lng[,city,cityCode]" (default a point in Shanghai).
 */
public final class StubData {
    public static final String DEFAULT_LOCATION = "31.2304,121.4737,上海市,289";

    /** One POI of pois.json. */
    public static class Poi {
        public String uid, name, address, city, district, street, streetNumber, phone, tag;
        public double lat, lng, price, rating;

        public LatLng latLng() {
            return new LatLng(lat, lng);
        }

        public boolean matches(String keyword) {
            if (keyword == null || keyword.trim().length() == 0) {
                return true;
            }
            String k = keyword.trim();
            return name.contains(k) || address.contains(k) || tag.contains(k);
        }
    }

    private static List<Poi> sPois;

    private StubData() {
    }

    public static File file(String name) {
        return new File(System.getProperty("baidu.stub.data", "stubs/baidu-sdk/data"), name);
    }

    public static String readText(String name) {
        try {
            InputStream in = new FileInputStream(file(name));
            try {
                byte[] buf = new byte[(int) file(name).length()];
                int off = 0;
                while (off < buf.length) {
                    int n = in.read(buf, off, buf.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
                return new String(buf, 0, off, "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Baidu stand-in data file missing: " + file(name), e);
        }
    }

    /**
     * Serves POIs from the local pois.json, parsed once and then cached for the whole process,
     * where the real Baidu search services query Baidu's servers; a missing file or bad JSON
     * throws IllegalStateException instead of coming back as a search error.
     */
    public static synchronized List<Poi> pois() {
        if (sPois == null) {
            List<Poi> list = new ArrayList<Poi>();
            try {
                JSONArray arr = new JSONArray(readText("pois.json"));
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    Poi p = new Poi();
                    p.uid = o.optString("uid");
                    p.name = o.optString("name");
                    p.address = o.optString("address");
                    p.city = o.optString("city");
                    p.district = o.optString("district");
                    p.street = o.optString("street");
                    p.streetNumber = o.optString("streetNumber");
                    p.phone = o.optString("phone");
                    p.tag = o.optString("tag");
                    p.lat = o.optDouble("lat");
                    p.lng = o.optDouble("lng");
                    p.price = o.optDouble("price", 0);
                    p.rating = o.optDouble("rating", 0);
                    list.add(p);
                }
            } catch (org.json.JSONException e) {
                throw new IllegalStateException("bad pois.json", e);
            }
            sPois = list;
        }
        return sPois;
    }

    public static Poi poiByUid(String uid) {
        for (Poi p : pois()) {
            if (p.uid.equals(uid)) {
                return p;
            }
        }
        return null;
    }

    /** The POI nearest to ll within maxMeters, or null. */
    public static Poi nearest(LatLng ll, double maxMeters) {
        Poi best = null;
        double bestDist = maxMeters;
        for (Poi p : pois()) {
            double d = distance(ll.latitude, ll.longitude, p.lat, p.lng);
            if (d <= bestDist) {
                best = p;
                bestDist = d;
            }
        }
        return best;
    }

    /** "上海" and "上海市" name the same city; an empty city matches every city. */
    public static boolean sameCity(String wanted, String city) {
        if (wanted == null || wanted.length() == 0) {
            return true;
        }
        String a = wanted.endsWith("市") ? wanted.substring(0, wanted.length() - 1) : wanted;
        return city.startsWith(a);
    }

    /** Great-circle distance in metres (haversine, earth radius 6371 km). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The device position setting: lat, lng, city, city code. */
    public static String[] location() {
        // The device position is a fixed setting rather than a real location fix.
        String[] parts = System.getProperty("baidu.stub.location", DEFAULT_LOCATION).split(",");
        String[] def = DEFAULT_LOCATION.split(",");
        String[] result = new String[4];
        for (int i = 0; i < 4; i++) {
            result[i] = (i < parts.length ? parts[i] : def[i]).trim();
        }
        return result;
    }

    public static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** Answers of the stand-in services always arrive later, on the main looper. */
    public static void post(Runnable r) {
        mainHandler().post(r);
    }
}
