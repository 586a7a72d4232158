// Stand-in for Google Play Billing, which can't be had here (see README and BillingClient here).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
