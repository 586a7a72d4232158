// Stand-in for Firebase Authentication's user (see FirebaseAuth here): a local user with a uid,
// signed in without a name or a photo.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
