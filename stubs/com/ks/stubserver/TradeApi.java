package com.ks.stubserver;

import static com.ks.stubserver.StubServer.BAD_REQUEST;
import static com.ks.stubserver.StubServer.NOT_FOUND;
import static com.ks.stubserver.StubServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ks.stubserver.Content.Product;
import com.ks.stubserver.StubServer.Api;
import com.ks.stubserver.StubServer.ApiError;
import com.ks.stubserver.StubServer.Req;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server: member orders and payment. Payment is a billing service that
 * can't be had: an order stays unpaid (status 0) unless StubServer.markPaid, called by tests only,
 * confirms it; then it is paid (status 1) and its membership days are added.
 */
final class TradeApi {
    static final class Order {
        String tradeNo, userId;
        final List<Object> products = new ArrayList<>();
        BigDecimal amount = BigDecimal.ZERO;
        int status, days;
        Integer payType;
    }

    private final StubServer s;
    private final Map<String, Order> orders = new LinkedHashMap<>();

    TradeApi(StubServer s) {
        this.s = s;
    }

    void register(Map<String, Api> r) {
        r.put("/trade/pay/type/list", q -> map("payTypeListQueryInfos", s.content.payTypes));
        r.put("/trade/order/create", this::create);
        r.put("/trade/pay/create", this::pay);
        r.put("/trade/order/payStatus", q -> {
            Order o = order(q);
            return map("orderPayStatusInfo", map("status", o.status, "payType", o.payType, "payAmount", o.amount.toPlainString(),
                    "tradeNo", o.tradeNo, "tradeId", o.tradeNo.substring(1)));
        });
        r.put("/trade/order/list", q -> {
            String userId = s.users.account(q).userId;
            List<Object> list = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.userId.equals(userId) && o.status == q.qInt("orderStatus", o.status)) {
                    list.add(map("tradeNo", o.tradeNo, "status", o.status, "payAmount", o.amount.toPlainString(), "productList", o.products));
                }
            }
            return StubServer.listData(list, q.qInt("pageNo", 1), q.size("pageSize", 20));
        });
    }

    /** Products are member packages of content.json; the price is the sum of package price times count. */
    private Object create(Req q) {
        Order o = new Order();
        o.userId = s.users.account(q).userId;
        for (JsonElement e : q.array("productList")) {
            JsonObject line = e.getAsJsonObject();
            Product p = s.content.product(Req.need(Req.str(line, "productId"), "productId"));
            int count = Req.str(line, "buyCount") == null ? 1 : Req.num(Req.str(line, "buyCount"), "buyCount");
            if (count < 1) throw new ApiError(BAD_REQUEST, "buyCount must be at least 1");
            o.amount = o.amount.add(new BigDecimal(p.cardPrice).multiply(BigDecimal.valueOf(count)));
            o.days += p.days * count;
            o.products.add(map("productId", p.productId, "productName", p.cardTitle, "buyCount", count));
        }
        if (o.products.isEmpty()) throw new ApiError(BAD_REQUEST, "productList is empty");
        o.tradeNo = String.format("T%06d", orders.size() + 1);
        orders.put(o.tradeNo, o);
        return map("orderCreateInfo", map("tradeNo", o.tradeNo, "realPrice", o.amount.toPlainString()));
    }

    /** What the pay platform is handed (one object for each platform's fields); it pays nothing itself. */
    private Object pay(Req q) {
        Order o = order(q);
        if (o.status == 1) throw new ApiError(BAD_REQUEST, "Order " + o.tradeNo + " is already paid");
        int type = Req.num(q.b("payType"), "payType");
        boolean offered = false;
        for (JsonElement t : s.content.payTypes) offered |= t.getAsJsonObject().get("payType").getAsInt() == type;
        if (!offered) throw new ApiError(BAD_REQUEST, "Pay type " + type + " is not offered");
        o.payType = type;
        String amount = o.amount.toPlainString();
        Map<String, Object> info = map("prepayid", o.tradeNo, "order_info", "out_trade_no=" + o.tradeNo + "&total_amount=" + amount,
                "cpOrderNumber", o.tradeNo, "payAmount", amount, "orderAmount", amount, "productName", "Member " + o.days + " days");
        // the rest of a WeChat pay request (WxPay needs every field); the values mean nothing to anyone
        info.putAll(map("appid", "wxstub", "partnerid", "stub", "noncestr", o.tradeNo, "timestamp",
                String.valueOf(System.currentTimeMillis() / 1000), "packagee", "Sign=WXPay", "sign", "stub"));
        return map("payCreateInfo", map("payType", type, "payResultJson", map("orderInfo", StubServer.GSON.toJson(info))));
    }

    /** The caller's own order named by tradeNo. */
    private Order order(Req q) {
        String userId = s.users.account(q).userId;
        Order o = orders.get(Req.need(q.b("tradeNo"), "tradeNo"));
        if (o == null || !o.userId.equals(userId)) throw new ApiError(NOT_FOUND, "Order " + q.b("tradeNo") + " not found");
        return o;
    }

    boolean markPaid(String tradeNo) {
        Order o = orders.get(tradeNo);
        if (o == null || o.status == 1) return false;
        o.status = 1;
        s.users.addVip(o.userId, o.days);
        return true;
    }
}
