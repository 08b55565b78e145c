/*
 * Builds signed query strings for Dianping open-platform requests. getUrlEncodedQueryString sorts
 * the parameters by name and builds a signature source from the app key, each name followed by its
 * value, and the secret. It hashes that source with sha1Upper, then writes appkey and sign first,
 * followed by each sorted parameter with a URL-encoded value. The signature covers the raw values,
 * while the query carries the encoded ones.
 */
package com.gp.jupai.common.dianping;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 大众点评开放平台请求签名工具
 */
public class DianPingTool {

    private DianPingTool() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 生成带签名的查询串 "appkey=..&sign=..&name=value..."（值按 UTF-8 编码）。
     * 签名为 appKey + 按参数名排序的 名称值 + secret 的 SHA-1，大写十六进制
     */
    public static String getUrlEncodedQueryString(String appKey, String secret, Map<String, String> paramMap) {
        // TreeMap orders keys in natural String order, so the signature and the query list
        // parameters identically; for {b=2, a=1}, key K and secret S the source is "Ka1b2S".
        Map<String, String> sorted = new TreeMap<>(paramMap);
        StringBuilder signSource = new StringBuilder(appKey);
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            signSource.append(entry.getKey()).append(entry.getValue());
        }
        signSource.append(secret);

        StringBuilder query = new StringBuilder();
        query.append("appkey=").append(appKey).append("&sign=").append(sha1Upper(signSource.toString()));
        try {
            for (Map.Entry<String, String> entry : sorted.entrySet()) {
                query.append('&').append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    private static String sha1Upper(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(source.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps negative bytes to 0..255 before formatting, so -1 becomes
                // "FF"; the 20-byte SHA-1 digest gives 40 uppercase hex characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
