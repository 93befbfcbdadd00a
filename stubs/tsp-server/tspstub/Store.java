/*
 * Stand-in for the app's cloud server (TSP): its state, kept in memory for the life of the JVM.
 * Accounts (registered, logged in with their password, named by the tokens a log-in hands out),
 * sign-in verify codes, and per-user lists that the areas' endpoints store and read back.
 */
package tspstub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** resCode of a request that the account's state refuses (wrong password or code, name taken); the message tells why. */
    public static final String REFUSED = "-110";

    /** Accounts by accountId; tokens name an accountId. */
    private static final Map<String, JsonObject> ACCOUNTS = new HashMap<String, JsonObject>();
    private static final Map<String, String> TOKENS = new HashMap<String, String>();
    private static final Map<String, String> VERIFY_CODES = new HashMap<String, String>();
    private static final Map<String, List<JsonObject>> LISTS = new HashMap<String, List<JsonObject>>();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Creates an account {accountId, userName, password, mobile, accountStatus}; later calls may
     * add fields to it. A taken user name is refused; an empty one may be set later.
     */
    public static synchronized JsonObject register(String userName, String password, String mobile)
            throws TspServer.Fail {
        if (find(userName) != null) {
            throw new TspServer.Fail(REFUSED, "用户名已被使用");
        }
        JsonObject account = new JsonObject();
        account.addProperty("accountId", String.valueOf(10001 + ACCOUNTS.size()));
        account.addProperty("userName", userName == null ? "" : userName);
        account.addProperty("password", password);
        account.addProperty("mobile", mobile == null ? "" : mobile);
        account.addProperty("accountStatus", "1");
        ACCOUNTS.put(TspServer.str(account, "accountId"), account);
        return account;
    }

    /** The account whose user name or mobile is loginName, or null. */
    public static synchronized JsonObject find(String loginName) {
        if (loginName == null || loginName.isEmpty()) {
            return null;
        }
        for (JsonObject a : ACCOUNTS.values()) {
            if (loginName.equals(TspServer.str(a, "userName")) || loginName.equals(TspServer.str(a, "mobile"))) {
                return a;
            }
        }
        return null;
    }

    /** Checks the password and hands out a new token; the account gets lastloginTime. */
    public static synchronized String logIn(String loginName, String password) throws TspServer.Fail {
        JsonObject account = find(loginName);
        if (account == null || !TspServer.str(account, "password").equals(password)) {
            throw new TspServer.Fail(REFUSED, "用户名或密码错误");
        }
        return newToken(account);
    }

    /** Hands out a new token for the account; the account gets lastloginTime. */
    public static synchronized String newToken(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, TspServer.str(account, "accountId"));
        account.addProperty("lastloginTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        return token;
    }

    /** The account that token names, or null. */
    public static synchronized JsonObject byToken(String token) {
        return token == null ? null : ACCOUNTS.get(TOKENS.get(token));
    }

    /** Makes up a 6-digit code for key (e.g. mobile + module type) and prints it to the log. */
    public static synchronized String newVerifyCode(String key) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        VERIFY_CODES.put(key, code);
        TspServer.log("verify code for " + key + ": " + code);
        return code;
    }

    /** The last code made for key, or null. */
    public static synchronized String verifyCode(String key) {
        return VERIFY_CODES.get(key);
    }

    /** Whether code is the last one made for key. */
    public static synchronized boolean checkVerifyCode(String key, String code) {
        return code != null && code.equals(VERIFY_CODES.get(key));
    }

    /** The user's list of the given kind (e.g. "cars"), created empty; lock it while using it. */
    public static synchronized List<JsonObject> list(String userName, String kind) {
        return LISTS.computeIfAbsent(userName + "/" + kind,
                k -> Collections.synchronizedList(new ArrayList<JsonObject>()));
    }
}
