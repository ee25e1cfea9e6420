package com.ks.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ContentApiTest {
    private final Http http = new Http();

    @Test
    public void homeCardsArePagedByPageNoAndSize() {
        JsonObject first = http.data(http.get("/discovery/card/list?cardPackId=3&firstOpen=1&pageNo=1&pageSize=2"));
        JsonObject last = http.data(http.get("/discovery/card/list?cardPackId=3&firstOpen=0&pageNo=3&pageSize=2"));

        assertEquals(List.of("11", "12"), cardIds(first));
        assertTrue(first.get("hasNext").getAsBoolean());
        assertEquals(List.of("13", "14"), cardIds(http.data(http.get("/discovery/card/list?cardPackId=3&firstOpen=0&pageNo=2&pageSize=2"))));
        assertEquals(List.of("15"), cardIds(last));
        assertFalse(last.get("hasNext").getAsBoolean());
    }

    @Test
    public void albumDetailMatchesItsContentList() {
        JsonObject basic = http.data(http.get("/album/basic?albumId=101"));
        JsonArray items = http.data(http.get("/album/contentList?albumId=101&pageNo=1&pageSize=14"))
                .getAsJsonArray("pageList").get(0).getAsJsonObject().getAsJsonArray("items");

        assertEquals("Little Cloud Stories", basic.get("albumName").getAsString());
        assertEquals(basic.get("contentCount").getAsInt(), items.size());
        for (JsonElement item : items) {
            JsonObject params = item.getAsJsonObject().getAsJsonObject("router").getAsJsonObject("params");
            assertEquals("101", params.get("albumId").getAsString());
        }
    }

    @Test
    public void pictureBookPagesCarryTextAndPlayableAudio() {
        JsonArray pages = http.data(http.get("/pictureBook/innerList?pictureBookId=3001")).getAsJsonArray("items");

        assertEquals(3, pages.size());
        assertEquals("A child folds a paper boat.", pages.get(0).getAsJsonObject().get("content").getAsString());
        byte[] audio = http.bytes(pages.get(0).getAsJsonObject().get("audioUrl").getAsString());
        assertEquals("RIFF", new String(audio, 0, 4, StandardCharsets.US_ASCII));
        assertEquals(4005, http.get("/pictureBook/innerList?pictureBookId=9999").get("code").getAsInt());
    }

    @Test
    public void searchWordsAreTheTitlesHoldingTheKeyword() {
        JsonArray hit = http.data(http.get("/search/associateWord?prefix=snail")).getAsJsonArray("list");
        JsonArray miss = http.data(http.get("/search/associateWord?prefix=giraffe")).getAsJsonArray("list");

        assertEquals(1, hit.size());
        assertEquals("Snail Takes a Walk", hit.get(0).getAsJsonObject().get("keyword").getAsString());
        assertEquals("2002", hit.get(0).getAsJsonObject().get("contentId").getAsString());
        assertEquals(0, miss.size());
    }

    private static List<String> cardIds(JsonObject mainData) {
        List<String> ids = new ArrayList<>();
        for (JsonElement page : mainData.getAsJsonArray("pageList")) ids.add(page.getAsJsonObject().get("cardId").getAsString());
        return ids;
    }
}
