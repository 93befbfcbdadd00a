/*
 * Stand-in for the app's cloud server (TSP): contact sync (the phone book) and address-book sync (the
 * map's favourite addresses). Each user has one book of each kind with its list, a snapshot that names
 * the server's version, the version number and a merge that runs for a while after each upload.
 */
package tspstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncApi {

    /** How long the server merges an upload (a phone book takes longer); merge state "2" (busy) meanwhile, else "1" (free). */
    private static final Map<String, Long> MERGE_MS = Map.of("contacts", 5000L, "favourites", 500L);

    private static class Book {
        JsonArray list = new JsonArray();
        String snapshot = "";
        int version;
        long mergeUntil;
    }

    private static final Map<String, Book> BOOKS = new HashMap<String, Book>();

    static void register() {
        TspServer.post("/tsp/contactsync/queryMergeStatus", call -> mergeStatus(call, "contacts"));
        TspServer.post("/tsp/contactsync/checkMergeVersion", call -> version(call, "contacts"));
        TspServer.post("/tsp/contactsync/uploadContacts", call -> upload(call, "contacts", "contactList"));
        TspServer.post("/tsp/contactsync/downloadContacts", call -> download(call, "contacts", "contactList"));
        TspServer.post("/tsp/addressbook/queryMergeStatus", call -> mergeStatus(call, "favourites"));
        TspServer.post("/tsp/addressbook/checkMergeVersion", call -> version(call, "favourites"));
        TspServer.post("/tsp/addressbook/upload", call -> upload(call, "favourites", "addressBookList"));
        TspServer.post("/tsp/addressbook/download", call -> download(call, "favourites", "addressBookList"));
    }

    /** A copy of the user's list of the kind ("contacts" or "favourites") as the server holds it now. */
    public static synchronized JsonArray list(String userName, String kind) {
        return book(userName, kind).list.deepCopy();
    }

    private static Book book(String userName, String kind) {
        return BOOKS.computeIfAbsent(userName + "/" + kind, k -> new Book());
    }

    private static Book book(TspServer.Call call, String kind) throws TspServer.Fail {
        return book(TspServer.str(call.user(), "userName"), kind);
    }

    /** {syncType} -> {mergeState}: "2" while an upload is being merged, else "1". */
    private static synchronized Object mergeStatus(TspServer.Call call, String kind) throws TspServer.Fail {
        call.need("syncType");
        JsonObject body = new JsonObject();
        body.addProperty("mergeState", System.currentTimeMillis() < book(call, kind).mergeUntil ? "2" : "1");
        return body;
    }

    /** {syncType, md5} -> {verStatus}: "1" when md5 is that of the server's list (as the phone makes it), else "2". */
    private static synchronized Object version(TspServer.Call call, String kind) throws TspServer.Fail {
        call.need("syncType");
        JsonObject body = new JsonObject();
        body.addProperty("verStatus", md5(book(call, kind).list, kind).equals(TspServer.str(call.body, "md5")) ? "1" : "2");
        return body;
    }

    /**
     * {snapshot, list} -> {}: from the server's current snapshot the list replaces the server's; from another
     * (or none) it is merged in (the phone's entry wins, the server's others stay). Then a new version.
     */
    private static synchronized Object upload(TspServer.Call call, String kind, String listName) throws TspServer.Fail {
        JsonElement sent = call.body.get(listName);
        if (!(sent instanceof JsonArray)) {
            throw new TspServer.Fail(TspServer.BAD_REQUEST, listName + " missing");
        }
        Book book = book(call, kind);
        JsonArray merged = new JsonArray();
        List<String> keys = new ArrayList<String>();
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            merged.add(entry);
            keys.add(key(entry, kind));
        }
        if (!book.snapshot.equals(TspServer.str(call.body, "snapshot"))) {
            for (JsonElement e : book.list) {
                if (!keys.contains(key(e.getAsJsonObject(), kind))) {
                    merged.add(e);
                }
            }
        }
        if (kind.equals("favourites")) {
            // kept in the order the phone lists them (by saved name), which its md5 follows
            List<JsonElement> sorted = merged.asList();
            sorted.sort(Comparator.comparing(e -> String.valueOf(TspServer.str(e.getAsJsonObject(), "saveName"))));
        }
        book.list = merged;
        book.version++;
        book.snapshot = book.version + "-" + md5(merged, kind).substring(0, 8);
        book.mergeUntil = System.currentTimeMillis() + MERGE_MS.get(kind);
        return null;
    }

    /** {} -> {snapshot, list}. */
    private static synchronized Object download(TspServer.Call call, String kind, String listName) throws TspServer.Fail {
        Book book = book(call, kind);
        JsonObject body = new JsonObject();
        body.addProperty("snapshot", book.snapshot);
        body.add(listName, book.list.deepCopy());
        return body;
    }

    /** What makes two entries the same: a contact's name; a favourite's place (name, address, position). */
    private static String key(JsonObject entry, String kind) {
        return kind.equals("contacts") ? TspServer.str(entry, "contactName")
                : TspServer.str(entry, "poiName") + "," + TspServer.str(entry, "address") + ","
                        + TspServer.str(entry, "lon") + "," + TspServer.str(entry, "lat");
    }

    /** The md5 the phone makes of its list: contacts "name,phone,remark,...", favourites "saveName,poiName,address,1,lon,lat,...". */
    private static String md5(JsonArray list, String kind) {
        List<String> parts = new ArrayList<String>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (kind.equals("contacts")) {
                parts.add(TspServer.str(o, "contactName"));
                JsonElement phones = o.get("phoneList");
                for (JsonElement p : phones instanceof JsonArray ? phones.getAsJsonArray() : new JsonArray()) {
                    String phone = TspServer.str(p.getAsJsonObject(), "phone");
                    if (phone != null && !phone.isEmpty()) {
                        parts.add(phone);
                        parts.add(TspServer.str(p.getAsJsonObject(), "remark"));
                    }
                }
            } else {
                parts.add(TspServer.str(o, "saveName"));
                parts.add(TspServer.str(o, "poiName"));
                parts.add(TspServer.str(o, "address"));
                parts.add("1");
                parts.add(String.valueOf(o.get("lon").getAsDouble()));
                parts.add(String.valueOf(o.get("lat").getAsDouble()));
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.join(",", parts).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
