// Stand-in for the Baidu Map SDK offline maps (com.baidu.mapapi.map.offline): only the members this app calls.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

/** A city (cityType 2), province (1) or the country overview (0) of the offline map list. */
public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public int cityType;
    public int size;
    public ArrayList<MKOLSearchRecord> childCities;
}
