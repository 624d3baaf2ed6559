package com.miletra.utils;

import android.app.Application;

/**
 * The application object. It holds the app-wide counters that the screens show and compare:
 * products in the cart, favourite products and unread messages.
 */
public class Yocart extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static Yocart instance;
    /**
     * The counters are plain fields, kept in memory only, and start at 0 in each new process.
     */
    private int cartCount;
    private int favoriteCount;
    private int unreadMessages;

    public static Yocart getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public int getCartCount() {
        return cartCount;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }
}
