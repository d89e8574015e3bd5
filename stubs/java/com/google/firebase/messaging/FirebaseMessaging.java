// Stand-in for Firebase Cloud Messaging: the messaging servers can't be reached from this build,
// so there is nothing to initialise.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enabled) {
    }
}
