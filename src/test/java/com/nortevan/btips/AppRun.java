package com.nortevan.btips;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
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
    }

    /** Loops the main thread until the condition holds, or fails after ten seconds. */
    static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        // Ten-second deadline with 20 ms steps. Idling between checks runs the answers that Volley
        // and Retrofit post to the main thread.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.get()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle, so work posted by the step that met the condition runs too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in, loads the account of uid through the launcher activity and opens main with it. */
    static main openMain(String uid) throws InterruptedException {
        // Signing out first keeps login's onCreate from loading an account by itself. Only uid's
        // account gets loaded.
        FirebaseAuth.getInstance().signOut();
        login launcher = Robolectric.buildActivity(login.class).setup().get();
        // main needs a signed-in user, but the account loaded is uid's, whatever user Firebase
        // signed in.
        FirebaseAuth.getInstance().signInAnonymously();
        // Called directly instead of through the button, so any uid can be used.
        AppSession.getUserAccount(launcher, uid);
        waitFor(launcher::isFinishing);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(main.class, next).setup().get();
    }

    /** The fragment that main shows in its frame, once the transactions are done. */
    static Fragment shown(main home) {
        // Pending fragment transactions commit before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.mainframe);
    }

    /** The row at position, laid out. */
    static View row(RecyclerView list, int position) {
        // Exact 1080×4000 measuring makes the list bind its rows. A position beyond that height
        // has no holder, and the call throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Volley's network threads alive now. */
    static long networkThreads() {
        // Tests compare this count before and after, to show requests reuse the one queue from
        // getRequestQueue.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
