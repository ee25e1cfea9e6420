package com.ks.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import org.junit.Test;

public class LoginApiTest {
    private final Http http = new Http();

    @Test
    public void smsLoginGivesATokenThatReadsTheAccount() {
        JsonObject login = http.signIn("13900000001");
        JsonObject account = http.data(http.get("/userapi/account/query"));

        assertTrue(login.getAsJsonObject("user").get("firstLogin").getAsBoolean());
        assertEquals("13900000001", account.getAsJsonObject("user").get("mobile").getAsString());
        assertEquals(login.getAsJsonObject("user").get("userId"), account.getAsJsonObject("user").get("userId"));
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        http.data(http.get("/userapi/login/smsCode/get?mobile=13900000002"));
        String wrong = String.format("%06d", (Integer.parseInt(http.server.issuedSmsCode("13900000002")) + 1) % 1_000_000);

        JsonObject answer = http.post("/userapi/login/mobile", "{\"mobile\":\"13900000002\",\"smsCode\":\"" + wrong + "\"}");

        assertEquals(4001, answer.get("code").getAsInt());
        assertNull(answer.get("data"));
    }

    @Test
    public void tokenRefreshReplacesBothTokens() {
        JsonObject tokens = http.signIn("13900000003").getAsJsonObject("token");
        String oldToken = tokens.get("token").getAsString(), oldRefresh = tokens.get("refreshToken").getAsString();

        JsonObject fresh = http.data(http.post("/userapi/token/refresh", "{\"refreshToken\":\"" + oldRefresh + "\"}"))
                .getAsJsonObject("token");
        http.token = fresh.get("token").getAsString();

        assertNotEquals(oldToken, http.token);
        http.data(http.get("/userapi/account/query"));
        http.token = oldToken;
        assertEquals(1001, http.get("/userapi/account/query").get("code").getAsInt());
        assertEquals(1003, http.post("/userapi/token/refresh", "{\"refreshToken\":\"" + oldRefresh + "\"}").get("code").getAsInt());
    }
}
