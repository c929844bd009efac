/*
 * Pins the output of buildFeeData for fixed inputs.
 */
package com.dorbetro.single.plugin.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

public class JsonBuilderTest
{
    @Test
    public void feeRecordCarriesExtrasAndSignsWithoutSendingTheSecret() throws Exception
    {
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("extra", "v");
        JSONObject fee = JsonBuilder.buildFeeData("app", "p", 5, 1, "k", "s", extras, "c", true);
        assertEquals("v", fee.getString("extra"));
        // The secret s must not appear as a quoted value.
        assertFalse(fee.toString().contains("\"s\""));
        // This is the MD5 hex of "5kappcv1trueps": the values in key order, then the secret.
        assertEquals("2b81a7d545753da1cf825d93244d0d85", fee.getString("sign"));
    }
}
