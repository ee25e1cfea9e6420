package com.ks.stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Test;

public class UserStateApiTest {
    private final Http http = new Http();

    @Test
    public void favouriteToggleShowsInStatusAndList() {
        http.signIn("13900000011");
        String status = "/favorite/status?albumId=102&albumType=audio";
        assertEquals(0, http.data(http.get(status)).get("status").getAsInt());

        http.data(http.post("/favorite/changeStatus", "{\"albumId\":\"102\",\"albumType\":\"audio\",\"favoriteStatus\":1}"));
        assertEquals(1, http.data(http.get(status)).get("status").getAsInt());
        JsonArray list = http.data(http.get("/favorite/list")).getAsJsonArray("pageList");
        assertEquals("Night Train Tales", list.get(0).getAsJsonObject().get("name").getAsString());

        http.data(http.post("/favorite/changeStatus", "{\"albumId\":\"102\",\"albumType\":\"audio\",\"favoriteStatus\":0}"));
        assertEquals(0, http.data(http.get(status)).get("status").getAsInt());
    }

    @Test
    public void savedPlaysAreListedLatestFirst() {
        http.signIn("13900000012");
        http.data(http.post("/ubd/HbHistory/batch/save", "{\"historyList\":["
                + "{\"albumId\":\"101\",\"contentId\":\"1002\",\"playTime\":30,\"contentDuration\":210},"
                + "{\"contentId\":\"3001\",\"playTime\":12,\"contentDuration\":17}]}"));

        JsonArray list = http.data(http.get("/history/list?pageNo=1&pageSize=10")).getAsJsonArray("pageList");
        JsonObject play = http.data(http.get("/history/play?albumId=101&contentId=")).getAsJsonObject("play");

        assertEquals(2, list.size());
        assertEquals("The Paper Boat", list.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("The Cloud Meets the Wind", list.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals("1002", play.get("contentId").getAsString());
        assertEquals(30, play.get("playTime").getAsInt());
    }
}
