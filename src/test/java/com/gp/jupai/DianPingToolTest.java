/*
 * Recomputes the expected signature independently and compares the whole query string.
 */
package com.gp.jupai;

import com.gp.jupai.common.dianping.DianPingTool;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The signed query string of Dianping requests. */
public class DianPingToolTest {

    @Test
    public void signsKeyThenParametersByNameThenSecretAndEncodesTheValues() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("sort", "1");
        params.put("keyword", "烤鸭 店");
        params.put("latitude", "39.915");
        byte[] digest = MessageDigest.getInstance("SHA-1")
                .digest("k123keyword烤鸭 店latitude39.915sort1s456".getBytes(StandardCharsets.UTF_8));
        // Uppercase hex padded to 40 digits, so a digest that starts with zero bytes keeps its
        // full length.
        String sign = String.format("%040X", new BigInteger(1, digest));
        // In the query, appkey and sign come first, then the sorted parameters, with values
        // form-encoded as UTF-8 and a space written as "+".
        assertEquals("appkey=k123&sign=" + sign + "&keyword=%E7%83%A4%E9%B8%AD+%E5%BA%97&latitude=39.915&sort=1",
                DianPingTool.getUrlEncodedQueryString("k123", "s456", params));
    }
}
