// Stand-in for Firebase Authentication, a sign-in service that can't be had here (see README):
// signing in makes a local user with a new uid, kept until signOut in this process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString());
        currentUser = user;
        // Completes at once, unlike Firebase's network-backed task.
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
    }
}
