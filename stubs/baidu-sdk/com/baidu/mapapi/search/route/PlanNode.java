// Stand-in for the Baidu Map SDK search service (com.baidu.mapapi.search): only the members this app calls.
package com.baidu.mapapi.search.route;

public class PlanNode {
    final String mCity;
    final String mPlace;

    private PlanNode(String city, String place) {
        mCity = city;
        mPlace = place;
    }

    public static PlanNode withCityNameAndPlaceName(String city, String place) {
        return new PlanNode(city, place);
    }
}
