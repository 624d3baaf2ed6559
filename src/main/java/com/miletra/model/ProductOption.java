/*
 * Holds one option of a product: ids, name, type, a free value, a required flag, the list of
 * values it offers and the value picked. Each setter stores exactly what it is given, so the list
 * passed to setOptionValues is the same list getOptionValues returns, and later changes to it show
 * through.
 */
package com.miletra.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An option of a product (select, radio, checkbox, text, date, file...) with its values and, once picked, the selected value.
 */
public class ProductOption implements Serializable {
    private String productOptionId;
    private String optionId;
    private String name;
    private String type;
    /**
     * value and selectedValue are independent; setting one leaves the other unchanged.
     */
    private String value;
    /**
     * Kept as the int it is given; the class does not test it.
     */
    private int required;
    private ArrayList<OptionValue> optionValues;
    /**
     * Null until setSelectedValue is called. OptionValue is Serializable too, so the picked value
     * and the ArrayList of values go along when the option is serialized.
     */
    private OptionValue selectedValue;

    public String getProductOptionId() {
        return productOptionId;
    }

    public void setProductOptionId(String productOptionId) {
        this.productOptionId = productOptionId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public ArrayList<OptionValue> getOptionValues() {
        return optionValues;
    }

    public void setOptionValues(ArrayList<OptionValue> optionValues) {
        this.optionValues = optionValues;
    }

    public OptionValue getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(OptionValue selectedValue) {
        this.selectedValue = selectedValue;
    }
}
