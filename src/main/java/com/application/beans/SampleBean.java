// The demo list's row (SampleRecyclerActivity): two texts read from {ItemOne, ItemTwo}.
package com.application.beans;

import com.google.gson.JsonObject;

public class SampleBean {
    private String ItemOne;
    private String ItemTwo;

    public final void dataSetter(JsonObject json) {
        ItemOne = json.has("ItemOne") ? json.get("ItemOne").getAsString() : null;
        ItemTwo = json.has("ItemTwo") ? json.get("ItemTwo").getAsString() : null;
    }

    public String getItemOne() { return ItemOne; }

    public String getItemTwo() { return ItemTwo; }
}
