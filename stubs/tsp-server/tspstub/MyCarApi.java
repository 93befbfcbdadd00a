/*
 * Stand-in for the app's cloud server (TSP): my car (cars and their bindings, kept per user; positions, trips,
 * tracks, vehicle types and maintenance records), the bind verify code, the traffic violation query and the
 * package query. What only the car's terminal or the operator could tell (position, trips, package, usage,
 * bills, violations) comes from data/mycar.json: a terminal is found by its SIM number (mdn), a violation
 * record by plate and engine number.
 */
package tspstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class MyCarApi {

    /** resCode of a bind whose verify code is wrong. */
    static final String VCODE_WRONG = "-201";
    private static final AtomicInteger NEXT_CAR = new AtomicInteger(1);
    private static final String[] CAR_FIELDS = {"licenseBelong", "licenseNumber", "carName", "engineNumber"};

    static void register() {
        TspServer.post("/tsp/mycar/getCarList", MyCarApi::carList);
        TspServer.post("/tsp/mycar/getCarInfo", call -> car(call, call.need("carNumber")));
        TspServer.post("/tsp/mycar/addCar", call -> save(call, newCar(call)));
        TspServer.post("/tsp/mycar/updateMyCar", call -> save(call, car(call, call.need("carNumber"))));
        TspServer.post("/tsp/mycar/deleteCar", MyCarApi::delete);
        TspServer.post("/tsp/mycar/getNaviTypeList", call -> field("makerList", data().get("makers")));
        TspServer.post("/tsp/mycar/bindVehicle", call -> bind(call, car(call, call.need("carNumber"))));
        TspServer.post("/tsp/mycar/addBindVehicle", MyCarApi::addBind);
        TspServer.post("/tsp/mycar/unbindVehicle", MyCarApi::unbind);
        TspServer.post("/tsp/mycar/getCarPos", call -> terminal(call).get("position"));
        TspServer.post("/tsp/mycar/getCarTrip", MyCarApi::trips);
        TspServer.post("/tsp/mycar/getCarTrack", MyCarApi::track);
        TspServer.post("/tsp/mycar/baoyangRecord", call -> field("safeListsArray", data().get("baoyang")));
        TspServer.post("/tsp/illegal/query", MyCarApi::violations);
        TspServer.post("/tsp/package/querySetInfo", call -> terminal(call, "number").get("package"));
        TspServer.post("/tsp/package/queryUsage", call -> terminal(call, "number").get("usage"));
        TspServer.post("/tsp/package/queryBill", MyCarApi::bill);
    }

    /** {} -> {carList:[{carNumber, licenseBelong, licenseNumber, carName, notifyInfo, bindFlg}]} of the user. */
    private static Object carList(TspServer.Call call) throws TspServer.Fail {
        JsonArray list = new JsonArray();
        List<JsonObject> cars = cars(call);
        synchronized (cars) {
            for (JsonObject car : cars) {
                JsonObject row = new JsonObject();
                for (String name : new String[] {"carNumber", "licenseBelong", "licenseNumber", "carName", "bindFlg"}) {
                    row.add(name, car.get(name));
                }
                row.addProperty("notifyInfo", "");
                list.add(row);
            }
        }
        return field("carList", list);
    }

    private static JsonObject newCar(TspServer.Call call) throws TspServer.Fail {
        JsonObject car = new JsonObject();
        car.addProperty("carNumber", String.valueOf(100000 + NEXT_CAR.getAndIncrement()));
        car.addProperty("bindFlg", "0");
        cars(call).add(car);
        return car;
    }

    /** Add / update: {licenseBelong, licenseNumber, vehicleName, engineNumber} stored on the car. */
    private static Object save(TspServer.Call call, JsonObject car) throws TspServer.Fail {
        call.need("licenseBelong");
        call.need("licenseNumber");
        for (String name : CAR_FIELDS) {
            String value = TspServer.str(call.body, "carName".equals(name) ? "vehicleName" : name);
            car.addProperty(name, value == null ? "" : value);
        }
        return null;
    }

    /** {carList:[{carNumber}]}: removes those cars of the user. */
    private static Object delete(TspServer.Call call) throws TspServer.Fail {
        List<JsonObject> cars = cars(call);
        for (JsonElement e : call.body.getAsJsonArray("carList")) {
            cars.remove(car(call, TspServer.str(e.getAsJsonObject(), "carNumber")));
        }
        return null;
    }

    /** {mdn, mdnVcode}: binds the car whose SIM this is; the car is added to the user's list unless there. */
    private static Object addBind(TspServer.Call call) throws TspServer.Fail {
        JsonObject t = terminalOfSim(call);
        List<JsonObject> cars = cars(call);
        JsonObject car = null;
        synchronized (cars) {
            for (JsonObject c : cars) {
                if (plate(c).equals(plate(t))) {
                    car = c;
                }
            }
        }
        if (car == null) {
            car = newCar(call);
            for (String name : CAR_FIELDS) {
                car.add(name, t.get(name));
            }
        }
        return bind(call, car);
    }

    /** {carNumber, modelCode, mdn, mdnVcode}: the car gets the terminal of that SIM and the vehicle type (else the terminal's). */
    private static Object bind(TspServer.Call call, JsonObject car) throws TspServer.Fail {
        JsonObject t = terminalOfSim(call);
        String code = TspServer.str(call.body, "modelCode");
        code = code == null || code.isEmpty() ? TspServer.str(t, "modelCode") : code;
        for (JsonElement m : data().getAsJsonArray("makers")) {
            for (JsonElement model : m.getAsJsonObject().getAsJsonArray("modelList")) {
                if (code.equals(TspServer.str(model.getAsJsonObject(), "modelCode"))) {
                    car.addProperty("modelName", TspServer.str(m.getAsJsonObject(), "makerName") + "  "
                            + TspServer.str(model.getAsJsonObject(), "modelName"));
                }
            }
        }
        car.addProperty("modelCode", code);
        car.addProperty("mdn", TspServer.str(t, "mdn"));
        car.addProperty("bindFlg", "1");
        return car;
    }

    private static Object unbind(TspServer.Call call) throws TspServer.Fail {
        JsonObject car = car(call, call.need("carNumber"));
        car.remove("modelCode");
        car.remove("modelName");
        car.remove("mdn");
        car.addProperty("bindFlg", "0");
        return null;
    }

    /** {carNumber, pageSize, pageIndex (from 1)} -> {travelInfo:[...]}, newest first. */
    private static Object trips(TspServer.Call call) throws TspServer.Fail {
        JsonArray trips = terminal(call).getAsJsonArray("trips");
        int size = Integer.parseInt(call.need("pageSize"));
        int from = (Integer.parseInt(call.need("pageIndex")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < trips.size() && i < from + size; i++) {
            JsonObject trip = trips.get(i).getAsJsonObject().deepCopy();
            trip.remove("track");
            page.add(trip);
        }
        return field("travelInfo", page);
    }

    /** {carNumber, beginTime, endTime} -> {historyData:[{lat, lon}]} of the trip in that time (none when no track was kept). */
    private static Object track(TspServer.Call call) throws TspServer.Fail {
        String begin = call.need("beginTime");
        String end = call.need("endTime");
        JsonArray points = new JsonArray();
        for (JsonElement e : terminal(call).getAsJsonArray("trips")) {
            JsonObject trip = e.getAsJsonObject();
            if (trip.has("track") && begin.compareTo(TspServer.str(trip, "beginTime")) <= 0
                    && end.compareTo(TspServer.str(trip, "endTime")) >= 0) {
                for (JsonElement p : trip.getAsJsonArray("track")) {
                    JsonObject point = new JsonObject();
                    point.add("lat", p.getAsJsonArray().get(0));
                    point.add("lon", p.getAsJsonArray().get(1));
                    points.add(point);
                }
            }
        }
        return field("historyData", points);
    }

    /** {province, carLicenseNo, carEngineNo} -> {offenceList}; an unknown plate has none, a wrong engine number fails. */
    private static Object violations(TspServer.Call call) throws TspServer.Fail {
        String plate = call.need("province") + call.need("carLicenseNo").toUpperCase();
        String engine = call.need("carEngineNo");
        for (JsonElement e : data().getAsJsonArray("violations")) {
            JsonObject v = e.getAsJsonObject();
            if (plate.equals(TspServer.str(v, "province") + TspServer.str(v, "carLicenseNo"))) {
                if (!engine.equalsIgnoreCase(TspServer.str(v, "carEngineNo"))) {
                    throw new TspServer.Fail(TspServer.BAD_REQUEST, "engine number does not match the plate");
                }
                return field("offenceList", v.get("offenceList"));
            }
        }
        return field("offenceList", new JsonArray());
    }

    /** {number, billDate "yyyyMM"} -> the car's bill of that month (its month of the year in the data file). */
    private static Object bill(TspServer.Call call) throws TspServer.Fail {
        String month = call.need("billDate");
        JsonArray bills = terminal(call, "number").getAsJsonArray("bills");
        int index = month.length() == 6 ? Integer.parseInt(month.substring(4)) - 1 : -1;
        if (index < 0 || index >= bills.size()) {
            throw new TspServer.Fail(TspServer.NOT_FOUND, "no bill for " + month);
        }
        JsonObject bill = bills.get(index).getAsJsonObject().deepCopy();
        bill.addProperty("billDate", month);
        bill.addProperty("userType", "1");
        return bill;
    }

    private static List<JsonObject> cars(TspServer.Call call) throws TspServer.Fail {
        return Store.list(TspServer.str(call.user(), "userName"), "cars");
    }

    private static JsonObject car(TspServer.Call call, String carNumber) throws TspServer.Fail {
        List<JsonObject> cars = cars(call);
        synchronized (cars) {
            for (JsonObject car : cars) {
                if (TspServer.str(car, "carNumber").equals(carNumber)) {
                    return car;
                }
            }
        }
        throw new TspServer.Fail(TspServer.NOT_FOUND, "no car " + carNumber);
    }

    private static JsonObject terminal(TspServer.Call call) throws TspServer.Fail {
        return terminal(call, "carNumber");
    }

    /** The terminal of the user's car that the body field names; an unbound car has none. */
    private static JsonObject terminal(TspServer.Call call, String field) throws TspServer.Fail {
        JsonObject t = terminalOf(TspServer.str(car(call, call.need(field)), "mdn"));
        if (t == null) {
            throw new TspServer.Fail(TspServer.NOT_FOUND, "car not bound to a terminal");
        }
        return t;
    }

    /** The terminal of the body's SIM (mdn), after its bind verify code (moduleType "04") is checked. */
    private static JsonObject terminalOfSim(TspServer.Call call) throws TspServer.Fail {
        String mdn = call.need("mdn");
        if (!Store.checkVerifyCode(mdn + "/04", TspServer.str(call.body, "mdnVcode"))) {
            throw new TspServer.Fail(VCODE_WRONG, "verify code wrong");
        }
        JsonObject t = terminalOf(mdn);
        if (t == null) {
            throw new TspServer.Fail(TspServer.NOT_FOUND, "no car terminal with SIM " + mdn);
        }
        return t;
    }

    private static JsonObject terminalOf(String mdn) {
        for (JsonElement e : data().getAsJsonArray("terminals")) {
            if (TspServer.str(e.getAsJsonObject(), "mdn").equals(mdn)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String plate(JsonObject car) {
        return TspServer.str(car, "licenseBelong") + TspServer.str(car, "licenseNumber");
    }

    private static JsonObject data() {
        return TspServer.data("mycar");
    }

    private static JsonObject field(String name, JsonElement value) {
        JsonObject body = new JsonObject();
        body.add(name, value);
        return body;
    }
}
