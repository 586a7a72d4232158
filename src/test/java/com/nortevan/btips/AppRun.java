package com.nortevan.btips;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.nortevan.btips.utils.AppSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

import backend.Backend;

/** Runs the app the way its host does: the backend replacement, sign-in, main, and waiting for answers. */
class AppRun {

    /** Starts the backend replacement at the api address with the data file as it is. */
    static void backend() throws Exception {
        Backend.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api)).getPort());
        FirebaseAuth.getInstance().signOut();
    }

    /** Loops the main thread until the condition holds, or fails after ten seconds. */
    static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.get()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in, loads the account of uid through the launcher activity and opens main with it. */
    static main openMain(String uid) throws InterruptedException {
        login launcher = Robolectric.buildActivity(login.class).setup().get();
        FirebaseAuth.getInstance().signInAnonymously();
        AppSession.getUserAccount(launcher, uid);
        waitFor(launcher::isFinishing);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(main.class, next).setup().get();
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
