package com.ks.stubserver;

import static com.ks.stubserver.StubServer.BAD_REQUEST;
import static com.ks.stubserver.StubServer.LOGIN_AGAIN;
import static com.ks.stubserver.StubServer.NOT_FOUND;
import static com.ks.stubserver.StubServer.TOKEN_INVALID;
import static com.ks.stubserver.StubServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ks.stubserver.StubServer.Api;
import com.ks.stubserver.StubServer.ApiError;
import com.ks.stubserver.StubServer.Req;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's backend server: sign-in by SMS code, sessions and tokens, the account, its
 * bindings and membership, member pages and head icons. The access token comes in the "token" header;
 * a bad or expired one gets 1001 (the app then refreshes), a bad refresh token 1003 (sign in again).
 * Third-party sign-in (WeChat, Huawei, vivo, one-click) is not available here and says so.
 */
final class UserApi {
    static final long TOKEN_MS = 2 * 3600_000L;

    static final class Account {
        String userId, mobile, nickname, sex, birthday, headImgUrl, headImgId;
        long vipStart, vipEnd;
        final Map<String, String> bindings = new LinkedHashMap<>();
    }

    static final class Session {
        String token, refreshToken, userId;
        long expires;
    }

    private final StubServer s;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> byToken = new HashMap<>(), byRefresh = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private int lastUserId = 100000;

    UserApi(StubServer s) {
        this.s = s;
    }

    void register(Map<String, Api> r) {
        r.put("/userapi/login/smsCode/get", q -> {
            String mobile = mobile(q.q("mobile")), code = String.format("%04d", random.nextInt(10_000));
            smsCodes.put(mobile, code);
            // The code is only printed to standard output and kept for issuedSmsCode; no text
            // message is sent to the number, as a real sign-in backend would do.
            System.out.println("Backend stand-in: SMS code for " + mobile + " is " + code);
            return null;
        });
        r.put("/userapi/login/mobile", q -> {
            String mobile = mobile(q.b("mobile"));
            useCode(mobile, q.b("smsCode"));
            boolean first = byMobile(mobile) == null;
            Account a = accountFor(mobile);
            return info(a, open(a), first);
        });
        for (String other : new String[] {"huawei", "jg/oneClick", "vivo", "wechat"}) {
            r.put("/userapi/login/" + other, q -> {
                throw new ApiError(BAD_REQUEST, other + " sign-in is not available on this server");
            });
        }
        r.put("/userapi/login/check/bind/mobile", q -> map("bind", map("showBindMobileFlag",
                !("mobile".equals(q.b("loginType")) && byMobile(q.b("loginName")) != null))));
        r.put("/userapi/login/status/query", q -> {
            account(q);
            return null;
        });
        r.put("/userapi/logout", q -> {
            Session se = session(q);
            if (se != null) close(se);
            return null;
        });
        r.put("/userapi/token/refresh", q -> {
            Session old = byRefresh.get(String.valueOf(q.b("refreshToken")));
            if (old == null || !accounts.containsKey(old.userId)) throw new ApiError(LOGIN_AGAIN, "Please sign in again");
            close(old);
            return bind(open(accounts.get(old.userId)));
        });
        r.put("/userapi/account/query", q -> info(account(q), session(q), false));
        r.put("/userapi/account/update", q -> {
            Account a = account(q);
            if (q.b("sex") != null) a.sex = q.b("sex");
            if (q.b("nickname") != null) a.nickname = q.b("nickname");
            if (q.b("birthday") != null) a.birthday = q.b("birthday");
            if (q.b("headImgUrl") != null) a.headImgUrl = q.b("headImgUrl");
            return info(a, session(q), false);
        });
        r.put("/userapi/account/header/update", q -> {
            Account a = account(q);
            a.headImgUrl = Req.need(q.b("headImgUrl"), "headImgUrl");
            a.headImgId = q.b("headImgId");
            return null;
        });
        r.put("/userapi/account/list", this::accountList);
        r.put("/userapi/account/bind/check", q -> {
            checkBind(account(q), q, false);
            return null;
        });
        r.put("/userapi/account/bind", q -> {
            Account a = account(q);
            checkBind(a, q, true);
            a.bindings.put(q.b("bindType"), q.b("bindAccount"));
            return bind(session(q));
        });
        r.put("/userapi/account/unBind", q -> {
            Account a = account(q);
            String type = Req.need(q.b("unBindType"), "unBindType"), name = q.b("bindAccount");
            if (!a.bindings.containsKey(type) || !a.bindings.get(type).equals(name)) throw new ApiError(NOT_FOUND, "No such binding");
            if (isMobile(name)) useCode(name, q.b("smsCode"));
            a.bindings.remove(type);
            return null;
        });
        r.put("/userapi/account/cancel/check", q -> {
            account(q);
            return null;
        });
        r.put("/userapi/account/cancel", q -> {
            Account a = account(q);
            accounts.remove(a.userId);
            byToken.values().removeIf(se -> se.userId.equals(a.userId));
            byRefresh.values().removeIf(se -> se.userId.equals(a.userId));
            s.state.forget(a.userId);
            return null;
        });
        r.put("/userapi/account/change/check", q -> {
            account(q);
            checkCode(mobile(q.b("mobile")), q.b("smsCode"));
            return null;
        });
        r.put("/userapi/account/change", q -> {
            account(q);
            Session current = session(q);
            String mobile = mobile(q.b("bindAccount"));
            useCode(mobile, q.b("smsCode"));
            close(current);
            return bind(open(accountFor(mobile)));
        });
        r.put("/userapi/vip/basicInfo", q -> map("userVip", vip(account(q))));
        r.put("/userapi/vip/advertisement", this::advertisement);
        r.put("/userapi/vip/openPage", this::openPage);
        r.put("/userapi/vip/voice", q -> {
            JsonElement text = s.content.vipVoices.get(q.q("position"));
            if (text == null) throw new ApiError(NOT_FOUND, "No voice for position " + q.q("position"));
            return map("voiceText", text);
        });
        r.put("/userapi/parent/lock/query", q -> map("parent", s.content.parentLock));
        r.put("/usc/virtual/head/icon/list", this::headIcons);
    }

    /** The session of the request's token: null without one; a bad or expired one is refused with 1001. */
    Session session(Req q) {
        String token = q.header("token");
        if (token == null || token.isEmpty()) return null;
        Session se = byToken.get(token);
        if (se == null || se.expires < System.currentTimeMillis()) throw new ApiError(TOKEN_INVALID, "Token invalid or expired");
        return se;
    }

    Account account(Req q) {
        Session se = session(q);
        if (se == null) throw new ApiError(TOKEN_INVALID, "Not signed in");
        return accounts.get(se.userId);
    }

    /** Whose state a request reads and changes: the signed-in user, else the one guest of this server. */
    String userKey(Req q) {
        Session se = session(q);
        return se == null ? "guest" : se.userId;
    }

    boolean isVip(Req q) {
        Session se = session(q);
        return se != null && accounts.get(se.userId).vipEnd > System.currentTimeMillis();
    }

    String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A paid membership: its days start now, or when the current membership ends. */
    void addVip(String userId, int days) {
        Account a = accounts.get(userId);
        if (a == null) return;
        long now = System.currentTimeMillis();
        if (a.vipEnd < now) a.vipStart = now;
        a.vipEnd = Math.max(a.vipEnd, now) + days * 86_400_000L;
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("\\d{6,15}");
    }

    private static String mobile(String s) {
        if (!isMobile(s)) throw new ApiError(BAD_REQUEST, "Mobile number missing or malformed");
        return s;
    }

    private void checkCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) throw new ApiError(BAD_REQUEST, "Wrong verification code");
    }

    private void useCode(String mobile, String code) {
        checkCode(mobile, code);
        smsCodes.remove(mobile);
    }

    private Account byMobile(String mobile) {
        for (Account a : accounts.values()) if (mobile != null && mobile.equals(a.mobile)) return a;
        return null;
    }

    private Account accountFor(String mobile) {
        Account a = byMobile(mobile);
        if (a == null) {
            a = new Account();
            a.userId = String.valueOf(++lastUserId);
            a.mobile = mobile;
            accounts.put(a.userId, a);
        }
        return a;
    }

    private void checkBind(Account a, Req q, boolean use) {
        String type = Req.need(q.b("bindType"), "bindType"), name = Req.need(q.b("bindAccount"), "bindAccount");
        for (Account other : accounts.values()) {
            if (name.equals(other.mobile) || other.bindings.containsValue(name)) throw new ApiError(BAD_REQUEST, name + " is already in use");
        }
        if (a.bindings.containsKey(type)) throw new ApiError(BAD_REQUEST, "A " + type + " account is already bound");
        if (isMobile(name)) {
            if (use) useCode(name, q.b("smsCode"));
            else checkCode(name, q.b("smsCode"));
        }
    }

    private Session open(Account a) {
        Session se = new Session();
        se.userId = a.userId;
        se.token = UUID.randomUUID().toString().replace("-", "");
        se.refreshToken = UUID.randomUUID().toString().replace("-", "");
        se.expires = System.currentTimeMillis() + TOKEN_MS;
        byToken.put(se.token, se);
        byRefresh.put(se.refreshToken, se);
        return se;
    }

    private void close(Session se) {
        if (se == null) return;
        byToken.remove(se.token);
        byRefresh.remove(se.refreshToken);
    }

    private static Map<String, Object> token(Session se) {
        return se == null ? null : map("token", se.token, "refreshToken", se.refreshToken);
    }

    /** The app's AccoutInfo. */
    private Map<String, Object> info(Account a, Session se, boolean firstLogin) {
        Map<String, Object> user = map("userId", a.userId, "mobile", a.mobile, "nickname", a.nickname, "sex", a.sex,
                "birthday", a.birthday, "headImgUrl", a.headImgUrl, "headImgId", a.headImgId, "loginType", "mobile",
                "firstLogin", firstLogin);
        return map("user", user, "vip", vip(a), "token", token(se));
    }

    /** The app's AccoutBind (also read as TokenBeanResult on refresh). */
    private static Map<String, Object> bind(Session se) {
        return map("user", map("masterUserId", se.userId), "token", token(se));
    }

    private static Map<String, Object> vip(Account a) {
        boolean active = a.vipEnd > System.currentTimeMillis();
        Map<String, Object> v = map("userId", a.userId, "nickName", a.nickname, "vipStatus", active ? "1" : "0");
        if (a.vipEnd > 0) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            String end = f.format(new Date(a.vipEnd));
            v.putAll(map("startTime", f.format(new Date(a.vipStart)), "endTime", end, "vipEndTime", end, "expireTime", end,
                    "remainTime", String.valueOf(Math.max(0, (a.vipEnd - System.currentTimeMillis()) / 86_400_000L))));
        }
        return v;
    }

    private Object accountList(Req q) {
        Account a = account(q);
        List<Object> list = new ArrayList<>();
        list.add(map("loginName", a.mobile, "loginType", "mobile", "nickname", a.nickname, "headImgUrl", a.headImgUrl));
        for (Map.Entry<String, String> b : a.bindings.entrySet()) list.add(map("loginName", b.getValue(), "loginType", b.getKey()));
        return map("accounts", list);
    }

    /** Read as VipInfo (no position) and as OpenMemberBean (by position): both shapes in one answer. */
    private Object advertisement(Req q) {
        Map<String, Object> out = new LinkedHashMap<>();
        Session se = session(q);
        if (se != null) out.put("userVip", vip(accounts.get(se.userId)));
        for (JsonElement e : s.content.vipAdvertisements) {
            JsonObject ad = e.getAsJsonObject();
            if (q.q("position").isEmpty() || q.q("position").equals(ad.get("position").getAsString())) {
                for (Map.Entry<String, JsonElement> m : ad.entrySet()) out.put(m.getKey(), m.getValue());
                break;
            }
        }
        return out;
    }

    private Object openPage(Req q) {
        Session se = session(q);
        Account a = se == null ? null : accounts.get(se.userId);
        Map<String, Object> page = map("vipPackage", s.content.vipPackages);
        for (Map.Entry<String, JsonElement> m : s.content.memberPage.entrySet()) page.put(m.getKey(), m.getValue());
        if (a != null && a.vipEnd > System.currentTimeMillis()) {
            page.put("monthlyState", map("title", "Member", "content", "Until " + vip(a).get("endTime")));
        }
        return page;
    }

    private Object headIcons(Req q) {
        Session se = session(q);
        String chosen = se == null ? null : accounts.get(se.userId).headImgId;
        List<Object> icons = new ArrayList<>();
        for (JsonElement e : s.content.headIcons) {
            JsonObject icon = e.getAsJsonObject().deepCopy();
            icon.addProperty("isCheck", icon.get("virtualId").getAsString().equals(chosen));
            icons.add(icon);
        }
        int pageNo = q.qInt("pageNum", 1), size = q.size("pageSize", 20);
        Map<String, Object> page = StubServer.listData(icons, pageNo, size);
        return map("list", page.get("pageList"), "pageNum", pageNo, "pageSize", size, "totalCount", icons.size(),
                "totalPage", page.get("totalPage"));
    }
}
