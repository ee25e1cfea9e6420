package com.ks.stubserver;

import static com.ks.stubserver.StubServer.NO_UPGRADE;
import static com.ks.stubserver.StubServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ks.stubserver.Content.Word;
import com.ks.stubserver.StubServer.Api;
import com.ks.stubserver.StubServer.ApiError;
import com.ks.stubserver.StubServer.Req;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server: what the app changes for a user (favourites, play history,
 * collected word cards and their energy), uploads (a token, then the posted form with the file),
 * sticker saves, and the reports it sends (device, tracker events, app start, upgrade and web
 * package results), counted; plus the upgrade, web package and voice-service token checks.
 */
final class StateApi {
    /** One user's state; a signed-out app shares the guest's. */
    static final class Mine {
        final List<String> favourites = new ArrayList<>();
        final List<JsonObject> plays = new ArrayList<>();
        final LinkedHashSet<String> words = new LinkedHashSet<>();
        int energy;
    }

    private final StubServer s;
    private final Content c;
    private final Map<String, Mine> mine = new HashMap<>();
    private final Map<String, String> uploadSignatures = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();

    StateApi(StubServer s) {
        this.s = s;
        this.c = s.content;
    }

    void register(Map<String, Api> r) {
        r.put("/favorite/changeStatus", this::changeFavourite);
        r.put("/favorite/status", q -> map("status", isFavourite(q, q.q("albumType"), q.q("albumId")) ? 1 : 0));
        r.put("/favorite/list", q -> {
            List<Object> items = new ArrayList<>();
            for (String key : mine(q).favourites) items.add(favouriteItem(key));
            return StubServer.listData(items, 1, Math.max(1, items.size()));
        });
        r.put("/ubd/HbHistory/batch/save", this::savePlays);
        r.put("/history/play", this::lastPlay);
        r.put("/history/list", q -> StubServer.listData(playedItems(q), q.qInt("pageNo", 1), q.size("pageSize", 20)));
        r.put("/wordCard/list", q -> {
            List<Object> list = new ArrayList<>();
            for (Word w : c.words) if (w.contentIds.contains(q.q("contentId"))) list.add(Content.wordVo(w));
            return map("count", list.size(), "wordList", list);
        });
        r.put("/wordCard/collect", this::collectWord);
        r.put("/disney/word/user/total", q -> map("total", mine(q).energy));
        r.put("/open/upload/token", this::uploadToken);
        r.put("/disney/accompany/pic/upload", q -> {
            String url = Req.need(q.b("picUrl"), "picUrl"), prefix = s.base + "/upload/";
            return map("status", url.startsWith(prefix) && files.containsKey(url.substring(prefix.length())) ? 1 : 0);
        });
        r.put("/userapi/device/report", q -> {
            devices.put(Req.need(q.b("deviceId"), "deviceId"), q.body);
            s.count("device", 1);
            return null;
        });
        r.put("/userapi/device/report/update", q -> {
            JsonObject known = devices.computeIfAbsent(Req.need(q.b("deviceId"), "deviceId"), k -> new JsonObject());
            for (Map.Entry<String, JsonElement> m : q.body.entrySet()) known.add(m.getKey(), m.getValue());
            s.count("deviceUpdate", 1);
            return null;
        });
        r.put("/v1/pagelog/v2/accessLog", q -> {
            JsonElement events = null;
            try {
                events = JsonParser.parseString(new String(q.raw, StandardCharsets.UTF_8));
            } catch (RuntimeException notJson) {
                // one event in some other text form
            }
            s.count("tracker", events != null && events.isJsonArray() ? events.getAsJsonArray().size() : 1);
            return null;
        });
        r.put("/ubd/app/start", q -> report("appStart"));
        r.put("/open/app/upgrade/collect", q -> report("upgradeResult"));
        r.put("/web-force/v1/package/record/download", q -> report("webPackageResult"));
        r.put("/open/app/upgrade/check", q -> {
            if (Req.num(q.b("appVersion"), "appVersion") >= c.appUpgrade.get("versionCode").getAsInt()) throw new ApiError(NO_UPGRADE, "Already the latest version");
            return c.appUpgrade;
        });
        r.put("/web-force/v1/package/check", this::webPackage);
        r.put("/mts/xf/token", q -> map("token", map("accesstoken", UUID.randomUUID().toString(), "expiresin", "3600")));
    }

    /** The newest offline web package (content.json's webPackage): a bsdiff patch to it for a base that has one,
     *  the full package for any other, nothing to fetch for the newest itself; with the pages served from it. */
    private Object webPackage(Req q) {
        JsonObject w = c.webPackage;
        String md5 = q.q("md5"), full = w.get("package").getAsString(), newest = Media.md5(Media.file(full));
        Map<String, Object> answer = map("packageMD5", newest, "useCache", w.get("useCache"), "map", w.get("map"));
        JsonElement patch = w.getAsJsonObject("patches").get(md5);
        if (patch != null) {
            answer.put("patchDownloadUrl", patch.getAsString());
            answer.put("patchMD5", Media.md5(Media.file(patch.getAsString())));
        } else if (!md5.equals(newest)) {
            answer.put("packageDownloadUrl", full);
        }
        return answer;
    }

    private Object report(String kind) {
        s.count(kind, 1);
        return null;
    }

    Mine mine(Req q) {
        return mine.computeIfAbsent(s.users.userKey(q), k -> new Mine());
    }

    void forget(String userId) {
        mine.remove(userId);
    }

    boolean isFavourite(Req q, String albumType, String albumId) {
        return mine(q).favourites.contains(albumType + ":" + albumId);
    }

    /** Picture books are favourited as albumType "picture" with their own id; albums by their type. */
    private Map<String, Object> favouriteItem(String key) {
        String[] k = key.split(":", 2);
        return "picture".equals(k[0]) ? c.bookItem(c.book(k[1])) : c.albumItem(c.album(k[1]));
    }

    private Object changeFavourite(Req q) {
        String key = Req.need(q.b("albumType"), "albumType") + ":" + Req.need(q.b("albumId"), "albumId");
        favouriteItem(key);
        List<String> favourites = mine(q).favourites;
        favourites.remove(key);
        if ("1".equals(q.b("favoriteStatus"))) favourites.add(0, key);
        return null;
    }

    /** Each entry {albumId?, contentId, playTime, contentDuration} replaces the content's earlier one. */
    private Object savePlays(Req q) {
        List<JsonObject> plays = mine(q).plays;
        for (JsonElement e : q.array("historyList")) {
            JsonObject play = e.getAsJsonObject().deepCopy();
            String id = Req.need(Req.str(play, "contentId"), "contentId");
            Req.num(Req.str(play, "playTime"), "playTime");
            Req.num(Req.str(play, "contentDuration"), "contentDuration");
            String albumId = c.pictureBooks.stream().anyMatch(b -> b.id.equals(id)) ? c.book(id).albumId : c.track(id).albumId;
            play.addProperty("albumId", albumId);
            plays.removeIf(p -> id.equals(Req.str(p, "contentId")));
            plays.add(0, play);
        }
        return null;
    }

    /** The content's own record, or the album's latest when no content is named. */
    private Object lastPlay(Req q) {
        String albumId = q.q("albumId"), contentId = q.q("contentId");
        for (JsonObject p : mine(q).plays) {
            if (albumId.equals(Req.str(p, "albumId")) && (contentId.isEmpty() || contentId.equals(Req.str(p, "contentId")))) {
                return play(Req.str(p, "contentId"), Req.num(Req.str(p, "playTime"), "playTime"),
                        Req.num(Req.str(p, "contentDuration"), "contentDuration"));
            }
        }
        if (contentId.isEmpty()) return null;
        return play(contentId, 0, c.track(contentId).duration);
    }

    private Object play(String contentId, int playTime, int duration) {
        return map("play", map("contentId", contentId, "playTime", playTime, "duration", duration,
                "coverUrl", c.contentItem(contentId).get("coverUrl")));
    }

    /** List items of what the user played, latest first. */
    List<Map<String, Object>> playedItems(Req q) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject p : mine(q).plays) items.add(c.contentItem(Req.str(p, "contentId")));
        return items;
    }

    private Object collectWord(Req q) {
        String text = Req.need(q.b("word"), "word");
        Word word = Content.find(c.words, w -> w.word.equals(text), "word card " + text);
        Mine m = mine(q);
        if (m.words.add(word.id)) m.energy += c.energyPerCard;
        List<Object> list = new ArrayList<>();
        for (Word w : c.words) if (m.words.contains(w.id)) list.add(Content.wordVo(w));
        return map("count", list.size(), "wordList", list);
    }

    /** The app's UrlBean: where to post the form and the signed fields it must carry. */
    private Object uploadToken(Req q) {
        String name = q.b("fileName") == null ? "file" : q.b("fileName").replaceAll("[^A-Za-z0-9._-]", "_");
        String key = UUID.randomUUID() + "-" + name, signature = UUID.randomUUID().toString();
        String expire = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
        String policy = Base64.getEncoder().encodeToString(StubServer.GSON.toJson(map("key", key, "expire", expire))
                .getBytes(StandardCharsets.UTF_8));
        uploadSignatures.put(key, signature);
        return map("accessId", "stand-in", "key", key, "expire", expire, "host", "/upload", "policy", policy,
                "signature", signature, "cdn", "/upload");
    }

    /** The posted multipart form: stored under its key when it carries the signature issued for it. */
    boolean store(Req q) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(q.header("Content-Type")));
        if (!boundary.find()) return false;
        Map<String, String> fields = new HashMap<>();
        String file = null;
        for (String part : new String(q.raw, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            String value = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            if (name.group(1).equals("file")) file = value;
            else fields.put(name.group(1), value);
        }
        String key = fields.get("key");
        if (key == null || file == null || !uploadSignatures.getOrDefault(key, "").equals(fields.get("signature"))) return false;
        uploadSignatures.remove(key);
        files.put(key, file.getBytes(StandardCharsets.ISO_8859_1));
        return true;
    }

    byte[] file(String key) {
        return files.get(key);
    }
}
