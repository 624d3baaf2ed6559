/*
 * Holds one value of a product option as strings, and is Serializable so it can travel along with
 * its ProductOption.
 */
package com.miletra.model;

import java.io.Serializable;
/**
 * One value of a product option, with its price change.
 */
public class OptionValue implements Serializable {
    /**
     * The product-level id and the option value id are kept apart, and each setter fills only its
     * own field.
     */
    private String productOptionValueId;
    private String optionValueId;
    private String name;
    /**
     * price is kept as the text it is given; pricePrefix is stored beside it, and the class does
     * not combine the two.
     */
    private String price;
    private String pricePrefix;

    public String getProductOptionValueId() {
        return productOptionValueId;
    }

    public void setProductOptionValueId(String productOptionValueId) {
        this.productOptionValueId = productOptionValueId;
    }

    public void setOptionValueId(String optionValueId) {
        this.optionValueId = optionValueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPricePrefix(String pricePrefix) {
        this.pricePrefix = pricePrefix;
    }
}
