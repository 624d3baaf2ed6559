/* Stand-in for Google Play services sign-in (sign-in service, not rebuilt): only the members the app calls. */
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String uri) {
    }
}
