package com.ks.stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import org.junit.Test;

public class TradeApiTest {
    private final Http http = new Http();

    @Test
    public void anOrderStaysUnpaidUntilTheBillingServiceConfirmsIt() {
        http.signIn("13900000021");
        String tradeNo = http.data(http.post("/trade/order/create",
                "{\"orderType\":1,\"orderChannel\":\"app\",\"productList\":[{\"productId\":\"501\",\"buyCount\":1}]}"))
                .getAsJsonObject("orderCreateInfo").get("tradeNo").getAsString();
        http.data(http.post("/trade/pay/create", "{\"payType\":2,\"tradeNo\":\"" + tradeNo + "\",\"paySource\":\"android\"}"));
        String payStatus = "{\"tradeNo\":\"" + tradeNo + "\"}";

        JsonObject unpaid = http.data(http.post("/trade/order/payStatus", payStatus)).getAsJsonObject("orderPayStatusInfo");
        assertEquals(0, unpaid.get("status").getAsInt());
        assertEquals("18.00", unpaid.get("payAmount").getAsString());
        assertEquals("0", http.data(http.get("/userapi/vip/basicInfo")).getAsJsonObject("userVip").get("vipStatus").getAsString());

        http.server.markPaid(tradeNo);
        assertEquals(1, http.data(http.post("/trade/order/payStatus", payStatus)).getAsJsonObject("orderPayStatusInfo").get("status").getAsInt());
        assertEquals("1", http.data(http.get("/userapi/vip/basicInfo")).getAsJsonObject("userVip").get("vipStatus").getAsString());
    }
}
