/*
 * Sends one JSON record per call by HTTP POST and returns the reply parsed as JSON. httpPost
 * blocks until the whole answer is read, so callers run it off the UI thread. updatePluginLog
 * returns at once after starting a new UpdatePluginLogThread, giving it this request and the three
 * strings.
 */
package com.dorbetro.single.plugin.request;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.zip.GZIPOutputStream;

/**
 * Posts records to the pay server as UTF-8 JSON.
 */
public final class FeeRequest
{
    public JSONObject httpPost(String url, JSONObject data, boolean gzip) throws IOException, JSONException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setRequestProperty("Content-Encoding", gzip ? "gzip" : "identity");
        OutputStream out = gzip ? new GZIPOutputStream(connection.getOutputStream()) : connection.getOutputStream();
        out.write(data.toString().getBytes(StandardCharsets.UTF_8));
        // close() ends the body and, with gzip, writes the trailer needed to decompress it, before
        // the answer is requested.
        out.close();
        // The \A delimiter makes next() return the whole answer as one token. An empty answer
        // makes next() throw, and an HTTP error status makes getInputStream throw IOException.
        Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        String answer = in.next();
        in.close();
        return new JSONObject(answer);
    }
    
    public void updatePluginLog(String pluginId, String pluginVersion, String extraInfo)
    {
        new UpdatePluginLogThread(this, pluginId, pluginVersion, extraInfo).start();
    }
    
}
