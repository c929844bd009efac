/*
 * Builds the JSON bodies and URLs for the three records that AppConnect and FeeRequest post:
 * activation, fee and plugin log. Every URL is SERVER_URL plus a path, and only the fee record is
 * signed.
 */
package com.dorbetro.single.plugin.request;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Builds the records sent to the pay server and their URLs.
 */
public final class JsonBuilder
{
    static final String SERVER_URL = "http://127.0.0.1:8710/pay/";
    
    public static JSONObject buildActivationData(String appKey, String channelId)
    {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("appKey", appKey);
        data.put("channelId", channelId);
        return new JSONObject(data);
    }
    
    public static String buildActivationUrl()
    {
        return SERVER_URL + "activation";
    }
    
    /**
     * secretKey is not sent: sign is the MD5 hex of the record's values, in key order, then the key.
     */
    public static JSONObject buildFeeData(String appName, String productName, int amount, int feeType, String appKey, String secretKey, HashMap<String, String> extras, String channelId, boolean ownChannel) throws NoSuchAlgorithmException
    {
        // A TreeMap keeps keys sorted, which fixes the order the values are hashed in. Extras go
        // in first, so a fixed field with the same name replaces the extra.
        TreeMap<String, Object> data = new TreeMap<String, Object>();
        if (extras != null)
        {
            data.putAll(extras);
        }
        data.put("appName", appName);
        data.put("productName", productName);
        data.put("amount", amount);
        data.put("feeType", feeType);
        data.put("appKey", appKey);
        data.put("channelId", channelId);
        data.put("ownChannel", ownChannel);
        StringBuilder values = new StringBuilder();
        // Example: extras {extra=v} with app, p, 5, 1, k, c, true sort as amount, appKey, appName,
        // channelId, extra, feeType, ownChannel, productName. That gives "5kappcv1truep", and with
        // secret s, "5kappcv1trueps". A null value appends "null".
        for (Object value : data.values())
        {
            values.append(value);
        }
        values.append(secretKey);
        byte[] digest = MessageDigest.getInstance("MD5").digest(values.toString().getBytes(StandardCharsets.UTF_8));
        // Signum 1 makes BigInteger read the digest as positive, and %032x keeps leading zeros, so
        // the sign is always 32 hex digits. sign is added after hashing, so it never covers
        // itself.
        data.put("sign", String.format("%032x", new BigInteger(1, digest)));
        return new JSONObject(data);
    }
    
    public static String buildFeeUrl()
    {
        return SERVER_URL + "fee";
    }
    
    static JSONObject buildUpdatePluginLogData(String pluginId, String pluginVersion, String extraInfo)
    {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("pluginId", pluginId);
        data.put("pluginVersion", pluginVersion);
        data.put("extraInfo", extraInfo);
        return new JSONObject(data);
    }
    
    static String buildUpdatePluginLogUrl()
    {
        return SERVER_URL + "pluginLog";
    }
    
}
