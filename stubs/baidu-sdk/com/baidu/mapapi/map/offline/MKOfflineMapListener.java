// Stand-in for the Baidu Map SDK offline maps (com.baidu.mapapi.map.offline): only the members this app calls.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    /** type 0: download progress of the city state (its id). */
    void onGetOfflineMapState(int type, int state);
}
