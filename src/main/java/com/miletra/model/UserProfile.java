/*
 * Holds the logged-in user's profile, set field by field: the user id as an int and everything
 * else as strings. The country and state are kept both as names and as ids.
 */
package com.miletra.model;


/**
 * The logged-in user's profile as the shop returns it.
 */
public class UserProfile {
    private int userId;
    private String name;
    private String phone;
    private String city;
    private String state;
    private String country;
    private String imageUrl;
    /**
     * countryId and stateId are set apart from country and state, and no setter updates the other
     * form. A caller that changes the location must set the name and the id together to keep them
     * matching.
     */
    private String countryId;
    private String stateId;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }
}
