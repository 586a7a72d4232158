/*
 * Checks the tip lists: free tips by the picked date, loading under a locale with its own digits,
 * opening paid tips with coins, a server refusal, and results with their outcome icons and the VIP
 * view. Each test opens main as new-user or vip-user through AppRun and waits until a list holds
 * the expected number of rows. Rows are laid out with AppRun.row before their texts are read,
 * since a RecyclerView binds no rows until it is measured and laid out.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.nortevan.btips.utils.AppSession;
import com.nortevan.btips.utils.Preferences;
import com.nortevan.btips.utils.database;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.backend();
    }

    @Test
    public void freeTipsFollowThePickedDateAndAnEmptyDayShowsNothing() throws Exception {
        main home = openMain("new-user");
        RecyclerView list = home.findViewById(R.id.free_match_rv);
        // Today's free tips are two rows, the first with an MS 1 prediction.
        waitFor(() -> rows(list) == 2);
        assertEquals("Galatasaray", text(row(list, 0), R.id.ev));
        assertEquals("MS 1", text(row(list, 0), R.id.tahmin));

        HorizontalPicker picker = home.findViewById(R.id.h_picker);
        // Picking tomorrow reloads the list with its single tip.
        picker.setDate(new DateTime().plusDays(1));
        waitFor(() -> rows(list) == 1);
        assertEquals("Sevilla", text(row(list, 0), R.id.ev));

        // An empty day removes the adapter rather than leaving zero rows, so the test waits for
        // null.
        picker.setDate(new DateTime().plusDays(5));
        waitFor(() -> list.getAdapter() == null);
    }

    @Test
    @Config(qualifiers = "ar")
    public void onADeviceWithNativeDigitsTipsAndResultsOfADateStillLoad() throws Exception {
        main home = openMain("new-user");
        RecyclerView list = home.findViewById(R.id.free_match_rv);
        waitFor(() -> rows(list) == 2);
        home.findViewById(R.id.success).performClick();
        RecyclerView results = shown(home).requireView().findViewById(R.id.free_match_rv);
        waitFor(() -> rows(results) == 3);
    }

    @Test
    public void aPaidTipOpensForItsCoinsOnceAndTooFewCoinsLeadToTheShop() throws Exception {
        main home = openMain("new-user");
        // new-user's 50 coins cover the first paid tip at 30 coins but not the second.
        home.findViewById(R.id.paid).performClick();
        RecyclerView list = shown(home).requireView().findViewById(R.id.paid_m_rv);
        waitFor(() -> rows(list) == 2);
        View locked = row(list, 0);
        // A locked row shows paidac and hides the tip in th.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.paidac).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.th).getVisibility());

        locked.findViewById(R.id.open_match).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(text(ask.getWindow().getDecorView(), R.id.txt).contains("30 Coin"));
        ask.findViewById(R.id.txt_ok).performClick();
        // The balance drops 50 − 30 = 20 and the row unlocks in place; id 4 is now in the database
        // while id 5 is not.
        waitFor(() -> "20".equals(AppSession.getInstance(home).getString(Preferences.USER_COIN)));
        assertEquals(View.GONE, locked.findViewById(R.id.paidac).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.th).getVisibility());
        assertTrue(new database(home).checkPaid("4"));
        assertFalse(new database(home).checkPaid("5"));

        // Reopening the tab rebuilds the list; the first row stays open from the database, and
        // tapping it leaves no dialog showing.
        home.findViewById(R.id.paid).performClick();
        RecyclerView again = shown(home).requireView().findViewById(R.id.paid_m_rv);
        waitFor(() -> rows(again) == 2);
        assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.th).getVisibility());
        row(again, 0).findViewById(R.id.open_match).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With 20 coins the second tip is refused on the device: the prices dialog appears, its OK
        // leads to the shop, and the balance stays 20.
        row(again, 1).findViewById(R.id.open_match).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        Dialog tooFew = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.prices), text(tooFew.getWindow().getDecorView(), R.id.txt));
        tooFew.findViewById(R.id.txt_ok).performClick();
        assertTrue(shown(home) instanceof shop_navi);
        assertEquals("20", AppSession.getInstance(home).getString(Preferences.USER_COIN));
    }

    @Test
    public void aPaidTipTheServerRefusesForItsBalanceShowsTheOfflineDialog() throws Exception {
        main home = openMain("new-user");
        // 100 coins stored locally pass the app's own check, so the refusal comes from the server
        // and shows the offline alert.
        home.getApplicationContext().getSharedPreferences("session", Context.MODE_PRIVATE).edit()
                .putString(Preferences.USER_COIN, "100").commit();
        home.findViewById(R.id.paid).performClick();
        RecyclerView list = shown(home).requireView().findViewById(R.id.paid_m_rv);
        waitFor(() -> rows(list) == 2);
        row(list, 1).findViewById(R.id.open_match).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(home.getString(R.string.network_offline), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void resultsOfADateShowTheirOutcomeAndAVipUserSeesOnlyVisibleRows() throws Exception {
        main home = openMain("new-user");
        home.findViewById(R.id.success).performClick();
        RecyclerView list = shown(home).requireView().findViewById(R.id.free_match_rv);
        // The date's three results: the first won with the mwin icon, the second lost with mlose.
        waitFor(() -> rows(list) == 3);
        View first = row(list, 0);
        assertEquals("Won", text(first, R.id.drm));
        assertEquals(R.drawable.mwin, shadowOf(((ImageView) first.findViewById(R.id.drm_res)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.mlose, shadowOf(((ImageView) row(list, 1).findViewById(R.id.drm_res)).getDrawable()).getCreatedFromResId());

        // Changing the date must reuse the shared Volley queue, so the count of network threads
        // stays the same.
        long threads = networkThreads();
        HorizontalPicker picker = home.findViewById(R.id.h_picker);
        picker.setDate(new DateTime().plusDays(-1));
        waitFor(() -> rows(list) == 1);
        assertEquals("Dortmund", text(row(list, 0), R.id.ev));
        assertEquals(threads, networkThreads());

        // vip-user sees only two of the same date's results, with the second row's home team
        // asserted.
        main vip = openMain("vip-user");
        vip.findViewById(R.id.success).performClick();
        RecyclerView visible = shown(vip).requireView().findViewById(R.id.free_match_rv);
        waitFor(() -> rows(visible) == 2);
        assertEquals("Roma", text(row(visible, 1), R.id.ev));
    }
}
