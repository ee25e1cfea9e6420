package com.ks.stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Test helper: calls the stand-in server over HTTP, with the signed-in token when there is one. */
final class Http {
    final StubServer server = StubServer.start(0);
    private final HttpClient client = HttpClient.newHttpClient();
    String token;

    JsonObject get(String pathAndQuery) {
        return call(HttpRequest.newBuilder(url(pathAndQuery)).GET());
    }

    JsonObject post(String path, String json) {
        return call(HttpRequest.newBuilder(url(path)).header("Content-Type", "application/json; charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(json)));
    }

    /** The data of an answer that must have succeeded (code 0). */
    JsonObject data(JsonObject answer) {
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        JsonElement data = answer.get("data");
        return data == null ? null : data.getAsJsonObject();
    }

    byte[] bytes(String url) {
        return send(HttpRequest.newBuilder(URI.create(url)).GET(), HttpResponse.BodyHandlers.ofByteArray()).body();
    }

    /** Signs in by SMS code with the code the server issued, and keeps the access token. */
    JsonObject signIn(String mobile) {
        data(get("/userapi/login/smsCode/get?mobile=" + mobile));
        JsonObject info = data(post("/userapi/login/mobile",
                "{\"mobile\":\"" + mobile + "\",\"smsCode\":\"" + server.issuedSmsCode(mobile) + "\"}"));
        token = info.getAsJsonObject("token").get("token").getAsString();
        return info;
    }

    private URI url(String path) {
        return URI.create("http://127.0.0.1:" + server.port() + path);
    }

    private JsonObject call(HttpRequest.Builder request) {
        if (token != null) request.header("token", token);
        HttpResponse<String> response = send(request, HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode());
        return JsonParser.parseString(response.body()).getAsJsonObject();
    }

    private <T> HttpResponse<T> send(HttpRequest.Builder request, HttpResponse.BodyHandler<T> body) {
        try {
            return client.send(request.build(), body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
