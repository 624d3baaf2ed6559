/* Stand-in for the Facebook SDK (sign-in service, not rebuilt): only the members the app calls. */
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    /**
     * Always false in this stub, while the SDK's returns true when it handled the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
