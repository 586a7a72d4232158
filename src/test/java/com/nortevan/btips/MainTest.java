/*
 * Checks main's own controls: the account dialog, drawer and toolbar navigation, the notice bar,
 * live matches, the banned dialog and the exit question. setUp starts the backend before each
 * test, and most tests open main through AppRun.openMain with an account id whose data they then
 * assert. Outcomes are read through Robolectric shadows: the latest dialog, the next started
 * intent, and the main looper, which is idled to run posted work.
 */
package com.nortevan.btips;

import static com.nortevan.btips.AppRun.networkThreads;
import static com.nortevan.btips.AppRun.openMain;
import static com.nortevan.btips.AppRun.row;
import static com.nortevan.btips.AppRun.rows;
import static com.nortevan.btips.AppRun.shown;
import static com.nortevan.btips.AppRun.text;
import static com.nortevan.btips.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.nortevan.btips.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void setUp() throws Exception {
        // Started before every test so each request the app makes to the api port gets an answer.
        AppRun.backend();
    }

    @Test
    public void accountDialogShowsTheIdCoinsAndEachSubscriptionWithItsSubscribeLine() throws Exception {
        // vip-user is expected to hold 200 coins and a sure subscription until 31.12.2099, but no
        // ht one, so uht shows the subscribe line.
        main home = openMain("vip-user");
        home.findViewById(R.id.userinfo).performClick();
        Dialog account = ShadowDialog.getLatestDialog();
        assertEquals("UA-USR-vip-user", text(account.getWindow().getDecorView(), R.id.umail));
        assertEquals("200", text(account.getWindow().getDecorView(), R.id.ucoin));
        assertEquals("31.12.2099", text(account.getWindow().getDecorView(), R.id.usure));
        assertEquals(home.getString(R.string.abone_p), text(account.getWindow().getDecorView(), R.id.uht));

        // Tapping a subscription the user has keeps the dialog open; tapping the missing one
        // closes it and shows vip_section in the frame.
        account.findViewById(R.id.usure).performClick();
        assertTrue(account.isShowing());
        account.findViewById(R.id.uht).performClick();
        assertTrue(!account.isShowing() && shown(home) instanceof vip_section);
    }

    @Test
    public void drawerAndToolbarOpenTheirScreensAndLinks() throws Exception {
        main home = openMain("new-user");
        NavigationView drawer = home.findViewById(R.id.nw);
        // performIdentifierAction runs the item as if it were chosen in the drawer; shown idles
        // the looper first so the fragment transaction has taken effect.
        drawer.getMenu().performIdentifierAction(R.id.shopa, 0);
        assertTrue(shown(home) instanceof shop_navi);
        drawer.getMenu().performIdentifierAction(R.id.about_us, 0);
        assertTrue(shown(home) instanceof about);
        drawer.getMenu().performIdentifierAction(R.id.live_match, 0);
        assertTrue(shown(home) instanceof live_match);
        home.findViewById(R.id.up_shop).performClick();
        // The shop's grid fills only after its pack list arrives, so the test waits for an adapter
        // before switching screens.
        GridView packs = shown(home).requireView().findViewById(R.id.grid);
        waitFor(() -> packs.getAdapter() != null);
        home.findViewById(R.id.up_live_match).performClick();
        assertTrue(shown(home) instanceof live_match);

        drawer.getMenu().performIdentifierAction(R.id.insta, 0);
        assertEquals(Uri.parse("https://www.instagram.com/example"), shadowOf(home).getNextStartedActivity().getData());
        drawer.getMenu().performIdentifierAction(R.id.telgram, 0);
        assertEquals(Uri.parse("https://t.me/example"), shadowOf(home).getNextStartedActivity().getData());

        drawer.getMenu().performIdentifierAction(R.id.contacto, 0);
        // With no app able to take a mailto send, contacto starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Send");
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        // Registering an activity that accepts ACTION_SENDTO with a mailto scheme makes the next
        // tap start a chooser, with the send intent wrapped in EXTRA_INTENT.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(mailApp, mail);
        drawer.getMenu().performIdentifierAction(R.id.contacto, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        // getSchemeSpecificPart drops the mailto scheme, leaving only the address.
        assertEquals("contact@example.com", send.getData().getSchemeSpecificPart());
    }

    @Test
    public void noticeBarShowsItsTextAndOpensOnlyAnHttpsLink() throws Exception {
        main home = openMain("new-user");
        assertEquals("Welcome to Bestbet Tips: today's free tips are ready.", text(home.getWindow().getDecorView(), R.id.dyr_text));
        // An https notice link opens a view of that address.
        home.findViewById(R.id.dyr_ln).performClick();
        assertEquals(Uri.parse("https://example.com/news"), shadowOf(home).getNextStartedActivity().getData());

        // commit writes synchronously, so the http link is stored before the next tap, which then
        // starts nothing.
        home.getApplicationContext().getSharedPreferences("session", Context.MODE_PRIVATE).edit()
                .putString(Preferences.NOTIFI_TEXT_URL, "http://example.com/news").commit();
        home.findViewById(R.id.dyr_ln).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void liveMatchesShowTheirMinuteAndReloadOnTheMinuteTick() throws Exception {
        main home = openMain("new-user");
        home.findViewById(R.id.up_live_match).performClick();
        RecyclerView list = shown(home).requireView().findViewById(R.id.live_m_rv);
        waitFor(() -> rows(list) == 2);
        assertEquals("30'", text(row(list, 0), R.id.dk));
        assertEquals("0-0 / 1-0", text(row(list, 0), R.id.iyms));
        assertEquals("55'", text(row(list, 1), R.id.dk));

        // The adapter object before the tick is kept so a new one proves the list reloaded, and
        // the Volley thread count is kept so an equal count shows no new request queue was made.
        RecyclerView.Adapter<?> before = list.getAdapter();
        long threads = networkThreads();
        // The minute tick broadcast is what triggers the reload of the live list.
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> list.getAdapter() != before && rows(list) == 2);
        assertEquals(threads, networkThreads());
    }

    @Test
    public void aBannedAccountGetsTheBannedDialogAfterThreeSeconds() throws Exception {
        main fine = openMain("new-user");
        // idleFor moves the looper clock three seconds ahead, running work main posted with that
        // delay; a fine account leaves no alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The same three seconds later, a banned account shows the banned message.
        main banned = openMain("banned-user");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(banned.getString(R.string.banned), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void anAccountBannedSinceItsSessionWasStoredGetsTheBannedDialogFromTheFetch() throws Exception {
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE);
        // The stored session claims banned-user is not banned, so the dialog can only come from
        // main's own fetch of the account.
        session.edit().putString(Preferences.USER_UID, "banned-user").putString(Preferences.USER_BAN, "false").commit();
        FirebaseAuth.getInstance().signInAnonymously();
        // main is built directly, with no launcher and no intent, as when a signed-in user reopens
        // it.
        main home = Robolectric.buildActivity(main.class).setup().get();
        // The fetch has rewritten USER_BAN to true once this holds; only then is the delay run
        // out.
        waitFor(() -> "true".equals(session.getString(Preferences.USER_BAN, null)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(home.getString(R.string.banned), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        main home = openMain("new-user");
        // Back shows the exit question instead of finishing at once.
        home.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.exit), shadowOf(ask).getMessage().toString());
        // The negative button closes the question and main stays open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ask.isShowing());
        assertTrue(!home.isFinishing());

        // The positive button of a second question finishes main.
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(home::isFinishing);
    }
}
