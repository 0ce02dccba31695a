package com.application.beans;

import com.google.gson.JsonObject;

/** A server reply's envelope: its data and meta as JSON text ("[]" and "{}" when absent). */
public class ApiResponse {

    private String data = "[]", meta = "{}";

    public final void dataSetter(JsonObject json) {
        if (json.has("data") && !json.get("data").isJsonNull()) data = json.get("data").toString();
        if (json.has("meta") && !json.get("meta").isJsonNull()) meta = json.get("meta").toString();
    }

    public String getData() { return data; }
    public String getMeta() { return meta; }
}
