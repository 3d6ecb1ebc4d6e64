/*
 * Turns a JSONObject into a non-null Outcome; the JSON argument carries no non-null annotation.
 */
package com.jallelor.sdk.core.quality;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface JsonParser
{
    @NotNull
    Outcome parse(JSONObject json);
}
