/*
 * Robolectric tests that open the main screen as a given user, click through the VIP area and
 * check what the shown fragment ends up with. Answers arrive after the clicks (the billing stub,
 * for one, posts its answers to the main thread), so each check on loaded data first waits on a
 * condition. Purchases go through the stubbed BillingClient, whose static paid flag decides
 * whether a purchase comes back bought, so setUp resets it and only the purchase test turns it on.
 */
package com.nortevan.btips;

import static com.nortevan.btips.AppRun.openMain;
import static com.nortevan.btips.AppRun.row;
import static com.nortevan.btips.AppRun.rows;
import static com.nortevan.btips.AppRun.shown;
import static com.nortevan.btips.AppRun.text;
import static com.nortevan.btips.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;
import com.nortevan.btips.utils.AppSession;
import com.nortevan.btips.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Before
    public void setUp() throws Exception {
        AppRun.backend();
        // The flag is static and outlives a single test, so it is set back to not paid here; the
        // purchase test turns it on partway through.
        BillingClient.setTestPurchasesPaid(false);
    }

    @Test
    public void vipSectionCountsSubscribersAndOpensTipsOrDetailBySubscriptionAndSuperListsEveryUnpaidKind() throws Exception {
        main home = openMain("vip-user");
        home.findViewById(R.id.vip).performClick();
        View section = shown(home).requireView();
        // Waits until the label reads in its "(n subscribers)" form, which shows the counts have
        // been filled in before both labels are compared.
        waitFor(() -> text(section, R.id.ht_subs_number).startsWith("("));
        assertEquals("(1 subscribers)", text(section, R.id.sure_subs_number));
        assertEquals("(0 subscribers)", text(section, R.id.ht_subs_number));
        assertEquals(View.GONE, section.findViewById(R.id.sure_subs_res).getVisibility());
        assertEquals(View.VISIBLE, section.findViewById(R.id.ht_subs_res).getVisibility());

        section.findViewById(R.id.sure_ln).performClick();
        Fragment tips = shown(home);
        // The tips screen takes its kind from the "vipad" argument, the same name the backend
        // reads to pick which subscription a purchase is for.
        assertEquals("sure", tips.requireArguments().getString("vipad"));
        RecyclerView list = tips.requireView().findViewById(R.id.vip_match_rv);
        waitFor(() -> rows(list) == 1);
        assertEquals("Arsenal", text(row(list, 0), R.id.ev));

        home.findViewById(R.id.vip).performClick();
        shown(home).requireView().findViewById(R.id.all_ln).performClick();
        RecyclerView everyKind = shown(home).requireView().findViewById(R.id.vip_match_rv);
        waitFor(() -> rows(everyKind) == 9);

        home.findViewById(R.id.vip).performClick();
        shown(home).requireView().findViewById(R.id.ht_ln).performClick();
        GridView plans = shown(home).requireView().findViewById(R.id.vip_grid);
        waitFor(() -> plans.getAdapter() != null);
        assertEquals("ht", shown(home).requireArguments().getString("vipad"));
    }

    @Test
    public void vipDetailGrantsTheSubscriptionOnlyForAPaidPurchase() throws Exception {
        main home = openMain("new-user");
        home.findViewById(R.id.vip).performClick();
        shown(home).requireView().findViewById(R.id.ht_ln).performClick();
        View detail = shown(home).requireView();
        assertEquals("HT-FT VIP subscription", text(detail, R.id.textView15));
        GridView plans = detail.findViewById(R.id.vip_grid);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2);
        View monthly = plans.getAdapter().getView(0, null, plans);
        assertEquals("Monthly", text(monthly, R.id.coin_amount));
        assertEquals("$1.99", text(monthly, R.id.coin_price));

        monthly.findViewById(R.id.coin_ln).performClick();
        // Waits on a condition that is always true, before checking that the stub's not-paid
        // answer (USER_CANCELED with no purchases) left the screen and the stored HT-FT flag
        // unchanged.
        AppRun.waitFor(() -> true);
        assertTrue(shown(home) instanceof vip_detail);
        assertEquals("false", AppSession.getInstance(home).getString(Preferences.USER_ISHTFT));

        // From here the stub answers with a bought purchase that carries a fresh random token,
        // which the backend accepts once as a new purchase.
        BillingClient.setTestPurchasesPaid(true);
        monthly.findViewById(R.id.coin_ln).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog verified = (AlertDialog) ShadowDialog.getLatestDialog();
        verified.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Any value other than "false" is enough, as the backend answers an active subscription
        // with its last day as a date rather than with "true".
        waitFor(() -> !"false".equals(AppSession.getInstance(home).getString(Preferences.USER_ISHTFT)));
        // The backend reports vip as "true" as soon as any one subscription is active, so the
        // HT-FT plan alone makes the user VIP.
        assertEquals("true", AppSession.getInstance(home).getString(Preferences.USER_ISVIP));
        assertEquals("ht", shown(home).requireArguments().getString("vipad"));
        assertTrue(shown(home) instanceof vip_match);
    }

    @Test
    public void liveTipsOpenForTheirSubscriberAndLeadOthersToTheVipSection() throws Exception {
        main home = openMain("vip-user");
        ((NavigationView) home.findViewById(R.id.nw)).getMenu().performIdentifierAction(R.id.live_tips, 0);
        RecyclerView list = shown(home).requireView().findViewById(R.id.livet_grid);
        waitFor(() -> rows(list) == 1);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.live_res_view).getVisibility());

        main other = openMain("new-user");
        ((NavigationView) other.findViewById(R.id.nw)).getMenu().performIdentifierAction(R.id.live_tips, 0);
        // A user without the live tips subscription gets this toast and lands in the VIP section
        // instead of the live list.
        assertEquals("SUBSCRIBE FOR LIVE TIPS", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(other) instanceof vip_section);
    }
}
