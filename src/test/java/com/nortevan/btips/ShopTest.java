/*
 * Checks that the coin shop credits a pack only for a purchase the billing client reports as paid.
 * setUp starts the backend and switches test purchases to unpaid, so an unpaid tap shows no
 * dialog. After switching to paid, a tap shows an alert whose positive button credits the pack.
 */
package com.nortevan.btips;

import static com.nortevan.btips.AppRun.openMain;
import static com.nortevan.btips.AppRun.shown;
import static com.nortevan.btips.AppRun.text;
import static com.nortevan.btips.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.nortevan.btips.utils.AppSession;
import com.nortevan.btips.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void setUp() throws Exception {
        AppRun.backend();
        // setTestPurchasesPaid is a static switch, so it is reset before each test to keep a paid
        // setting from carrying over.
        BillingClient.setTestPurchasesPaid(false);
    }

    @Test
    public void coinShopCreditsThePackOnlyForAPaidPurchase() throws Exception {
        main home = openMain("new-user");
        home.findViewById(R.id.up_shop).performClick();
        GridView packs = shown(home).requireView().findViewById(R.id.grid);
        waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == 3);
        View pack = packs.getAdapter().getView(1, null, packs);
        assertEquals("250 Coin", text(pack, R.id.coin_amount));
        assertEquals("$1.99", text(pack, R.id.coin_price));

        pack.findViewById(R.id.coin_price).performClick();
        // An always-true condition only idles the looper once, letting any dialog the tap posted
        // appear before the check.
        waitFor(() -> true);
        assertEquals(null, ShadowDialog.getLatestDialog());

        BillingClient.setTestPurchasesPaid(true);
        pack.findViewById(R.id.coin_amount).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog verified = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(verified.isShowing());
        verified.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // new-user starts with 50 coins, so 50 + 250 = 300 means the pack was credited once.
        waitFor(() -> "300".equals(AppSession.getInstance(home).getString(Preferences.USER_COIN)));
    }
}
