// Alipay sample-app helper (com.alipay.sdk.pay.demo.util), written here from its caller
// ReportDetailPagerAdapter: builds the app-pay order string from the server's order bean and signs
// it with the PKCS#8 RSA private key the server hands over (SHA1withRSA, or SHA256withRSA for RSA2).
package com.alipay.sdk.pay.demo.util;

import android.util.Base64;

import com.belvarix.android.entity.UserOrderAlipayBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class OrderInfoUtil2_0 {

    /**
     * Unlike the Alipay demo, which fills biz_content and the timestamp with fixed sample values,
     * this stub takes the order fields from the server's order bean and stamps the current time.
     */
    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, UserOrderAlipayBean bean) {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("app_id", appId);
        JSONObject biz = new JSONObject();
        try {
            biz.put("out_trade_no", bean.getOut_trade_no());
            biz.put("total_amount", bean.getTotal_amount());
            biz.put("subject", bean.getSubject());
            biz.put("body", bean.getBody());
            biz.put("product_code", "QUICK_MSECURITY_PAY");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        map.put("biz_content", biz.toString());
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        map.put("version", "1.0");
        if (bean.getNotify_url() != null && bean.getNotify_url().length() > 0) {
            map.put("notify_url", bean.getNotify_url());
        }
        return map;
    }

    /** key=value pairs in key order, values URL-encoded, joined by '&'. */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (String key : sortedKeys(map)) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(encode(map.get(key)));
        }
        return sb.toString();
    }

    /** "sign=" and the URL-encoded base64 signature of the key-ordered, unencoded key=value pairs. */
    public static String getSign(Map<String, String> map, String privateKey, boolean rsa2) {
        StringBuilder content = new StringBuilder();
        for (String key : sortedKeys(map)) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(map.get(key));
        }
        String sign = "";
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(content.toString().getBytes("UTF-8"));
            sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException | UnsupportedEncodingException e) {
            // A missing or broken key leaves the order unsigned; Alipay then refuses it.
            e.printStackTrace();
        }
        return "sign=" + encode(sign);
    }

    private static List<String> sortedKeys(Map<String, String> map) {
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        return keys;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
