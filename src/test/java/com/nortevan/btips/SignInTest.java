/*
 * Walks the sign-in cycle in one test: a signed-out launcher shows its button and starts nothing,
 * a tap signs in anonymously and stores a new account, and main opens with toolbar, notice and
 * tabs. A second launcher goes straight to main because a user is still signed in, and log_out
 * signs out and returns to login.
 */
package com.nortevan.btips;

import static com.nortevan.btips.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.nortevan.btips.utils.AppSession;
import com.nortevan.btips.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        AppRun.backend();
    }

    @Test
    public void signInLoadsANewAccountAndOpensMainASignedInUserGoesStraightOnAndLogOutLeadsBack() throws Exception {
        // Signing out first makes the launcher wait for the button instead of loading an account
        // in onCreate.
        FirebaseAuth.getInstance().signOut();
        login launcher = Robolectric.buildActivity(login.class).setup().get();
        Button signIn = launcher.findViewById(R.id.ggiris);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        signIn.performClick();
        // login finishes only after the account answer is stored and main started, so this covers
        // the server round trip.
        waitFor(launcher::isFinishing);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The stored id must equal the Firebase uid sent as id; a new account is expected to start
        // with 50 coins and sure false.
        assertEquals(uid, AppSession.getInstance(launcher).getString(Preferences.USER_UID));
        assertEquals("50", AppSession.getInstance(launcher).getString(Preferences.USER_COIN));
        assertEquals("false", AppSession.getInstance(launcher).getString(Preferences.USER_ISSURE));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(main.class.getName(), next.getComponent().getClassName());

        main home = Robolectric.buildActivity(main.class, next).setup().get();
        assertNotNull(home.getSupportActionBar());
        assertTrue(home.findViewById(R.id.toolbar).isShown());
        assertNotNull(home.findViewById(R.id.rv));
        assertEquals("Welcome to Bestbet Tips: today's free tips are ready.", ((TextView) home.findViewById(R.id.dyr_text)).getText().toString());
        for (int tab : new int[]{R.id.free, R.id.paid, R.id.vip, R.id.success}) {
            assertTrue(home.findViewById(tab).isShown());
        }

        // No click here: with a user signed in, onCreate loads the account and moves on by itself.
        login again = Robolectric.buildActivity(login.class).setup().get();
        waitFor(again::isFinishing);
        assertEquals(main.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // log_out clears the Firebase user, starts login and finishes main.
        home.findViewById(R.id.log_out).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
