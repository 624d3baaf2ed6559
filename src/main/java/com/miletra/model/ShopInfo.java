/*
 * Holds a shop page's data as strings, each stored exactly as its setter receives it: the shop's
 * own details, its owner's details and the policy page URL. Numbers such as counts and rating are
 * kept as text and never parsed here. Whatever the caller passes, even non-numeric text, is what
 * the getters return.
 */
package com.miletra.model;

/**
 * A shop's page: the shop, its owner and its policy page.
 */
public class ShopInfo {
    private String id;
    private String name;
    private String description;
    /**
     * city, state and country locate the shop; ownerState and ownerCountry are separate fields, so
     * setting one pair leaves the other as it was.
     */
    private String city;
    private String state;
    private String country;
    private String logo;
    private String banner;
    /**
     * The counts stay strings; a caller that needs a number must parse them itself.
     */
    private String productsCount;
    private String reviewsCount;
    private String rating;
    private String ownerName;
    private String ownerUsername;
    private String ownerImage;
    private String ownerState;
    private String ownerCountry;
    /**
     * shopDate is stored as text in whatever form the caller gives it.
     */
    private String shopDate;
    /**
     * favorite is a string, not a boolean; the class does not interpret it.
     */
    private String favorite;
    /**
     * PoliciesClickListener opens this URL with getName as the title; it stays null if never set.
     */
    private String policyUrl;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setProductsCount(String productsCount) {
        this.productsCount = productsCount;
    }

    public void setReviewsCount(String reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerUsername(String ownerUsername) {
        this.ownerUsername = ownerUsername;
    }

    public String getOwnerImage() {
        return ownerImage;
    }

    public void setOwnerImage(String ownerImage) {
        this.ownerImage = ownerImage;
    }

    public String getOwnerState() {
        return ownerState;
    }

    public void setOwnerState(String ownerState) {
        this.ownerState = ownerState;
    }

    public String getOwnerCountry() {
        return ownerCountry;
    }

    public void setOwnerCountry(String ownerCountry) {
        this.ownerCountry = ownerCountry;
    }

    public String getShopDate() {
        return shopDate;
    }

    public void setShopDate(String shopDate) {
        this.shopDate = shopDate;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }
}
