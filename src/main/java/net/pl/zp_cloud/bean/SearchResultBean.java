package net.pl.zp_cloud.bean;

import com.google.gson.JsonElement;

/**
 * One search hit: type 1 manuscript, 2 live, 3 contact, 4 department; data is its JSON.
 */
public class SearchResultBean {
    private String type;
    private JsonElement data;

    public String getType() {
        return type;
    }

    public JsonElement getData() {
        return data;
    }
}
