// Stand-in for the Baidu Map SDK offline maps (com.baidu.mapapi.map.offline): only the members this app calls.
package com.baidu.mapapi.map.offline;

import android.os.Handler;

import com.baidu.mapapi.model.LatLng;
import com.baidu.stub.StubData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Offline maps: the city list comes from the stand-in data file offline_cities.json; a started download moves on
 * by 10% every 500 ms on the main looper (one city at a time, others wait) and reports each step to the listener.
 * The downloaded cities (at first those the data file lists as installed) are kept for the life of the process.
 */
public class MKOfflineMap {
    private static final int STEP_PERCENT = 10;
    private static final long STEP_MILLIS = 500;
    private static final Map<Integer, MKOLUpdateElement> sLocal = new LinkedHashMap<Integer, MKOLUpdateElement>();
    private static final ArrayList<MKOfflineMap> sInstances = new ArrayList<MKOfflineMap>();
    private static final Handler sHandler = StubData.mainHandler();

    private MKOfflineMapListener mListener;

    // The maps the phone holds before the app first runs ("installed": finished; "update": a newer one is served).
    static {
        try {
            JSONArray arr = new JSONObject(StubData.readText("offline_cities.json")).getJSONArray("installed");
            for (int i = 0; i < arr.length(); i++) {
                MKOLUpdateElement e = element(find(new MKOfflineMap().getOfflineCityList(), arr.getJSONObject(i).getInt("cityID")));
                e.status = MKOLUpdateElement.FINISHED;
                e.ratio = 100;
                e.size = e.serversize;
                e.update = arr.getJSONObject(i).optBoolean("update");
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException("bad offline_cities.json", e);
        }
    }

    private static final Runnable sStep = new Runnable() {
        public void run() {
            MKOLUpdateElement e = current();
            if (e == null) {
                return;
            }
            e.ratio = Math.min(100, e.ratio + STEP_PERCENT);
            // The downloaded size is worked out from the ratio rather than measured: a serversize
            // of 5,000,000 at 30% gives 1,500,000, and the long product keeps large sizes from
            // overflowing int.
            e.size = (int) ((long) e.serversize * e.ratio / 100);
            if (e.ratio == 100) {
                e.status = MKOLUpdateElement.FINISHED;
                e.update = false;
                MKOLUpdateElement next = firstWithStatus(MKOLUpdateElement.WAITING);
                if (next != null) {
                    next.status = MKOLUpdateElement.DOWNLOADING;
                }
            }
            for (MKOfflineMap m : new ArrayList<MKOfflineMap>(sInstances)) {
                if (m.mListener != null) {
                    // This progress report is the only event this class sends, with the same type
                    // at every step; the real SDK also reports new offline packages and version
                    // updates.
                    m.mListener.onGetOfflineMapState(0, e.cityID);
                }
            }
            schedule();
        }
    };

    public boolean init(MKOfflineMapListener listener) {
        mListener = listener;
        synchronized (sInstances) {
            sInstances.add(this);
        }
        return true;
    }

    public void destroy() {
        mListener = null;
        synchronized (sInstances) {
            sInstances.remove(this);
        }
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        try {
            JSONArray arr = new JSONObject(StubData.readText("offline_cities.json")).getJSONArray("cities");
            for (int i = 0; i < arr.length(); i++) {
                list.add(record(arr.getJSONObject(i)));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException("bad offline_cities.json", e);
        }
        return list;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        try {
            JSONArray hot = new JSONObject(StubData.readText("offline_cities.json")).getJSONArray("hot");
            for (int i = 0; i < hot.length(); i++) {
                MKOLSearchRecord r = find(getOfflineCityList(), hot.getInt(i));
                if (r != null) {
                    list.add(r);
                }
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException("bad offline_cities.json", e);
        }
        return list;
    }

    /** The downloaded and downloading cities, or null when there are none. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        synchronized (sLocal) {
            return sLocal.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(sLocal.values());
        }
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        synchronized (sLocal) {
            return sLocal.get(cityID);
        }
    }

    /** Starts (or resumes) the download of a city; false for a city that is not in the list or a province. */
    public boolean start(int cityID) {
        synchronized (sLocal) {
            MKOLUpdateElement e = sLocal.get(cityID);
            if (e == null) {
                MKOLSearchRecord r = find(getOfflineCityList(), cityID);
                if (r == null || r.cityType == 1) {
                    return false;
                }
                e = element(r);
            } else if (e.status == MKOLUpdateElement.FINISHED && !e.update) {
                return true;
            } else if (e.status == MKOLUpdateElement.FINISHED) {
                // the newer map downloads from the start
                e.ratio = 0;
                e.update = false;
            }
            e.status = current() == null ? MKOLUpdateElement.DOWNLOADING : MKOLUpdateElement.WAITING;
        }
        schedule();
        return true;
    }

    public boolean pause(int cityID) {
        synchronized (sLocal) {
            MKOLUpdateElement e = sLocal.get(cityID);
            if (e == null || e.status == MKOLUpdateElement.FINISHED) {
                return false;
            }
            boolean wasCurrent = e.status == MKOLUpdateElement.DOWNLOADING;
            e.status = MKOLUpdateElement.SUSPENDED;
            MKOLUpdateElement next = wasCurrent ? firstWithStatus(MKOLUpdateElement.WAITING) : null;
            if (next != null) {
                next.status = MKOLUpdateElement.DOWNLOADING;
            }
        }
        return true;
    }

    public boolean remove(int cityID) {
        synchronized (sLocal) {
            // Dropping the entry is all that removal does here, with no downloaded files to delete
            // as in the real SDK. If the removed city was the one downloading, the first waiting
            // city takes its place and the next step continues with it.
            MKOLUpdateElement e = sLocal.remove(cityID);
            if (e == null) {
                return false;
            }
            MKOLUpdateElement next = current() == null ? firstWithStatus(MKOLUpdateElement.WAITING) : null;
            if (next != null) {
                next.status = MKOLUpdateElement.DOWNLOADING;
            }
        }
        return true;
    }

    /** A new local map of a city, kept in sLocal. */
    private static MKOLUpdateElement element(MKOLSearchRecord r) {
        MKOLUpdateElement e = new MKOLUpdateElement();
        e.cityID = r.cityID;
        e.cityName = r.cityName;
        e.serversize = r.size;
        e.level = 12;
        StubData.Poi p = null;
        for (StubData.Poi poi : StubData.pois()) {
            if (p == null && StubData.sameCity(r.cityName, poi.city)) {
                p = poi;
            }
        }
        e.geoPt = p == null ? null : new LatLng(p.lat, p.lng);
        sLocal.put(r.cityID, e);
        return e;
    }

    private static MKOLUpdateElement current() {
        return firstWithStatus(MKOLUpdateElement.DOWNLOADING);
    }

    private static MKOLUpdateElement firstWithStatus(int status) {
        synchronized (sLocal) {
            for (MKOLUpdateElement e : sLocal.values()) {
                if (e.status == status) {
                    return e;
                }
            }
        }
        return null;
    }

    private static void schedule() {
        if (current() != null && !sHandler.hasCallbacks(sStep)) {
            sHandler.postDelayed(sStep, STEP_MILLIS);
        }
    }

    private static MKOLSearchRecord find(ArrayList<MKOLSearchRecord> list, int cityID) {
        for (MKOLSearchRecord r : list) {
            if (r.cityID == cityID) {
                return r;
            }
            if (r.childCities != null) {
                MKOLSearchRecord c = find(r.childCities, cityID);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    private static MKOLSearchRecord record(JSONObject o) throws org.json.JSONException {
        MKOLSearchRecord r = new MKOLSearchRecord();
        r.cityID = o.getInt("cityID");
        r.cityName = o.getString("cityName");
        r.cityType = o.getInt("cityType");
        r.size = o.optInt("size");
        JSONArray children = o.optJSONArray("childCities");
        if (children != null) {
            r.childCities = new ArrayList<MKOLSearchRecord>();
            for (int i = 0; i < children.length(); i++) {
                MKOLSearchRecord c = record(children.getJSONObject(i));
                r.childCities.add(c);
                r.size += c.size;
            }
        }
        return r;
    }
}
