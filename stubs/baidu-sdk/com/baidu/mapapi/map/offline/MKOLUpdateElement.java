// Stand-in for the Baidu Map SDK offline maps (com.baidu.mapapi.map.offline): only the members this app calls.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

/** A downloaded (or downloading) city. status: 1 downloading, 2 waiting, 3 paused, 4 finished. */
public class MKOLUpdateElement {
    public static final int DOWNLOADING = 1;
    public static final int WAITING = 2;
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    public LatLng geoPt;
    public int level;
    public int ratio;
    public int serversize;
    public int size;
    public int status;
    public boolean update;
}
