/*
 * Sends one plugin log update on a background thread: run builds a JSON body and URL through
 * JsonBuilder from the three strings given at construction, then posts them with the supplied
 * FeeRequest.
 */
package com.dorbetro.single.plugin.request;

import org.json.JSONObject;

final class UpdatePluginLogThread extends Thread
{
    FeeRequest request = null;
    String pluginId = null;
    String pluginVersion = null;
    String extraInfo = null;
    
    UpdatePluginLogThread(FeeRequest request, String pluginId, String pluginVersion, String extraInfo)
    {
        this.request = request;
        this.pluginId = pluginId;
        this.pluginVersion = pluginVersion;
        this.extraInfo = extraInfo;
    }
    
    public final void run()
    {
        JSONObject data = JsonBuilder.buildUpdatePluginLogData(pluginId, pluginVersion, extraInfo);
        
        String url = JsonBuilder.buildUpdatePluginLogUrl();
        
        // Any exception from the post is dropped, so a failed upload ends the thread without
        // notice.
        try
        {
            request.httpPost(url, data, true);
        }
        catch (Exception e)
        {
            
        }
    }
    
}
