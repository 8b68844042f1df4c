// Stand-in for the app's portal server: its data and the reply for each API path. PortalServer
// routes every request here by path suffix, so the relative paths under
// .../portal/ehospitalcustomer/ and the absolute ones (.../portal/netinquiry/..., .../portal/article/...,
// .../cloud/paygateway/..., .../portal/hxgy-pushcenter/...) both match. Replies use the app's shapes:
// BaseResponse {code:"1", msg, errCode, data}, read as BaseResponse_New {data} too, and
// AliPayRes/WxPayRes {returnCode, msg, data}. What the app writes (patients, user info,
// consultations, IM history, which the IM stand-in's sending adds to) stays in memory for the
// server's life.
package portalstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Keeps the seed's catalogue (settings, home, hospital, articles, category tree, packages,
 * comments) alongside mutable lists that the handlers change, and maps each API path suffix to a
 * Route. handle picks the longest suffix that ends the path after a slash, so a longer route wins
 * over a shorter one that also matches. A route that needs a user looks up the accessToken in
 * tokens and gets the TOKEN_ERROR reply when the token is unknown or the user is gone. handle,
 * login, imLogin, recordImMessage and markPaid are synchronized on this object, so they share
 * nextId, which numbers new patients, consultations and messages from 9000, one call at a time.
 */
public final class PortalState {

    public static final String TOKEN_ERROR = "1110001";

    private interface Handler {
        JsonElement handle(String userId, JsonObject body) throws Exception;
    }

    private static final class Route {
        final boolean needsUser;
        final Handler handler;

        Route(boolean needsUser, Handler handler) {
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    private final PortalServer server;
    private final JsonObject settings;
    private final JsonObject home;
    private final JsonObject hospital;
    private final JsonArray articles;
    private final JsonArray categories;
    private final JsonArray packages;
    private final JsonArray comments;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JsonObject> patients = new ArrayList<>();
    private final List<JsonObject> trades = new ArrayList<>();
    private final List<JsonObject> packageOrders = new ArrayList<>();
    private final List<JsonObject> admissions = new ArrayList<>();
    private final List<JsonObject> imRecords = new ArrayList<>();
    private final List<JsonObject> pushMessages = new ArrayList<>();
    private final Map<String, JsonObject> deals = new HashMap<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final String paySecret = PortalServer.randomHex(16);
    private int nextId = 9000;
    /** accessToken of the request being handled. */
    private String currentToken;

    PortalState(PortalServer server, JsonObject seed) {
        this.server = server;
        settings = seed.getAsJsonObject("settings");
        home = seed.getAsJsonObject("home");
        hospital = seed.getAsJsonObject("hospital");
        articles = seed.getAsJsonArray("articles");
        categories = seed.getAsJsonArray("categories");
        packages = seed.getAsJsonArray("packages");
        comments = seed.getAsJsonArray("comments");
        for (Map.Entry<String, JsonElement> file : seed.getAsJsonObject("files").entrySet()) {
            server.putFile(file.getKey(), Base64.getDecoder().decode(file.getValue().getAsString()),
                    file.getKey().endsWith(".png") ? "image/png" : null);
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(str(u.getAsJsonObject(), "userId"), u.getAsJsonObject());
        }
        addAll(patients, seed.getAsJsonArray("patients"));
        addAll(trades, seed.getAsJsonArray("trades"));
        addAll(packageOrders, seed.getAsJsonArray("packageOrders"));
        addAll(pushMessages, seed.getAsJsonArray("pushMessages"));
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("consultations")) {
            JsonObject adm = e.getAsJsonObject();
            adm.addProperty("patImAccount", str(users.get(str(adm, "userId")), "imAccount"));
            adm.addProperty("createTime", now - integer(adm, 0, "createdMinutesAgo") * 60000L);
            adm.addProperty("startTime", adm.has("startedMinutesAgo") ? now - integer(adm, 0, "startedMinutesAgo") * 60000L : 0L);
            adm.addProperty("endTime", adm.has("endedMinutesAgo") ? now - integer(adm, 0, "endedMinutesAgo") * 60000L : 0L);
            admissions.add(adm);
        }
        for (JsonElement e : seed.getAsJsonArray("imMessages")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject adm = admission(str(m, "appointmentId"));
            String doctor = str(adm, "docImAccount");
            String patient = str(adm, "patImAccount");
            boolean fromPatient = "patient".equals(str(m, "from"));
            addImRecord(null, adm, fromPatient ? patient : doctor, fromPatient ? doctor : patient, str(m, "msgType"),
                    str(m, "content"), null, null, now - integer(m, 0, "minutesAgo") * 60000L);
        }
        defineRoutes();
    }

    private void defineRoutes() {
        // sign-in
        route(false, "auth/login", (u, b) -> login(str(b, "phone", "accountNo"), str(b, "password")));
        route(true, "auth/logout", (u, b) -> {
            tokens.remove(currentToken);
            return ok(null);
        });
        // home, hospital, articles, version: no user needed
        route(false, "resource/homepage/app", (u, b) -> ok(copy(home)));
        route(false, "resource/homepage/organ", (u, b) -> ok(copy(hospital)));
        route(false, "banner/listModule", this::banners);
        route(false, "article/docArticle/getIformList", this::articles);
        route(false, "version/updatecheck", this::updateCheck);
        // service packages
        route(false, "servicePkgSettingModule/queryAllCategoryByServiceCode", this::categoriesByCodeOrId);
        route(false, "servicePackageCategoryModule/queryAllCategory", (u, b) -> ok(copy(children(rootByCode(str(settings, "healthServiceCode"))))));
        route(false, "servicePackage/queryServicePackageByQueryServicePkgReqVo", this::packagePage);
        route(false, "servicePackage/queryServicePackageById", this::packageById);
        route(false, "customerComment/list", this::commentPage);
        // user centre
        route(true, "usercenter/user/userinfo", (u, b) -> ok(userView(users.get(u))));
        route(true, "usercenter/user/updateuserinfo", (u, b) -> updateUser(u, b));
        route(true, "usercenter/user/completeuserinfo", (u, b) -> updateUser(u, b));
        // patients
        route(true, "apppatientservice/listpatientinfo", this::listPatients);
        route(true, "apppatientservice/getpatientinfo", this::getPatient);
        route(true, "apppatientservice/addpatientinfo", this::addPatient);
        route(true, "apppatientservice/updatepatientinfo", this::updatePatient);
        route(true, "apppatientservice/patientinfounblink", this::unlinkPatient);
        // orders
        route(true, "unipay/query/trades", (u, b) -> ok(listOf(trades, u)));
        route(true, "CustomerServicePkgOrder/queryOrderForUserId", (u, b) -> ok(listOf(packageOrders, u)));
        route(true, "CustomerServicePkgOrder/queryOrderInfo", this::packageOrder);
        // consultations
        route(true, "netinquiry/package/toinquiry", this::toInquiry);
        route(true, "netinquiry/admission/patientEndAdm", this::endAdmission);
        route(true, "netinquiry/medicalRecord/findAdmission", this::findAdmission);
        route(true, "netinquiry/admprocess/query", this::admissionProcess);
        route(true, "netinquiry/admission/queryPatAdvisoryRecord", this::advisoryRecords);
        route(true, "netinquiry/admission/queryImAccount", this::imAccountOfAdmission);
        // IM and push
        route(true, "im/querysdklogin", (u, b) -> ok(imLogin(u)));
        route(true, "im/getmsg", this::imHistory);
        route(false, "im/checksig", (u, b) -> {
            JsonObject r = new JsonObject();
            String sig = PortalServer.issuedSig(str(b, "sdkAccount"));
            r.addProperty("valid", sig != null && sig.equals(str(b, "sig")));
            return ok(r);
        });
        route(false, "im/sendmsg", this::imSend);
        route(true, "ummsg/getumengmsg", (u, b) -> ok(listOf(pushMessages, u)));
        // payment gateway: signs orders; a deal stays unpaid until a test calls markPaid
        route(false, "paygateway/alipay/orderSign", this::aliPaySign);
        route(false, "paygateway/weixin/unifiedOrder", this::wxPrepay);
        route(false, "paygateway/queryPaidResult", this::paidResult);
    }

    private void route(boolean needsUser, String suffix, Handler handler) {
        routes.put(suffix, new Route(needsUser, handler));
    }

    /** Reply for the path (matched by suffix), or null when no route matches. */
    synchronized JsonElement handle(String path, String token, JsonObject body) throws Exception {
        Route route = null;
        int best = -1;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (path.endsWith("/" + e.getKey()) && e.getKey().length() > best) {
                best = e.getKey().length();
                route = e.getValue();
            }
        }
        if (route == null) return null;
        String userId = null;
        if (route.needsUser) {
            userId = token == null ? null : tokens.get(token);
            if (userId == null || !users.containsKey(userId)) {
                JsonObject r = fail("登录已过期，请重新登录");
                r.addProperty("errCode", TOKEN_ERROR);
                return r;
            }
        }
        currentToken = token;
        return route.handler.handle(userId, body);
    }

    // ---------------------------------------------------------------- sign-in and users

    /** Checks phone and password; on success issues a new random token. */
    public synchronized JsonObject login(String phone, String password) {
        for (JsonObject user : users.values()) {
            if (phone != null && phone.equals(str(user, "phone")) && password != null && password.equals(str(user, "password"))) {
                String token = PortalServer.randomHex(20);
                tokens.put(token, str(user, "userId"));
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                data.addProperty("userId", str(user, "userId"));
                data.add("userInfo", userView(user));
                return ok(data);
            }
        }
        return fail("手机号或密码错误");
    }

    private JsonObject userView(JsonObject user) {
        JsonObject view = copy(user);
        view.remove("password");
        return view;
    }

    /** updateuserinfo (UpdateUserInfoReq) and completeuserinfo (ReplenishReq; a bare BaseRequest skips). */
    private JsonElement updateUser(String userId, JsonObject body) {
        JsonObject user = users.get(userId);
        String[][] fields = {{"birthDay", "birthdate"}, {"credNo", "credNo"}, {"credType", "credType"}, {"gender", "gender"},
                {"headPortrait", "headPortrait"}, {"name", "name"}, {"nation", "nation"}};
        for (String[] f : fields) {
            if (body.has(f[0]) && !body.get(f[0]).isJsonNull()) user.add(f[1], body.get(f[0]));
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- patients

    private JsonElement listPatients(String userId, JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonObject p : patients) if (userId.equals(str(p, "userId"))) list.add(patientView(p));
        return ok(list);
    }

    private JsonObject patient(String userId, JsonObject body) {
        String id = str(body, "patientId");
        for (JsonObject p : patients) {
            if (userId.equals(str(p, "userId")) && str(p, "patientId").equals(id)) return p;
        }
        return null;
    }

    private JsonElement getPatient(String userId, JsonObject body) {
        JsonObject p = patient(userId, body);
        return p == null ? fail("就诊人不存在") : ok(patientView(p));
    }

    private JsonElement addPatient(String userId, JsonObject body) {
        JsonObject p = new JsonObject();
        copyPatientFields(body, p);
        p.addProperty("userId", userId);
        p.addProperty("patientId", "p" + (nextId++));
        patients.add(p);
        JsonObject data = new JsonObject();
        data.addProperty("patientId", str(p, "patientId"));
        return ok(data);
    }

    private JsonElement updatePatient(String userId, JsonObject body) {
        JsonObject p = patient(userId, body);
        if (p == null) return fail("就诊人不存在");
        copyPatientFields(body, p);
        return ok(null);
    }

    private JsonElement unlinkPatient(String userId, JsonObject body) {
        JsonObject p = patient(userId, body);
        if (p == null) return fail("就诊人不存在");
        patients.remove(p);
        return ok(null);
    }

    /** AddPatientReq sends birthdate; PatientInfoEntity reads birthDate. */
    private static void copyPatientFields(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            String key = e.getKey();
            if (key.equals("appCode") || key.equals("channelCode") || key.equals("patientId") || key.equals("userId")) continue;
            to.add(key.equals("birthdate") ? "birthDate" : key, e.getValue());
        }
    }

    private static JsonObject patientView(JsonObject p) {
        JsonObject view = copy(p);
        view.remove("userId");
        if (view.has("birthDate")) view.add("birthdate", view.get("birthDate"));
        return view;
    }

    // ---------------------------------------------------------------- home, articles, version

    private JsonElement banners(String userId, JsonObject body) {
        String page = str(body, "pageCode");
        JsonArray list = new JsonArray();
        if (!"sr_index_page".equals(page)) list.addAll(copy(home.getAsJsonArray("bannerModuleList")));
        if (!"index_page".equals(page)) list.addAll(copy(hospital.getAsJsonArray("bannerModuleList")));
        return ok(list);
    }

    /** moduleCode "" is the headline list; any other code is that module. Pages start at 1. */
    private JsonElement articles(String userId, JsonObject body) {
        String module = str(body, "moduleCode");
        List<JsonElement> hits = new ArrayList<>();
        for (JsonElement a : articles) {
            JsonObject o = a.getAsJsonObject();
            boolean match = module == null || module.isEmpty() ? o.get("headline").getAsBoolean() : module.equals(str(o, "moduleCode"));
            if (match) hits.add(o);
        }
        int page = integer(body, 1, "page", "pageNum");
        int size = integer(body, 10, "size", "pageSize");
        JsonObject data = new JsonObject();
        data.add("content", slice(hits, page - 1, size));
        data.addProperty("total", hits.size());
        data.addProperty("page", page);
        data.addProperty("size", size);
        return ok(data);
    }

    private JsonElement updateCheck(String userId, JsonObject body) {
        String current = str(body, "appVersionCode");
        String newest = str(settings, "newestVersionCode");
        JsonObject data = new JsonObject();
        data.addProperty("needUpdate", current != null && compareVersions(current, newest) < 0);
        data.addProperty("mustUpdate", false);
        data.addProperty("newestVersionCode", newest);
        data.addProperty("updateContent", str(settings, "updateContent"));
        data.addProperty("appUrl", str(settings, "appUrl"));
        return ok(data);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntOr(x[i], 0) : 0;
            int q = i < y.length ? parseIntOr(y[i], 0) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    // ---------------------------------------------------------------- categories and packages

    private JsonObject rootByCode(String code) {
        for (JsonElement r : categories) {
            if (code != null && code.equals(str(r.getAsJsonObject(), "serviceCode"))) return r.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject findCategory(JsonArray nodes, int id) {
        if (nodes == null) return null;
        for (JsonElement n : nodes) {
            JsonObject o = n.getAsJsonObject();
            if (o.get("id").getAsInt() == id) return o;
            JsonObject found = findCategory(o.getAsJsonArray("childrenCategory"), id);
            if (found != null) return found;
        }
        return null;
    }

    private static JsonArray children(JsonObject node) {
        return node == null || !node.has("childrenCategory") ? new JsonArray() : node.getAsJsonArray("childrenCategory");
    }

    private static void collectIds(JsonObject node, Set<Integer> ids) {
        ids.add(node.get("id").getAsInt());
        for (JsonElement c : children(node)) collectIds(c.getAsJsonObject(), ids);
    }

    /** AllCategoryIDReq {categoryId} gives [that node]; AllCategoryReq {serviceCode} gives [that root]. */
    private JsonElement categoriesByCodeOrId(String userId, JsonObject body) {
        JsonObject node = body.has("categoryId")
                ? findCategory(categories, integer(body, -1, "categoryId"))
                : rootByCode(str(body, "serviceCode", "businessCode", "code"));
        JsonArray list = new JsonArray();
        if (node != null) list.add(copy(node));
        return ok(list);
    }

    /** ServicePackageByCategoryReq {pageNum,pageSize,query:{categoryId}} or ServicePackageByQueryReq {pageNum,pageSize,query:{businessCode}}. */
    private JsonElement packagePage(String userId, JsonObject body) {
        Set<Integer> ids = new HashSet<>();
        JsonObject query = body.has("query") && body.get("query").isJsonObject() ? body.getAsJsonObject("query") : body;
        JsonObject node;
        if (str(query, "businessCode") != null) {
            node = rootByCode(str(query, "businessCode"));
        } else {
            int id = integer(query, -1, "categoryId", "id");
            node = findCategory(categories, id);
            ids.add(id);
        }
        if (node != null) collectIds(node, ids);
        List<JsonElement> hits = new ArrayList<>();
        for (JsonElement p : packages) {
            if (ids.contains(p.getAsJsonObject().get("categoryId").getAsInt())) hits.add(p);
        }
        int page = integer(body, 1, "pageNum", "page");
        int size = integer(body, 10, "pageSize", "size");
        JsonObject data = new JsonObject();
        data.add("content", slice(hits, page - 1, size));
        data.addProperty("total", hits.size());
        data.addProperty("pageNum", page);
        data.addProperty("pageSize", size);
        return ok(data);
    }

    private JsonObject packageOf(int id) {
        for (JsonElement p : packages) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        }
        return null;
    }

    private JsonElement packageById(String userId, JsonObject body) {
        JsonObject p = packageOf(integer(body, -1, "id", "servicePackageId"));
        return p == null ? fail("服务包不存在") : ok(copy(p));
    }

    private JsonElement commentPage(String userId, JsonObject body) {
        int packageId = integer(body, -1, "serviceId", "servicePackageId", "servicePkgId", "id");
        List<JsonElement> hits = new ArrayList<>();
        for (JsonElement c : comments) {
            if (c.getAsJsonObject().get("servicePackageId").getAsInt() == packageId) hits.add(c);
        }
        int page = integer(body, 1, "page", "pageNum");
        int size = integer(body, 10, "size", "pageSize");
        JsonObject data = new JsonObject();
        data.add("content", slice(hits, page - 1, size));
        data.addProperty("total", hits.size());
        return ok(data);
    }

    // ---------------------------------------------------------------- package orders

    private JsonObject packageOrder(String userId, int serviceOrderId) {
        for (JsonObject o : packageOrders) {
            if (userId.equals(str(o, "userId")) && o.get("serviceOrderId").getAsInt() == serviceOrderId) return o;
        }
        return null;
    }

    private JsonElement packageOrder(String userId, JsonObject body) {
        JsonObject order = packageOrder(userId, integer(body, -1, "serviceOrderId"));
        return order == null ? fail("服务包订单不存在") : ok(copy(order));
    }

    // ---------------------------------------------------------------- consultations

    private JsonObject admission(String admId) {
        for (JsonObject a : admissions) if (str(a, "admId").equals(admId)) return a;
        return null;
    }

    private JsonObject ownAdmission(String userId, String admId) {
        JsonObject a = admission(admId);
        return a != null && userId.equals(str(a, "userId")) ? a : null;
    }

    /** ServicePackageAdmReqVO {pkgOrderId,pkgItemId}: reuses the open consultation of that item or opens one. */
    private JsonElement toInquiry(String userId, JsonObject body) {
        String orderId = str(body, "pkgOrderId");
        String itemId = str(body, "pkgItemId");
        JsonObject order = packageOrder(userId, parseIntOr(orderId, -1));
        if (order == null) return fail("服务包订单不存在");
        JsonObject item = null;
        for (JsonElement i : order.getAsJsonArray("itemInfos")) {
            if (str(i.getAsJsonObject(), "itemId").equals(itemId) && i.getAsJsonObject().get("itemType").getAsInt() == 1) {
                item = i.getAsJsonObject();
            }
        }
        if (item == null) return fail("该服务项不能发起问诊");
        JsonObject adm = null;
        for (JsonObject a : admissions) {
            int status = a.get("status").getAsInt();
            if (userId.equals(str(a, "userId")) && orderId.equals(str(a, "orderId")) && itemId.equals(str(a, "itemId"))
                    && (status == 1 || status == 2)) adm = a;
        }
        if (adm == null) {
            JsonObject pkg = packageOf(integer(order, -1, "servicePackageId"));
            adm = new JsonObject();
            adm.addProperty("userId", userId);
            adm.addProperty("admId", "A" + (nextId++));
            adm.addProperty("orderId", orderId);
            adm.addProperty("itemId", itemId);
            for (String key : new String[]{"docImAccount", "groupId", "doctorName", "doctorId", "department", "doctorType", "patientName"}) {
                if (order.has(key)) adm.add(key, order.get(key));
            }
            adm.addProperty("patImAccount", str(users.get(userId), "imAccount"));
            adm.addProperty("portrait", "");
            adm.addProperty("organName", pkg == null ? str(hospital, "organName") : str(pkg, "hospitalName"));
            adm.addProperty("organCode", pkg == null ? "" : str(pkg, "hospitalCode"));
            adm.addProperty("organId", "1");
            adm.addProperty("servType", 1);
            adm.addProperty("status", 1);
            adm.addProperty("createTime", System.currentTimeMillis());
            adm.addProperty("startTime", 0L);
            adm.addProperty("endTime", 0L);
            adm.addProperty("totalNum", 20);
            adm.addProperty("currentNum", 20);
            if (order.has("age")) adm.add("patientAge", order.get("age"));
            if (order.has("patientSexName")) adm.addProperty("patientGender", "男".equals(str(order, "patientSexName")) ? 1 : 2);
            JsonObject record = new JsonObject();
            record.addProperty("tagName", str(order, "serviceName"));
            record.addProperty("description", "");
            record.addProperty("question", str(item, "itemName"));
            adm.add("record", record);
            admissions.add(adm);
        }
        JsonObject data = new JsonObject();
        data.addProperty("admId", str(adm, "admId"));
        // A consultation without a group answers groupId null: the app reads null as "ask docImAccount".
        String groupId = str(adm, "groupId");
        data.addProperty("groupId", groupId == null || groupId.isEmpty() ? null : groupId);
        data.addProperty("docImAccount", str(adm, "docImAccount"));
        return ok(data);
    }

    private JsonElement endAdmission(String userId, JsonObject body) {
        JsonObject a = ownAdmission(userId, str(body, "admId", "admissionId"));
        if (a == null) return fail("问诊不存在");
        int status = a.get("status").getAsInt();
        if (status == 1 || status == 2) {
            a.addProperty("status", 7);
            a.addProperty("endTime", System.currentTimeMillis());
        }
        return ok(null);
    }

    /** CaseRes for CaseReq {admissionId}. */
    private JsonElement findAdmission(String userId, JsonObject body) {
        JsonObject a = ownAdmission(userId, str(body, "admissionId", "admId"));
        if (a == null) return fail("问诊不存在");
        JsonObject res = new JsonObject();
        for (String key : new String[]{"startTime", "endTime", "doctorName", "portrait", "organId", "organCode", "patientId",
                "patientName", "userId", "doctorId", "servType", "totalNum", "currentNum", "patientAge", "patientGender"}) {
            if (a.has(key)) res.add(key, a.get(key));
        }
        res.addProperty("nowTime", System.currentTimeMillis());
        res.add("docType", a.get("doctorType"));
        int count = 0;
        for (JsonObject m : imRecords) if (str(a, "admId").equals(str(m, "appointmentId"))) count++;
        res.addProperty("totalCount", count);
        JsonObject record = copy(a.getAsJsonObject("record"));
        record.add("name", record.get("tagName"));
        record.addProperty("admissionId", str(a, "admId"));
        record.add("createTime", a.get("createTime"));
        record.add("status", a.get("status"));
        JsonArray records = new JsonArray();
        records.add(record);
        res.add("medicalRecord", records);
        return ok(res);
    }

    private JsonElement admissionProcess(String userId, JsonObject body) {
        JsonObject a = ownAdmission(userId, str(body, "admId", "admissionId"));
        if (a == null) return fail("问诊不存在");
        JsonObject data = new JsonObject();
        data.add("currentNum", a.get("currentNum"));
        return ok(data);
    }

    /** OnlineRecordRes {total, list} for OnlineRecordReq {pageNum, pageSize}, newest first. */
    private JsonElement advisoryRecords(String userId, JsonObject body) {
        List<JsonElement> own = new ArrayList<>();
        for (JsonObject a : admissions) if (userId.equals(str(a, "userId"))) own.add(a);
        own.sort((x, y) -> Long.compare(y.getAsJsonObject().get("createTime").getAsLong(), x.getAsJsonObject().get("createTime").getAsLong()));
        int page = integer(body, 1, "pageNum", "page");
        int size = integer(body, 10, "pageSize", "size");
        JsonArray list = new JsonArray();
        for (JsonElement e : slice(own, page - 1, size)) {
            JsonObject a = e.getAsJsonObject();
            JsonObject x = new JsonObject();
            for (String key : new String[]{"docImAccount", "patImAccount", "admId", "doctorName", "organName", "createTime",
                    "status", "department", "doctorType", "groupId"}) {
                if (a.has(key)) x.add(key, a.get(key));
            }
            x.add("protrait", a.get("portrait"));
            x.addProperty("statusDesc", statusDesc(a.get("status").getAsInt()));
            list.add(x);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", own.size());
        data.add("list", list);
        return ok(data);
    }

    private static String statusDesc(int status) {
        switch (status) {
            case 1: return "待接诊";
            case 2: return "问诊中";
            case 4: case 5: case 6: return "已退款";
            case 7: case 8: return "已结束";
            default: return "";
        }
    }

    /** ImAccountRes for ImAccountReq {admissionId | orderId}. */
    private JsonElement imAccountOfAdmission(String userId, JsonObject body) {
        String admId = str(body, "admissionId");
        String orderId = str(body, "orderId");
        for (JsonObject a : admissions) {
            if (userId.equals(str(a, "userId")) && (str(a, "admId").equals(admId) || (orderId != null && orderId.equals(str(a, "orderId"))))) {
                JsonObject data = new JsonObject();
                data.add("docImAccount", a.get("docImAccount"));
                data.add("patImAccount", a.get("patImAccount"));
                data.add("doctorType", a.get("doctorType"));
                data.add("groupId", a.get("groupId"));
                return ok(data);
            }
        }
        return fail("问诊不存在");
    }

    // ---------------------------------------------------------------- IM

    /** GetImAccountRes {login, sdkAccount, sig} for the user; login 0 when the user is unknown. */
    synchronized JsonObject imLogin(String userId) {
        JsonObject user = userId == null ? null : users.get(userId);
        JsonObject data = new JsonObject();
        if (user == null || str(user, "imAccount") == null) {
            data.addProperty("login", 0);
            return data;
        }
        String account = str(user, "imAccount");
        data.addProperty("login", 1);
        data.addProperty("sdkAccount", account);
        data.addProperty("sig", PortalServer.issueSig(account));
        data.addProperty("userId", userId);
        return data;
    }

    /** GetIMRecord {appointmentId:[..], page (from 0), pageSize, sortOrder}: the user's stored history. */
    private JsonElement imHistory(String userId, JsonObject body) {
        Set<String> wanted = new HashSet<>();
        JsonElement ids = body.get("appointmentId");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) wanted.add(id.getAsString());
        } else if (ids != null && ids.isJsonPrimitive()) {
            wanted.add(ids.getAsString());
        }
        List<JsonElement> hits = new ArrayList<>();
        for (JsonObject m : imRecords) {
            String admId = str(m, "appointmentId");
            if (wanted.contains(admId) && ownAdmission(userId, admId) != null) hits.add(m);
        }
        boolean ascending = "ASC".equalsIgnoreCase(str(body, "sortOrder"));
        hits.sort((x, y) -> {
            int c = Long.compare(x.getAsJsonObject().get("_time").getAsLong(), y.getAsJsonObject().get("_time").getAsLong());
            return ascending ? c : -c;
        });
        JsonArray page = slice(hits, integer(body, 0, "page"), integer(body, 20, "pageSize"));
        for (JsonElement m : page) m.getAsJsonObject().remove("_time");
        return ok(page);
    }

    /**
     * A message the Tencent IM stand-in sends for its logged-in account (com.tencent.TIMConversation):
     * {sdkAccount, sig, peer, text, custom}, custom being the app's HytData JSON (msgId,
     * appointmentId, msgType, attacheUrl). The sig must be the one issued for the account, and the
     * account the patient's or doctor's of that consultation; it is recorded by recordImMessage.
     */
    private JsonElement imSend(String userId, JsonObject body) {
        String account = str(body, "sdkAccount");
        String sig = PortalServer.issuedSig(account);
        if (sig == null || !sig.equals(str(body, "sig"))) return fail("IM 签名无效");
        JsonObject data = parseObject(str(body, "custom"));
        JsonObject adm = admission(str(data, "appointmentId"));
        if (adm == null || !(account.equals(str(adm, "patImAccount")) || account.equals(str(adm, "docImAccount")))) {
            return fail("问诊不存在");
        }
        JsonObject r = new JsonObject();
        r.addProperty("msgId", recordImMessage(str(data, "msgId"), str(adm, "admId"), account, str(body, "peer"),
                str(data, "msgType"), str(body, "text"), null, str(data, "attacheUrl")));
        return ok(r);
    }

    /**
     * Stores one message of a consultation as history (GetIMRecordRes shape), under msgId or, when
     * that is null, a new id. A patient message uses up one of the consultation's messages
     * (currentNum); the doctor's first message moves a waiting consultation (status 1) to in
     * progress (status 2). Returns the message id.
     */
    public synchronized String recordImMessage(String msgId, String appointmentId, String sender, String receiver, String msgType,
                                               String content, String fileName, String fileUrl) {
        JsonObject adm = admission(appointmentId);
        if (adm == null) throw new IllegalArgumentException("no consultation " + appointmentId);
        long now = System.currentTimeMillis();
        if (sender.equals(str(adm, "patImAccount"))) {
            adm.addProperty("currentNum", Math.max(0, adm.get("currentNum").getAsInt() - 1));
        } else if (adm.get("status").getAsInt() == 1) {
            adm.addProperty("status", 2);
            adm.addProperty("startTime", now);
        }
        return addImRecord(msgId, adm, sender, receiver, msgType, content, fileName, fileUrl, now);
    }

    private String addImRecord(String msgId, JsonObject adm, String sender, String receiver, String msgType, String content,
                               String fileName, String fileUrl, long time) {
        String groupId = str(adm, "groupId");
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId != null ? msgId : "msg" + (nextId++));
        m.addProperty("appointmentId", str(adm, "admId"));
        m.addProperty("Sender", sender);
        // Group consultations have no receiver; the app keys them by groupId.
        m.addProperty("Receiver", groupId == null || groupId.isEmpty() ? receiver : null);
        m.addProperty("groupId", groupId);
        m.addProperty("SendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
        m.addProperty("MsgType", msgType);
        m.addProperty("MsgContent", content);
        m.addProperty("FileName", fileName);
        m.addProperty("FileUrl", fileUrl);
        m.addProperty("ThirdSdkAccount", sender);
        m.addProperty("_time", time);
        imRecords.add(m);
        return str(m, "msgId");
    }

    // ---------------------------------------------------------------- payment gateway

    private JsonObject deal(JsonObject body) {
        String dealSeq = str(body, "dealSeq");
        if (dealSeq == null || dealSeq.isEmpty()) return null;
        JsonObject deal = deals.get(dealSeq);
        if (deal == null) {
            deal = new JsonObject();
            deal.addProperty("dealSeq", dealSeq);
            deal.addProperty("bizSysSeq", str(body, "bizSysSeq"));
            deal.addProperty("merchantSeq", str(body, "merchantSeq"));
            deal.addProperty("paid", false);
            deals.put(dealSeq, deal);
        }
        return deal;
    }

    /**
     * Sorts the parameters by key, joins them as key=value&, appends key=paySecret and returns the
     * lowercase hex SHA-256; for {b=2, a=1} it hashes "a=1&b=2&key=" followed by the secret.
     * Because paySecret is random for each state, these signatures cannot pass the real Alipay or
     * WeChat Pay services, which check signatures made with the merchant's own keys.
     */
    private String sign(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        sb.append("key=").append(paySecret);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static JsonObject payReply(int code, String msg, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("returnCode", code);
        r.addProperty("msg", msg);
        r.add("data", data == null ? JsonNull.INSTANCE : data);
        return r;
    }

    /** AliPayRes for query bizSysSeq, dealSeq, merchantSeq. */
    private JsonElement aliPaySign(String userId, JsonObject body) throws Exception {
        JsonObject deal = deal(body);
        if (deal == null) return payReply(400, "缺少交易流水号", null);
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", str(deal, "dealSeq"));
        biz.addProperty("subject", "服务订单");
        Map<String, String> p = new LinkedHashMap<>();
        p.put("app_id", "2000000000000001");
        p.put("biz_content", biz.toString());
        p.put("charset", "utf-8");
        p.put("format", "JSON");
        p.put("method", "alipay.trade.app.pay");
        p.put("notify_url", server.url() + "cloud/paygateway/alipay/notify");
        p.put("sign_type", "SHA256");
        p.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        p.put("version", "1.0");
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) data.addProperty(e.getKey(), e.getValue());
        data.addProperty("sign", sign(p));
        return payReply(200, "success", data);
    }

    /** WxPayRes for query bizSysSeq, dealSeq, merchantSeq, dealType. */
    private JsonElement wxPrepay(String userId, JsonObject body) throws Exception {
        JsonObject deal = deal(body);
        if (deal == null) return payReply(400, "缺少交易流水号", null);
        Map<String, String> p = new LinkedHashMap<>();
        p.put("appid", "wx0000000000000001");
        p.put("partnerid", "1900000001");
        p.put("prepayid", "wx" + PortalServer.randomHex(12));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", PortalServer.randomHex(8));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) data.addProperty(e.getKey(), e.getValue());
        data.addProperty("packageX", p.get("package"));
        data.addProperty("sign", sign(p));
        return payReply(200, "success", data);
    }

    private JsonElement paidResult(String userId, JsonObject body) {
        JsonObject deal = deal(body);
        if (deal == null) return payReply(400, "缺少交易流水号", null);
        JsonObject data = new JsonObject();
        data.add("dealSeq", deal.get("dealSeq"));
        data.add("paid", deal.get("paid"));
        data.addProperty("status", deal.get("paid").getAsBoolean() ? "PAID" : "UNPAID");
        return payReply(200, "success", data);
    }

    synchronized void markPaid(String dealSeq) {
        JsonObject body = new JsonObject();
        body.addProperty("dealSeq", dealSeq);
        deal(body).addProperty("paid", true);
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", "1");
        r.addProperty("msg", "success");
        r.addProperty("errCode", "");
        r.add("data", data == null ? JsonNull.INSTANCE : data);
        return r;
    }

    static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", "0");
        r.addProperty("msg", msg);
        r.addProperty("errCode", "");
        r.add("data", JsonNull.INSTANCE);
        return r;
    }

    static JsonObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** First of the named members that is a JSON primitive, as a string; else null. */
    static String str(JsonObject o, String... names) {
        if (o == null) return null;
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
        }
        return null;
    }

    static int integer(JsonObject o, int fallback, String... names) {
        String s = str(o, names);
        return s == null ? fallback : parseIntOr(s, fallback);
    }

    private static int parseIntOr(String s, int fallback) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends JsonElement> T copy(T e) {
        return (T) e.deepCopy();
    }

    private static JsonArray slice(List<JsonElement> all, int pageIndex, int size) {
        JsonArray page = new JsonArray();
        if (pageIndex < 0 || size <= 0) return page;
        for (int i = pageIndex * size; i < Math.min(all.size(), (pageIndex + 1) * size); i++) page.add(all.get(i).deepCopy());
        return page;
    }

    private static JsonArray listOf(List<JsonObject> rows, String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            if (userId.equals(str(row, "userId"))) {
                JsonObject view = copy(row);
                view.addProperty("userid", userId);
                list.add(view);
            }
        }
        return list;
    }

    private static void addAll(List<JsonObject> to, JsonArray from) {
        for (JsonElement e : from) to.add(e.getAsJsonObject());
    }

    /**
     * Reads the seed: the file named by system property portalstub.seed, else stubs/portal/seed.json
     * under the working directory or one of its parents, else seed.json on the class path. Every
     * "{base}" becomes the server's base URL.
     */
    static JsonObject loadSeed(String baseUrl) throws IOException {
        String text = null;
        String named = System.getProperty("portalstub.seed");
        if (named != null) {
            text = new String(Files.readAllBytes(Paths.get(named)), StandardCharsets.UTF_8);
        } else {
            for (Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath(); dir != null && text == null; dir = dir.getParent()) {
                Path seed = dir.resolve("stubs/portal/seed.json");
                if (Files.isRegularFile(seed)) text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
            }
            if (text == null) {
                try (InputStream in = PortalState.class.getResourceAsStream("/seed.json")) {
                    if (in == null) throw new IOException("seed.json not found (set -Dportalstub.seed=<file>)");
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            }
        }
        return parseObject(text.replace("{base}", baseUrl));
    }
}
