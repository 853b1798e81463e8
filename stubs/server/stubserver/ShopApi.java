// Part of the stand-in API server: purchases and the member's records. Only payment from the
// account balance (Common) or recharge-card balance (VIRTUAL) pays an order; Alipay, WeChat Pay
// and PayPal orders are created but stay unpaid (this server is no payment provider). Also
// balance, balance and score records, recharge cards, orders, search records, browse history and
// system messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.find;
import static stubserver.ApiServer.page;
import static stubserver.ApiServer.pick;
import static stubserver.ApiServer.str;

public final class ShopApi {

    private static final int[] LEVEL_SCORE = {0, 500, 2000, 5000};
    private static final String[] LEVEL_NAME = {"铜牌会员", "银牌会员", "黄金会员1段", "高级黄金会员"};

    private final ApiServer s;
    private final SecureRandom random = new SecureRandom();
    private final String privateKey;
    private final String wxKey = Long.toHexString(new SecureRandom().nextLong());
    private JsonObject wallets;
    private JsonArray cards;
    private JsonArray orders;
    private JsonArray balanceRecords;
    private JsonArray scoreRecords;
    private JsonArray messages;
    private JsonArray searchRecords;
    private JsonArray browseHistory;

    ShopApi(ApiServer s) {
        this.s = s;
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            privateKey = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        s.on("api/shop/CheckIsPay", this::checkIsPay);
        s.on("api/shop/GetOrder", r -> thirdPartyOrder(r, "alipay"));
        s.on("api/shop/GetWxOrder", r -> thirdPartyOrder(r, "wechat"));
        s.on("api/shop/GetPaypalOrder", r -> thirdPartyOrder(r, "paypal"));
        s.on("api/shop/GetPaypalStatus", this::paypalStatus);
        // Every notice is refused here, so no Alipay order ever becomes paid this way. Alipay
        // itself posts its notice to the order's notify_url once the buyer has paid.
        s.on("api/shop/AlipayNotify", r -> {
            throw fail("未收到支付平台的付款确认");
        });
        s.on("api/shop/Ordersubmit", this::payFromBalance);
        s.on("api/member/Getbalance", r -> balance(s.user(r)));
        s.on("api/member/GetSearchbalance", this::balanceRecords);
        s.on("api/member/GetMyScoreList", this::scoreList);
        s.on("api/member/RechargeCard", this::recharge);
        s.on("api/member/GetMyOrderlist", this::orderList);
        s.on("api/member/GetMySearchRecord", r -> page(mine(searchRecords, s.user(r), "MemberId"), r));
        s.on("api/member/GetMyBrowseHistory", r -> page(mine(browseHistory, s.user(r), "MemberID"), r));
        s.on("api/member/GetMySystemMessage", this::messages);
    }

    void reset(JsonObject seed) {
        wallets = seed.getAsJsonObject("wallets");
        cards = seed.getAsJsonArray("cards");
        orders = seed.getAsJsonArray("orders");
        balanceRecords = seed.getAsJsonArray("balanceRecords");
        scoreRecords = seed.getAsJsonArray("scoreRecords");
        messages = seed.getAsJsonArray("messages");
        searchRecords = seed.getAsJsonArray("searchRecords");
        browseHistory = seed.getAsJsonArray("browseHistory");
    }

    /** Test hook: an unused recharge card, for a test's own set-up (the seed holds none). */
    public void addCard(String number, String password, double value) {
        synchronized (s) {
            JsonObject card = new JsonObject();
            card.addProperty("cardID", number);
            card.addProperty("password", password);
            card.addProperty("value", value);
            card.addProperty("used", false);
            cards.add(card);
        }
    }

    // ---- wallet ---------------------------------------------------------------------------------

    private JsonObject wallet(JsonObject u) {
        String id = str(u, "UserID");
        if (!wallets.has(id)) {
            JsonObject w = new JsonObject();
            w.addProperty("common", 0);
            w.addProperty("virtual", 0);
            w.addProperty("score", 0);
            wallets.add(id, w);
        }
        return wallets.getAsJsonObject(id);
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static int level(int score) {
        int l = 0;
        while (l + 1 < LEVEL_SCORE.length && score >= LEVEL_SCORE[l + 1]) l++;
        return l;
    }

    /** score, LevelName, MinuScore (points to the next level), perScore (progress in the level, percent 0..100). */
    private JsonObject scoreInfo(JsonObject u) {
        int score = wallet(u).get("score").getAsInt();
        int l = level(score);
        boolean top = l == LEVEL_SCORE.length - 1;
        JsonObject o = new JsonObject();
        o.addProperty("score", String.valueOf(score));
        o.addProperty("LevelName", LEVEL_NAME[l]);
        o.addProperty("MinuScore", String.valueOf(top ? 0 : LEVEL_SCORE[l + 1] - score));
        o.addProperty("perScore", top ? "100" : String.format("%.0f", 100.0 * (score - LEVEL_SCORE[l]) / (LEVEL_SCORE[l + 1] - LEVEL_SCORE[l])));
        return o;
    }

    private JsonObject balance(JsonObject u) {
        JsonObject w = wallet(u);
        JsonObject o = scoreInfo(u);
        o.addProperty("commonAccountbalance", money(w.get("common").getAsDouble()));
        o.addProperty("virtualAccountbalance", money(w.get("virtual").getAsDouble()));
        return o;
    }

    private void record(JsonObject u, String memo, double amount) {
        JsonObject rec = new JsonObject();
        rec.addProperty("UserID", str(u, "UserID"));
        rec.addProperty("Addtime", ApiServer.now());
        rec.addProperty("Memo", memo);
        rec.addProperty("Amount", (amount > 0 ? "+" : "") + money(amount));
        balanceRecords.add(rec);
    }

    /** Copies of the user's rows of a list (userKey "*" = every user), newest (last added) first. */
    private static JsonArray mine(JsonArray list, JsonObject u, String userKey) {
        JsonArray out = new JsonArray();
        String id = str(u, "UserID");
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject o = list.get(i).getAsJsonObject();
            if (str(o, userKey).equals(id) || str(o, userKey).equals("*")) out.add(o.deepCopy());
        }
        return out;
    }

    private JsonArray balanceRecords(ApiServer.Req r) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : mine(balanceRecords, s.user(r), "UserID")) {
            JsonObject o = pick(e.getAsJsonObject(), "Addtime", "Amount");
            try {
                o.addProperty("Memo", URLEncoder.encode(str(e.getAsJsonObject(), "Memo"), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
            rows.add(o);
        }
        return page(rows, r);
    }

    private JsonObject scoreList(ApiServer.Req r) {
        JsonObject u = s.user(r);
        JsonObject o = scoreInfo(u);
        int l = level(wallet(u).get("score").getAsInt());
        o.addProperty("MinuScoreText", l == LEVEL_SCORE.length - 1 ? "已是最高等级"
                : "再获得" + str(o, "MinuScore") + "积分可升级为" + LEVEL_NAME[l + 1]);
        JsonArray data = new JsonArray();
        for (JsonElement e : mine(scoreRecords, u, "UserID")) {
            JsonObject row = pick(e.getAsJsonObject(), "AddTime", "ScoreTypeName", "ScoreValue");
            row.addProperty("Date", str(row, "AddTime").split(" ")[0]);
            data.add(row);
        }
        o.add("data", page(data, r));
        return o;
    }

    private JsonPrimitive recharge(ApiServer.Req r) {
        JsonObject u = s.user(r);
        if (!r.s("UserID").isEmpty() && !r.s("UserID").equals(str(u, "UserID"))) throw fail("用户信息不一致");
        JsonObject card = find(cards, "cardID", r.s("cardID"));
        if (card == null || !str(card, "password").equals(r.s("cardPassword"))) throw fail("充值卡卡号或密码错误");
        if (card.get("used").getAsBoolean()) throw fail("该充值卡已被使用");
        double value = card.get("value").getAsDouble();
        card.addProperty("used", true);
        card.addProperty("usedBy", str(u, "UserName"));
        JsonObject w = wallet(u);
        w.addProperty("virtual", w.get("virtual").getAsDouble() + value);
        record(u, "充值卡充值（" + str(card, "cardID") + "）", value);
        return new JsonPrimitive(true);
    }

    // ---- buying ---------------------------------------------------------------------------------

    /** True when this user holds a paid order for the item. */
    boolean bought(JsonObject u, String restype, String id) {
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "UserID").equals(str(u, "UserID")) && str(o, "contentType").equalsIgnoreCase(restype)
                    && str(o, "contentId").equals(id) && str(o, "PaymentStatus").equals("1")) return true;
        }
        return false;
    }

    private JsonPrimitive checkIsPay(ApiServer.Req r) {
        JsonObject u = s.user(r);
        String restype = r.s("restype");
        JsonObject item = s.catalog.item(restype, r.s("productID"));
        return new JsonPrimitive(CatalogApi.price(item) == 0 || bought(u, restype.toLowerCase(), str(item, "ID")));
    }

    /** An order for a priced item the user has not bought yet; unpaid until paid from a balance. */
    private JsonObject newOrder(JsonObject u, String restype, JsonObject item, String payment) {
        if (CatalogApi.price(item) == 0) throw fail("免费资源无需购买");
        if (bought(u, restype, str(item, "ID"))) throw fail("您已购买该资源");
        JsonObject o = new JsonObject();
        o.addProperty("ID", String.valueOf(orders.size() + 1));
        o.addProperty("OrderNo", "BX" + ApiServer.format("yyyyMMddHHmmss").format(new Date()) + s.nextId());
        o.addProperty("UserID", str(u, "UserID"));
        o.addProperty("UserName", str(u, "UserName"));
        o.addProperty("contentId", str(item, "ID"));
        o.addProperty("contentType", restype);
        o.addProperty("productName", str(item, "SearchTitle"));
        o.addProperty("OrderAmount", money(CatalogApi.price(item)));
        o.addProperty("AddTime", ApiServer.now());
        o.addProperty("PaymentStatus", "0");
        o.addProperty("PaymentStatusName", "未支付");
        o.addProperty("payment", payment);
        orders.add(o);
        return o;
    }

    private JsonObject thirdPartyOrder(ApiServer.Req r, String payment) {
        JsonObject u = s.user(r);
        String restype = r.s("restype").toLowerCase();
        JsonObject item = s.catalog.item(restype, r.s("GoodID"));
        JsonObject o = newOrder(u, restype, item, payment);
        JsonObject rows = new JsonObject();
        if (payment.equals("alipay")) {
            rows.addProperty("appid", "2021000000000000");
            rows.addProperty("privatekey", privateKey);
            rows.addProperty("out_trade_no", str(o, "OrderNo"));
            rows.addProperty("subject", str(o, "productName"));
            rows.addProperty("body", restype + " " + str(item, "ID"));
            rows.addProperty("total_amount", str(o, "OrderAmount"));
            rows.addProperty("notify_url", s.baseUrl() + "api/shop/AlipayNotify");
        } else if (payment.equals("wechat")) {
            rows.addProperty("appid", "wx0000000000000000");
            rows.addProperty("partnerid", "1900000000");
            rows.addProperty("prepayid", "wx" + str(o, "OrderNo"));
            rows.addProperty("noncestr", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
            rows.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign has the form WeChat Pay uses for app payment: the fields in name order,
            // then the key, hashed with MD5 in upper-case hex. Here the key is wxKey, a random key
            // made at start-up, whereas WeChat Pay checks the sign against the merchant's own API
            // key, so WeChat would not accept it.
            rows.addProperty("sign", md5("appid=" + str(rows, "appid") + "&noncestr=" + str(rows, "noncestr") + "&package=Sign=WXPay&partnerid="
                    + str(rows, "partnerid") + "&prepayid=" + str(rows, "prepayid") + "&timestamp=" + str(rows, "timestamp") + "&key=" + wxKey));
        } else {
            rows.addProperty("OrderID", str(o, "OrderNo"));
            rows.addProperty("Amount", str(o, "OrderAmount"));
            rows.addProperty("Currency", "CNY");
            rows.addProperty("Subject", str(o, "productName"));
        }
        return rows;
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** No PayPal confirmation ever reaches this server, so an unpaid PayPal order stays unpaid. */
    private JsonPrimitive paypalStatus(ApiServer.Req r) {
        JsonObject u = s.user(r);
        JsonObject o = find(orders, "OrderNo", r.s("orderID"));
        if (o == null || !str(o, "UserID").equals(str(u, "UserID"))) throw fail("订单不存在");
        if (!str(o, "PaymentStatus").equals("1")) throw fail("PayPal付款未确认，订单未支付");
        return new JsonPrimitive(true);
    }

    /** Pays from the general (Common) or recharge-card (VIRTUAL) balance when it covers the price. */
    private JsonObject payFromBalance(ApiServer.Req r) {
        JsonObject u = s.user(r);
        if (!r.s("userid").isEmpty() && !r.s("userid").equals(str(u, "UserID"))) throw fail("用户信息不一致");
        String account = r.s("accountType");
        String key = account.equalsIgnoreCase("Common") ? "common" : account.equalsIgnoreCase("VIRTUAL") ? "virtual" : null;
        if (key == null) throw fail("支付方式不正确");
        String restype = r.s("restype").toLowerCase();
        JsonObject item = s.catalog.item(restype, r.s("productID"));
        double price = CatalogApi.price(item);
        JsonObject w = wallet(u);
        if (w.get(key).getAsDouble() + 1e-9 < price) throw fail(key.equals("common") ? "账户余额不足，请充值" : "充值卡余额不足，请充值");
        JsonObject o = newOrder(u, restype, item, key);
        w.addProperty(key, Math.round((w.get(key).getAsDouble() - price) * 100) / 100.0);
        o.addProperty("PaymentStatus", "1");
        o.addProperty("PaymentStatusName", "已支付");
        record(u, "购买《" + str(item, "SearchTitle") + "》", -price);
        int points = (int) Math.round(price);
        w.addProperty("score", w.get("score").getAsInt() + points);
        JsonObject sr = new JsonObject();
        sr.addProperty("UserID", str(u, "UserID"));
        sr.addProperty("AddTime", ApiServer.now());
        sr.addProperty("ScoreTypeName", "购买资源");
        sr.addProperty("ScoreValue", points);
        scoreRecords.add(sr);
        s.shelf.addFile(u, restype, item);
        return orderRow(o);
    }

    private static JsonObject orderRow(JsonObject o) {
        JsonObject row = pick(o, "ID", "OrderNo", "UserName", "contentId", "contentType", "productName", "OrderAmount",
                "AddTime", "PaymentStatus", "PaymentStatusName");
        row.addProperty("MemberID", str(o, "UserID"));
        row.addProperty("Status", str(o, "PaymentStatus"));
        row.addProperty("contentSiteId", "1");
        return row;
    }

    private JsonArray orderList(ApiServer.Req r) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : mine(orders, s.user(r), "UserID")) rows.add(orderRow(e.getAsJsonObject()));
        return page(rows, r);
    }

    private JsonArray messages(ApiServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mine(messages, s.user(r), "UserID")) list.add(pick(e.getAsJsonObject(), "ID", "Title", "Content", "AddTime"));
        list.sort((a, b) -> str(b, "AddTime").compareTo(str(a, "AddTime")));
        JsonArray rows = new JsonArray();
        list.forEach(rows::add);
        return page(rows, r);
    }

    // ---- records kept for the member (called from CatalogApi) -----------------------------------

    void searched(JsonObject u, String words, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", searchRecords.size() + 1);
        o.addProperty("MemberId", str(u, "UserID"));
        o.addProperty("SearchContentJoin", words);
        o.addProperty("SearchResultNum", count);
        o.addProperty("AddTime", ApiServer.now());
        o.addProperty("Source", "app");
        o.addProperty("LoginType", str(u, "UserType"));
        o.addProperty("IsAccurate", 0);
        o.addProperty("SiteId", 1);
        o.addProperty("Memo", "");
        searchRecords.add(o);
    }

    /** Counts a visit; a resource seen before moves to the top with its count raised. */
    void browsed(JsonObject u, String typeName, String title, String bookName, String bookId) {
        JsonObject o = null;
        for (JsonElement e : browseHistory) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "MemberID").equals(str(u, "UserID")) && str(b, "ResourceTitle").equals(title) && str(b, "ResourceTypeName").equals(typeName)) o = b;
        }
        if (o == null) {
            o = new JsonObject();
            o.addProperty("ID", browseHistory.size() + 1);
            o.addProperty("MemberID", str(u, "UserID"));
            o.addProperty("UserName", str(u, "UserName"));
            o.addProperty("ResourceTypeName", typeName);
            o.addProperty("ResourceTitle", title);
            o.addProperty("Name", title);
            o.addProperty("BookName", bookName);
            o.addProperty("BookID", bookId.isEmpty() ? 0 : Long.parseLong(bookId));
            o.addProperty("BrowseCount", 0);
        } else {
            browseHistory.remove(o);
        }
        o.addProperty("BrowseCount", o.get("BrowseCount").getAsInt() + 1);
        o.addProperty("BrowseTime", ApiServer.now());
        browseHistory.add(o);
    }
}
