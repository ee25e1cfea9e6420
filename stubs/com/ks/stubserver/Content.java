package com.ks.stubserver;

import static com.ks.stubserver.StubServer.NOT_FOUND;
import static com.ks.stubserver.StubServer.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ks.stubserver.StubServer.ApiError;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the app's backend server: its content catalogue, read from content.json on the class
 * path, with the lookups by id and the list items (the app's ListEntity with a router) built from it.
 * Images and sounds are paths this server serves (/img/..., /media/...).
 */
final class Content {
    static final class Album {
        String id, type, name, intro;
        boolean free;
        List<String> categories = new ArrayList<>();
        List<Integer> ipRoles = new ArrayList<>();
    }

    /** An audio track or a video. */
    static final class Track {
        String id, albumId, name, desc;
        int duration;
        boolean free;
    }

    static final class Book {
        String id, albumId, name, intro;
        boolean free;
        int freePage;
        List<BookPage> pages = new ArrayList<>();
    }

    static final class BookPage {
        String text;
        int duration;
    }

    static final class Word {
        String id, word;
        int level;
        List<String> contentIds = new ArrayList<>();
    }

    static final class Category {
        String id, name;
        List<Category> children = new ArrayList<>();
    }

    static final class Card {
        String cardId, title;
        int componentType, dataSource;
        List<String> items = new ArrayList<>();
        JsonObject style;
    }

    static final class Pack {
        String id;
        List<String> cards = new ArrayList<>();
    }

    static final class Keyword {
        String keyword, ref;
        boolean flag;
    }

    static final class Product {
        String productId, cardBasicId, cardTitle, subTitle, cardPrice, cardOriginPrice, cardType, isMonthly;
        int days;
    }

    List<Album> albums;
    List<Track> audios, videos;
    List<Book> pictureBooks;
    List<Word> words;
    List<Category> categories;
    List<Card> cards;
    List<Pack> cardPacks;
    List<Keyword> hotWords, defaultWords;
    List<Product> vipPackages;
    JsonArray groups, ipRoles, gifts, fakeUsers, voiceOver, headIcons, payTypes, vipAdvertisements;
    JsonObject memberPage, vipVoices, parentLock, appUpgrade, appConfig, webPackage;
    int energyPerCard, fakeUserPullSeconds;

    static Content load() {
        try (Reader in = new InputStreamReader(Content.class.getResourceAsStream("content.json"), StandardCharsets.UTF_8)) {
            return StubServer.GSON.fromJson(in, Content.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static <T> T find(List<T> list, Predicate<T> test, String what) {
        for (T t : list) if (test.test(t)) return t;
        throw new ApiError(NOT_FOUND, what + " not found");
    }

    Album album(String id) {
        return find(albums, a -> a.id.equals(id), "album " + id);
    }

    Track audio(String id) {
        return find(audios, t -> t.id.equals(id), "audio " + id);
    }

    Track video(String id) {
        return find(videos, t -> t.id.equals(id), "video " + id);
    }

    Book book(String id) {
        return find(pictureBooks, b -> b.id.equals(id), "picture book " + id);
    }

    Card card(String id) {
        return find(cards, c -> c.cardId.equals(id), "card " + id);
    }

    Product product(String id) {
        return find(vipPackages, p -> p.productId.equals(id), "product " + id);
    }

    boolean isVideo(Track t) {
        return videos.contains(t);
    }

    /** An audio track or a video by id. */
    Track track(String id) {
        for (Track t : audios) if (t.id.equals(id)) return t;
        return video(id);
    }

    List<Track> tracks(Album a) {
        List<Track> out = new ArrayList<>();
        for (Track t : "video".equals(a.type) ? videos : audios) if (t.albumId.equals(a.id)) out.add(t);
        return out;
    }

    List<Book> books(Album a) {
        List<Book> out = new ArrayList<>();
        for (Book b : pictureBooks) if (b.albumId.equals(a.id)) out.add(b);
        return out;
    }

    /** The list items of an album: its picture books, videos or audio tracks. */
    List<Map<String, Object>> albumContent(Album a) {
        List<Map<String, Object>> out = new ArrayList<>();
        if ("picture".equals(a.type)) for (Book b : books(a)) out.add(bookItem(b));
        else for (Track t : tracks(a)) out.add(trackItem(t));
        return out;
    }

    /** A list item from a data reference such as "album:101", "book:3001", "audio:1001" or "video:2001". */
    Map<String, Object> item(String ref) {
        String[] p = ref.split(":", 2);
        switch (p[0]) {
            case "album": return albumItem(album(p[1]));
            case "book": return bookItem(book(p[1]));
            case "audio": return trackItem(audio(p[1]));
            case "video": return trackItem(video(p[1]));
            default: throw new IllegalArgumentException(ref);
        }
    }

    /** The list item of a played or collected content: a track or a picture book. */
    Map<String, Object> contentItem(String id) {
        for (Book b : pictureBooks) if (b.id.equals(id)) return bookItem(b);
        return trackItem(track(id));
    }

    Map<String, Object> albumItem(Album a) {
        Map<String, Object> router;
        if ("audio".equals(a.type)) router = router("AudioPlayer", "albumId", a.id);
        else if ("video".equals(a.type)) router = router("VideoPlayer", "albumId", a.id, "videoId", tracks(a).get(0).id);
        else router = router("AlbumList", "albumId", a.id);
        return map("name", a.name, "coverUrl", cover("album", a.id), "router", router);
    }

    Map<String, Object> bookItem(Book b) {
        return map("name", b.name, "coverUrl", cover("book", b.id),
                "router", router("PictureBooks", "pictureBookId", b.id, "pictureBookName", b.name));
    }

    Map<String, Object> trackItem(Track t) {
        boolean video = isVideo(t);
        return map("name", t.name, "coverUrl", cover(t),
                "router", router(video ? "VideoPlayer" : "AudioPlayer", "albumId", t.albumId, video ? "videoId" : "audioId", t.id));
    }

    static Map<String, Object> router(String page, String... params) {
        return map("page", page, "params", map((Object[]) params), "source", "api", "needLogin", false);
    }

    /** A word card as the app's Word bean reads it. */
    static Map<String, Object> wordVo(Word w) {
        return map("cardLevel", w.level, "word", w.word, "wordImg", "/img/word-" + w.id + ".png",
                "wordVoice", "/media/word-" + w.id + ".wav");
    }

    String cover(Track t) {
        return cover(isVideo(t) ? "video" : "audio", t.id);
    }

    static String cover(String kind, String id) {
        return "/img/" + kind + "-" + id + ".png";
    }
}
