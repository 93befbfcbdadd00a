/*
 * Stand-in for the app's cloud server (TSP): the account endpoints (url_account_*), the legal
 * disclaimer (url_copyright, text from data/login.json) and the head pictures (url_uploadheadpic,
 * url_downheadpic). Accounts and tokens live in Store; verify codes are made per request, keyed by
 * the mobile (or login name) and the module type, and printed to the log.
 */
package tspstub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** An account's head picture is kept in it as "headPic", the uploaded file in Base64. */
class LoginApi {

    static void register() {
        TspServer.post("/tsp/account/check", call -> {
            if (Store.find(call.need("userName")) != null) {
                throw new TspServer.Fail(Store.REFUSED, "用户名已被使用");
            }
            return null;
        });
        TspServer.post("/tsp/account/sendMobileVcode", call -> {
            String mobile = TspServer.str(call.body, "mobile");
            if (mobile == null || mobile.isEmpty()) {
                JsonObject account = Store.find(call.need("loginName"));
                if (account == null || TspServer.str(account, "mobile").isEmpty()) {
                    throw new TspServer.Fail(TspServer.NOT_FOUND, "帐号未绑定手机");
                }
            }
            Store.newVerifyCode(codeKey(call));
            return null;
        });
        TspServer.post("/tsp/account/validMobileVcode", call -> {
            checkCode(codeKey(call), call.need("mobileVcode"));
            return null;
        });
        TspServer.post("/tsp/account/register", call -> {
            checkCode(call.need("mobile") + "/01", call.need("mobileVcode"));
            if (Store.find(call.need("mobile")) != null) {
                throw new TspServer.Fail(Store.REFUSED, "手机号已被绑定");
            }
            Store.register(call.need("userName"), call.need("userPassword"), call.need("mobile"));
            return null;
        });
        TspServer.post("/tsp/account/logon", call -> {
            String token = Store.logIn(call.need("loginName"), call.need("password"));
            return logonBody(Store.byToken(token), token);
        });
        TspServer.post("/tsp/account/getUserInfo", call -> {
            JsonObject user = call.user();
            JsonObject body = new JsonObject();
            body.addProperty("accountName", TspServer.str(user, "userName"));
            body.addProperty("nickName", orEmpty(TspServer.str(user, "nickName")));
            body.addProperty("mobile", TspServer.str(user, "mobile"));
            body.addProperty("gender", orEmpty(TspServer.str(user, "gender")));
            return body;
        });
        TspServer.post("/tsp/account/getUserBindInfo", call -> {
            JsonObject account = account(call.need("loginName"));
            JsonObject body = new JsonObject();
            body.addProperty("email", orEmpty(TspServer.str(account, "email")));
            body.addProperty("mobile", TspServer.str(account, "mobile"));
            return body;
        });
        TspServer.post("/tsp/account/resetPassword", call -> {
            JsonObject account = account(call.need("loginName"));
            checkCode(call.need("loginName") + "/03", call.need("inputVcode"));
            account.addProperty("password", call.need("password"));
            return null;
        });
        TspServer.post("/tsp/account/setPassword", call -> {
            JsonObject user = call.user();
            if (!TspServer.str(user, "password").equals(call.need("oldPassword"))) {
                throw new TspServer.Fail(Store.REFUSED, "原密码错误");
            }
            user.addProperty("password", call.need("newPassword"));
            return null;
        });
        TspServer.post("/tsp/account/bindPhone", call -> {
            bindMobile(call);
            return null;
        });
        TspServer.post("/tsp/account/resetMobile", call -> {
            JsonObject user = bindMobile(call);
            return logonBody(user, Store.newToken(user));
        });
        TspServer.post("/tsp/account/setUserInfo", call -> {
            JsonObject user = call.user();
            user.addProperty("nickName", orEmpty(TspServer.str(call.body, "nickName")));
            user.addProperty("gender", orEmpty(TspServer.str(call.body, "gender")));
            return null;
        });
        TspServer.post("/tsp/account/resetUserName", call -> {
            JsonObject user = call.user();
            String userName = call.need("userName");
            if (!TspServer.str(user, "userName").isEmpty() || Store.find(userName) != null) {
                throw new TspServer.Fail(Store.REFUSED, "用户名不能设置");
            }
            user.addProperty("userName", userName);
            return null;
        });
        TspServer.post("/tsp/account/copyright", call -> {
            JsonObject body = new JsonObject();
            body.add("content", TspServer.data("login").get("copyright"));
            return body;
        });
        TspServer.route("/tsp/account/uploadHeadPic", LoginApi::uploadHeadPic);
        TspServer.route("/tsp/account/downHeadPic", LoginApi::downHeadPic);
    }

    /** The key of a verify code: the mobile, else the login name, and the module type. */
    private static String codeKey(TspServer.Call call) throws TspServer.Fail {
        String mobile = TspServer.str(call.body, "mobile");
        return (mobile == null || mobile.isEmpty() ? call.need("loginName") : mobile) + "/" + call.need("moduleType");
    }

    private static void checkCode(String key, String code) throws TspServer.Fail {
        if (!Store.checkVerifyCode(key, code)) {
            throw new TspServer.Fail(Store.REFUSED, "验证码错误");
        }
    }

    private static JsonObject account(String loginName) throws TspServer.Fail {
        JsonObject account = Store.find(loginName);
        if (account == null) {
            throw new TspServer.Fail(TspServer.NOT_FOUND, "帐号不存在");
        }
        return account;
    }

    /** {mobile, mobileVcode} with a code of module type "01": the mobile becomes the user's. */
    private static JsonObject bindMobile(TspServer.Call call) throws TspServer.Fail {
        JsonObject user = call.user();
        String mobile = call.need("mobile");
        checkCode(mobile + "/01", call.need("mobileVcode"));
        JsonObject owner = Store.find(mobile);
        if (owner != null && owner != user) {
            throw new TspServer.Fail(Store.REFUSED, "手机号已被绑定");
        }
        user.addProperty("mobile", mobile);
        return user;
    }

    private static JsonObject logonBody(JsonObject account, String token) {
        JsonObject body = new JsonObject();
        body.addProperty("accountId", TspServer.str(account, "accountId"));
        body.addProperty("accessToken", token);
        body.addProperty("accountStatus", TspServer.str(account, "accountStatus"));
        body.addProperty("lastloginTime", TspServer.str(account, "lastloginTime"));
        return body;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Multipart: part "request" (the envelope) and part "file" (the picture); replies with the envelope. */
    private static void uploadHeadPic(HttpExchange exchange) throws IOException {
        JsonObject user = Store.byToken(exchange.getRequestHeaders().getFirst("accessToken"));
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged.
        String data = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
        byte[] file = null;
        for (String part : data.split(java.util.regex.Pattern.quote(delimiter))) {
            int start = part.indexOf("\r\n\r\n");
            if (start > 0 && part.substring(0, start).matches("(?s).*name=\"file\".*") && part.endsWith("\r\n")) {
                file = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        String code = user == null ? TspServer.TOKEN_INVALID : file == null || file.length == 0 ? TspServer.BAD_REQUEST : "0";
        if ("0".equals(code)) {
            synchronized (Store.class) {
                user.addProperty("headPic", Base64.getEncoder().encodeToString(file));
            }
        }
        String reply = "{\"head\":{\"resCode\":\"" + code + "\",\"resMessage\":\"" + ("0".equals(code) ? "" : "upload refused")
                + "\"},\"body\":{}}";
        TspServer.log("upload head picture " + (file == null ? 0 : file.length) + " bytes -> " + reply);
        TspServer.send(exchange, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The user's head picture as uploaded; 401 for an unknown token, 404 when there is none. */
    private static void downHeadPic(HttpExchange exchange) throws IOException {
        JsonObject user = Store.byToken(exchange.getRequestHeaders().getFirst("accessToken"));
        String headPic;
        synchronized (Store.class) {
            headPic = TspServer.str(user, "headPic");
        }
        byte[] pic = headPic == null ? null : Base64.getDecoder().decode(headPic);
        int status = user == null ? 401 : pic == null ? 404 : 200;
        TspServer.log("head picture -> " + status);
        TspServer.send(exchange, status, "image/jpeg", pic == null ? new byte[0] : pic);
    }
}
