package com.ks.stubserver;

import static com.ks.stubserver.StubServer.NEED_VIP;
import static com.ks.stubserver.StubServer.NOT_FOUND;
import static com.ks.stubserver.StubServer.map;
import static com.ks.stubserver.StubServer.page;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ks.stubserver.Content.Album;
import com.ks.stubserver.Content.Book;
import com.ks.stubserver.Content.Card;
import com.ks.stubserver.Content.Category;
import com.ks.stubserver.Content.Keyword;
import com.ks.stubserver.Content.Pack;
import com.ks.stubserver.Content.Track;
import com.ks.stubserver.StubServer.Api;
import com.ks.stubserver.StubServer.ApiError;
import com.ks.stubserver.StubServer.Req;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend server: the content endpoints (app config, home cards and channels,
 * categories, albums, picture books, audio and video play lists, playback authorisation, search words,
 * characters and gifts, voice-over config). Answers come from content.json and the request.
 */
final class ContentApi {
    private final StubServer s;
    private final Content c;
    private final String started = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());

    ContentApi(StubServer s) {
        this.s = s;
        this.c = s.content;
    }

    void register(Map<String, Api> r) {
        r.put("/app/config/v2", q -> map("config", c.appConfig));
        r.put("/v2/app/config", q -> map("config", c.appConfig)); // the certificate check's path (PemManager)
        r.put("/discovery/group/info", q -> map("group", group(q.q("groupId"))));
        r.put("/discovery/card/list", this::cardList);
        r.put("/discovery/card/cardContent", q -> cardPage(c.card(q.q("cardId")), q));
        r.put("/category/list", q -> map("categoryList", categories()));
        r.put("/category/search", this::categorySearch);
        r.put("/album/basic", this::albumBasic);
        r.put("/album/intro", q -> intro(c.album(q.q("albumId"))));
        r.put("/album/contentList", this::albumContentList);
        r.put("/pictureBook/innerList", this::bookPages);
        r.put("/pictureBook/intro", q -> {
            Book b = c.book(q.q("pictureBookId"));
            return map("intro", b.intro, "title", b.name);
        });
        r.put("/player/audio/listNoPage", this::playList);
        r.put("/player/video/listNoPage", this::playList);
        r.put("/player/audio/info", q -> trackInfo(c.audio(q.q("audioId")), q.q("albumId")));
        r.put("/player/video/info", q -> trackInfo(c.video(q.q("videoId")), q.q("albumId")));
        r.put("/hls/custom/authorization", this::authorize);
        r.put("/player/video/screen", this::authorize);
        r.put("/search/defaultWord", q -> map("list", keywords(c.defaultWords)));
        r.put("/search/hotWord", q -> map("list", keywords(c.hotWords)));
        r.put("/search/associateWord", this::associate);
        r.put("/player/ip/list", this::ipGifts);
        r.put("/player/ip/users", q -> map("nextPullTime", System.currentTimeMillis() + c.fakeUserPullSeconds * 1000L,
                "userList", c.fakeUsers));
        r.put("/noticeConfig/audio/list", q -> map("audioConfig", c.voiceOver));
        r.put("/disney/word/voice/address", q -> map("addressId", Media.md5(Media.wordVoices(c.words)),
                "address", Media.WORD_VOICES, "createTime", started));
    }

    private JsonElement group(String id) {
        // no groupId: the home page asks for the default group, the data file's first
        if (id.isEmpty() && c.groups.size() > 0) return c.groups.get(0);
        for (JsonElement g : c.groups) if (id.equals(g.getAsJsonObject().get("groupId").getAsString())) return g;
        throw new ApiError(NOT_FOUND, "group " + id + " not found");
    }

    private Object cardList(Req q) {
        Pack pack = Content.find(c.cardPacks, p -> p.id.equals(q.q("cardPackId")), "card pack " + q.q("cardPackId"));
        int pageNo = q.qInt("pageNo", 1), size = q.size("pageSize", 14);
        List<Object> pages = new ArrayList<>();
        for (String id : page(pack.cards, pageNo, size)) pages.add(cardPage(c.card(id), q));
        return map("hasNext", pageNo * size < pack.cards.size(), "pageList", pages, "pageNo", pageNo);
    }

    /** A card (the app's Page); a card of dataSource 2 lists what the user played last. */
    private Map<String, Object> cardPage(Card card, Req q) {
        List<Map<String, Object>> items = new ArrayList<>();
        if (card.dataSource == 2) items.addAll(s.state.playedItems(q));
        else for (String ref : card.items) items.add(c.item(ref));
        return map("title", card.title, "componentType", card.componentType, "dataSource", card.dataSource,
                "cardId", card.cardId, "items", items, "style", card.style);
    }

    private List<Object> categories() {
        List<Object> out = new ArrayList<>();
        for (Category f : c.categories) {
            List<Object> children = new ArrayList<>();
            for (Category ch : f.children) children.add(category(ch, f.id, List.of()));
            out.add(category(f, "0", children));
        }
        return out;
    }

    private static Map<String, Object> category(Category k, String parentId, List<Object> children) {
        return map("categoryName", k.name, "iconUrl", "/img/category-" + k.id + ".png", "categoryId", k.id,
                "parentId", parentId, "selected", false, "childCategoryList", children);
    }

    /** Albums in any of the categories; the lists are "3, 4", a first-level id standing for its children. */
    private Object categorySearch(Req q) {
        Set<String> first = ids(q.q("firstCidList")), wanted = ids(q.q("secondCidList"));
        for (Category f : c.categories) if (first.contains(f.id)) for (Category ch : f.children) wanted.add(ch.id);
        boolean all = first.isEmpty() && wanted.isEmpty();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Album a : c.albums) {
            if (all || a.categories.stream().anyMatch(wanted::contains)) items.add(c.albumItem(a));
        }
        return onePage(items, "category", 1, q);
    }

    private static Set<String> ids(String list) {
        Set<String> out = new HashSet<>();
        for (String id : list.split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
        return out;
    }

    /** The app's MainData holding one card with one page of the items. */
    private static Object onePage(List<Map<String, Object>> items, String cardId, int componentType, Req q) {
        int pageNo = q.qInt("pageNo", 1), size = q.size("pageSize", 14);
        Map<String, Object> card = map("componentType", componentType, "dataSource", 1, "cardId", cardId,
                "items", page(items, pageNo, size));
        return map("hasNext", pageNo * size < items.size(), "pageList", List.of(card), "pageNo", pageNo);
    }

    private Object albumBasic(Req q) {
        Album a = c.album(q.q("albumId"));
        String ipUrl = a.ipRoles.isEmpty() ? null : "/img/ip-" + a.ipRoles.get(0) + ".png";
        return map("albumName", a.name, "contentCount", c.albumContent(a).size(), "ipUrl", ipUrl,
                "favoriteStatus", s.state.isFavourite(q, a.type, a.id) ? "1" : "0");
    }

    private static Object intro(Album a) {
        return map("intro", a.intro, "title", a.name);
    }

    private Object albumContentList(Req q) {
        Album a = c.album(q.q("albumId"));
        int type = "picture".equals(a.type) ? 5 : "video".equals(a.type) ? 6 : 1;
        return onePage(c.albumContent(a), "album-" + a.id, type, q);
    }

    private Object bookPages(Req q) {
        Book b = c.book(q.q("pictureBookId"));
        List<Object> pages = new ArrayList<>();
        for (int i = 0; i < b.pages.size(); i++) {
            String name = "book-" + b.id + "-" + (i + 1);
            pages.add(map("audioUrl", "/media/" + name + ".wav", "duration", b.pages.get(i).duration,
                    "picUrl", "/img/" + name + ".png", "pageNo", i + 1, "content", b.pages.get(i).text));
        }
        return map("items", pages, "isFree", b.free ? 1 : 0, "freePage", b.freePage);
    }

    private Object playList(Req q) {
        Album a = c.album(q.q("albumId"));
        List<Object> list = new ArrayList<>();
        for (Track t : c.tracks(a)) list.add(trackVo(t));
        return map("hasNext", false, "hasPrev", false, "pageList", list, "pageNo", 1, "pageSize", list.size(),
                "totalCount", list.size(), "totalPage", 1, "albumVo", albumVo(a));
    }

    private Object trackInfo(Track t, String albumId) {
        if (!albumId.isEmpty() && !albumId.equals(t.albumId)) throw new ApiError(NOT_FOUND, t.id + " is not in album " + albumId);
        return map("albumVo", albumVo(c.album(t.albumId)), "contentVo", trackVo(t));
    }

    /** Audio beans name some fields apart from video beans: both names are sent. */
    private Map<String, Object> albumVo(Album a) {
        String count = String.valueOf(c.tracks(a).size());
        return map("id", a.id, "albumName", a.name, "albumType", a.type, "totalCount", count, "contentCount", count,
                "coverUrl", Content.cover("album", a.id), "albumDesc", a.intro, "isFree", a.free);
    }

    private Map<String, Object> trackVo(Track t) {
        return map("id", t.id, "contentName", t.name, "duration", t.duration, "contentDuration", t.duration,
                "coverUrl", c.cover(t), "desc", t.desc, "contentDesc", t.desc,
                "isFree", t.free, "isAudit", t.free);
    }

    /** A playable URL of this server for a track; members only unless the album or the track is free. */
    private Object authorize(Req q) {
        Track t = c.track(Req.need(q.b("contentId"), "contentId"));
        if (!c.album(t.albumId).free && !t.free && !s.users.isVip(q)) throw new ApiError(NEED_VIP, "For members only");
        return map("resourceUrl", "/media/" + (c.isVideo(t) ? "video-" : "audio-") + t.id + ".wav");
    }

    private List<Object> keywords(List<Keyword> words) {
        List<Object> out = new ArrayList<>();
        for (Keyword k : words) {
            Map<String, Object> m = map("keyword", k.keyword, "flag", k.flag);
            if (k.ref != null) {
                Map<String, Object> item = c.item(k.ref);
                m.putAll(map("imgUrl", item.get("coverUrl"), "contentId", k.ref.split(":")[1], "contentType", k.ref.split(":")[0]));
            }
            out.add(m);
        }
        return out;
    }

    /** Titles of albums, picture books, tracks and videos containing the prefix. */
    private Object associate(Req q) {
        String prefix = q.q("prefix").toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        if (prefix.isEmpty()) return map("list", out);
        for (Album a : c.albums) if (hit(a.name, prefix)) out.add(word(a.name, "album", a.id, "album"));
        for (Book b : c.pictureBooks) if (hit(b.name, prefix)) out.add(word(b.name, "book", b.id, "picture"));
        for (Track t : c.audios) if (hit(t.name, prefix)) out.add(word(t.name, "audio", t.id, "audio"));
        for (Track t : c.videos) if (hit(t.name, prefix)) out.add(word(t.name, "video", t.id, "video"));
        return map("list", out);
    }

    private static boolean hit(String title, String prefix) {
        return title.toLowerCase(Locale.ROOT).contains(prefix);
    }

    private static Object word(String title, String kind, String id, String type) {
        return map("keyword", title, "imgUrl", Content.cover(kind, id), "contentId", id, "contentType", type);
    }

    private Object ipGifts(Req q) {
        Album a = c.album(q.q("albumId"));
        List<Object> roles = new ArrayList<>();
        for (JsonElement e : c.ipRoles) {
            JsonObject role = e.getAsJsonObject();
            if (a.ipRoles.contains(role.get("roleId").getAsInt())) roles.add(role);
        }
        return map("giftList", c.gifts, "hasIp", !roles.isEmpty(), "ipList", roles);
    }
}
