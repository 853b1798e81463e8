// Alipay sample-app helper (com.alipay.sdk.pay.demo), written here from its caller
// ReportDetailPagerAdapter: reads an auth result map; "result" holds key=value pairs joined by '&'.
package com.alipay.sdk.pay.demo;

import java.util.Map;

public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;

    /**
     * Unlike the Alipay demo class, which also reads auth_code and alipay_open_id from the result
     * string, this stub keeps only result_code.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (result != null) {
            for (String pair : result.split("&")) {
                if (pair.startsWith("result_code=")) {
                    resultCode = value(pair.substring("result_code=".length()), removeBrackets);
                }
            }
        }
    }

    private static String value(String v, boolean removeBrackets) {
        if (removeBrackets && v.length() >= 2
                && (v.startsWith("\"") && v.endsWith("\"") || v.startsWith("{") && v.endsWith("}"))) {
            return v.substring(1, v.length() - 1);
        }
        return v;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }
}
