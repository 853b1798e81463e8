package com.alipay.sdk.pay.demo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvarix.android.entity.UserOrderAlipayBean;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class OrderInfoUtil2_0Test {

    @Test
    public void orderStringIsBuiltFromTheBeanAndSignedWithItsKey() throws Exception {
        check(false, "SHA1withRSA", "RSA");
        check(true, "SHA256withRSA", "RSA2");
    }

    private static void check(boolean rsa2, String algorithm, String signType) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();

        UserOrderAlipayBean bean = new UserOrderAlipayBean();
        bean.setAppid("2016001");
        bean.setPrivatekey(Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
        bean.setOut_trade_no("T100");
        bean.setSubject("报告 A&B");
        bean.setBody("body=1");
        bean.setTotal_amount("9.90");
        bean.setNotify_url("http://127.0.0.1/notify");

        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(bean.getAppid(), rsa2, bean);
        String orderInfo = OrderInfoUtil2_0.buildOrderParam(params) + "&"
                + OrderInfoUtil2_0.getSign(params, bean.getPrivatekey(), rsa2);

        Map<String, String> decoded = new LinkedHashMap<String, String>();
        List<String> keysInOrder = new ArrayList<String>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            String key = pair.substring(0, eq);
            keysInOrder.add(key);
            decoded.put(key, URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        assertEquals("2016001", decoded.get("app_id"));
        assertEquals(signType, decoded.get("sign_type"));
        assertEquals("http://127.0.0.1/notify", decoded.get("notify_url"));
        JSONObject biz = new JSONObject(decoded.get("biz_content"));
        assertEquals("T100", biz.getString("out_trade_no"));
        assertEquals("9.90", biz.getString("total_amount"));
        assertEquals("报告 A&B", biz.getString("subject"));
        assertEquals("body=1", biz.getString("body"));

        List<String> sorted = new ArrayList<String>(keysInOrder.subList(0, keysInOrder.size() - 1));
        java.util.Collections.sort(sorted);
        assertEquals(sorted, keysInOrder.subList(0, keysInOrder.size() - 1));
        assertEquals("sign", keysInOrder.get(keysInOrder.size() - 1));

        StringBuilder content = new StringBuilder();
        for (String key : sorted) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(decoded.get(key));
        }
        Signature verifier = Signature.getInstance(algorithm);
        verifier.initVerify(keys.getPublic());
        verifier.update(content.toString().getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.getDecoder().decode(decoded.get("sign"))));
    }
}
