package com.miletra.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row of the home or categories list: either a section (a home section or a category, as
 * its JSON) or a row of shops.
 */
public class CategoryItem {
    private JSONObject data;
    private JSONArray shops;
    /**
     * False by default, so an item counts as a section until setShopSection(true) is called.
     */
    private boolean shopRow;
    private boolean selected;

    public JSONObject getData() {
        return data;
    }

    /**
     * Replaces data only; shops and the shop-row flag are set apart.
     */
    public void setSection(JSONObject data) {
        this.data = data;
    }

    /**
     * Same effect as setSection.
     */
    public void loadFromJson(JSONObject json) {
        this.data = json;
    }

    public JSONArray getShops() {
        return shops;
    }

    public void setShops(JSONArray shops) {
        this.shops = shops;
    }

    public boolean isShopRow() {
        return shopRow;
    }

    public void setShopSection(boolean shopRow) {
        this.shopRow = shopRow;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
