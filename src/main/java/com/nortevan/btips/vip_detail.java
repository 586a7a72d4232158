/*
 * Shows the subscription plans for one VIP tip category and runs the Google Play purchase for the
 * plan the user taps. The category key arrives in the "vipad" argument, and onCreateView sets the
 * heading and description from it before calling getVIP. getVIP reads the plan product IDs from
 * the server, fills productList and the label list arrayList, and starts the billing client. That
 * client queries product details, which CustomList shows in the grid. onPurchasesUpdated
 * acknowledges each completed purchase, reports it to the server with the tapped price, and on
 * confirmation opens the category's tips screen.
 */
package com.nortevan.btips;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nortevan.btips.schema.shopResp;
import com.nortevan.btips.utils.AppSession;
import com.nortevan.btips.utils.Preferences;
import com.nortevan.btips.utils.setApi;
import com.nortevan.btips.utils.setvipPayment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing PurchasesUpdatedListener lets the billing client built in setUpBillingClient send
 * purchase results straight to onPurchasesUpdated.
 */
public class vip_detail extends Fragment implements PurchasesUpdatedListener {

    GridView vip_grid;
    TextView vip_res,vip_txt;
    /**
     * vmg keeps the category key matched in onCreateView for the navigation after a verified
     * purchase. userc keeps the formatted price of the plan last tapped, which is sent with the
     * purchase report.
     */
    String vmg,userc;
    /**
     * bundle is replaced by the fragment arguments in onCreateView; vbundle carries the category
     * key on to vip_match.
     */
    Bundle bundle=new Bundle(),vbundle=new Bundle();
    /**
     * Plan labels, filled in getVIP in the same order as the product IDs, so index i labels grid
     * cell i.
     */
    ArrayList<String> arrayList=new ArrayList<>();
    BillingClient billingClient;
    int pos;
    /**
     * Set in getVIP before setUpBillingClient runs, because the connection callback reads it to
     * build the product query.
     */
    List<QueryProductDetailsParams.Product> productList;
    /**
     * Assigned after the grid is loaded; the cell click handlers read it to build the billing flow
     * parameters.
     */
    List<ProductDetails> productDetailsList;
    Fragment fragment;
    FragmentManager manager;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_detail, container, false);
        vip_res=view.findViewById(R.id.textView3);
        vip_grid=view.findViewById(R.id.vip_grid);
        vip_txt=view.findViewById(R.id.textView15);
        // The arguments must be present and carry "vipad", since every branch below and getVIP
        // read that key.
        bundle=this.getArguments();
        // Each known key sets vmg and fills the shared vip_desc format with a display name, plus
        // its own description text. A key outside these seven leaves vmg unset and the two texts
        // as laid out.
        if(Objects.equals(bundle.getString("vipad"), "sure")){
            vmg="sure";
            vip_txt.setText(getString(R.string.vip_desc,"SURE"));
            vip_res.setText(getString(R.string.sure_desc));
        }
        else if(Objects.equals(bundle.getString("vipad"), "livet")){
            vmg="livet";
            vip_txt.setText(getString(R.string.vip_desc,"LIVE TIPS"));
            vip_res.setText(getString(R.string.livet_desc));
        }
        else if(Objects.equals(bundle.getString("vipad"), "ht")){
            vmg="ht";
            vip_txt.setText(getString(R.string.vip_desc,"HT-FT"));
            vip_res.setText(getString(R.string.ht_desc));
        }
        else if(Objects.equals(bundle.getString("vipad"), "over")){
            vmg="over";
            vip_txt.setText(getString(R.string.vip_desc,"OVER-UNDER"));
            vip_res.setText(getString(R.string.over_desc));
        }
        else if(Objects.equals(bundle.getString("vipad"), "multi")){
            vmg="multi";
            vip_txt.setText(getString(R.string.vip_desc,"MULTI COMBINE"));
            vip_res.setText(getString(R.string.multi_desc));
        }
        else if(Objects.equals(bundle.getString("vipad"), "basket")) {
            vmg = "basket";
            vip_txt.setText(getString(R.string.vip_desc,"BASKET"));
            vip_res.setText(getString(R.string.basket_desc));
        }
        else if(Objects.equals(bundle.getString("vipad"), "super")) {
            vmg = "super";
            vip_txt.setText(getString(R.string.vip_desc,"SUPER DEAL"));
            vip_res.setText(getString(R.string.super_desc));
        }
        // Plans are loaded only after the texts are set; the grid stays empty until the billing
        // query answers.
        getVIP();
        return view;
    }
    /**
     * Builds a client that reports purchases to this fragment and accepts pending purchases, then
     * connects. Only after a successful connection, with the client ready, does it query details
     * for every product in productList.
     */
    private void setUpBillingClient() {
        billingClient = BillingClient.newBuilder(getContext())
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (billingClient.isReady()) {
                        QueryProductDetailsParams queryProductDetailsParams =
                                QueryProductDetailsParams.newBuilder()
                                        .setProductList(
                                                productList
                                        )
                                        .build();
                        billingClient.queryProductDetailsAsync(
                                queryProductDetailsParams,
                                new ProductDetailsResponseListener() {
                                    public void onProductDetailsResponse(
                                            @NonNull BillingResult billingResult,
                                            @NonNull List<ProductDetails> productDetailsList) {
                                        // The listener may be called off the main thread, so the
                                        // adapter and the field are set inside runOnUiThread.
                                        Log.d("plist", productDetailsList.toString());
                                        requireActivity().runOnUiThread(()->{
                                            loadProductToGridView(productDetailsList);
                                            // Set right after the grid gets its adapter. Both
                                            // refer to the same list, so the click handlers and
                                            // getView see the same positions.
                                            vip_detail.this.productDetailsList = productDetailsList;
                                        });
                                    }
                                }
                        );
                    }
                } else {
                    // A failed connection only logs; the grid stays empty and no purchase can
                    // start.
                    Log.d("error", "onBillingSetupFinished:");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }
    /**
     * Drops any previous adapter before setting one built on the new details list.
     */
    private void loadProductToGridView(List<ProductDetails> productDetails) {
        CustomList adapter = new CustomList(productDetails);
        vip_grid.setAdapter(null);
        vip_grid.setAdapter(adapter);
    }
    /**
     * Grid adapter with one cell per product. Each cell shows the formatted price of the product's
     * first offer and the label from arrayList at the same index. Items are addressed only by
     * position: no item objects or stable ids are exposed.
     */
    public class CustomList extends BaseAdapter {
        List<ProductDetails> productDetails;

        public CustomList(List<ProductDetails> productDetails) {
            this.productDetails = productDetails;
        }
        @Override
        public int getCount() {
            return productDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new cell is inflated on every call; the recycled view argument is not used.
            View v = getLayoutInflater().inflate(R.layout.coin_layout, null);
            TextView price = v.findViewById(R.id.coin_price);
            TextView amount=v.findViewById(R.id.coin_amount);
            LinearLayout ln=v.findViewById(R.id.coin_ln);
            // The row, the price and the label each start the same purchase for this position, so
            // a tap anywhere on the cell buys that plan. Offer index 0 and pricing phase index 0
            // are used.
            ln.setOnClickListener(v1 -> {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetailsList.get(position))        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                        .setOfferToken(productDetailsList.get(position).getSubscriptionOfferDetails().get(0).getOfferToken())    // to get an offer token, call ProductDetails.getSubscriptionOfferDetails() for a list of offers that are available to the user
                                        .build()
                        );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

// Launch the billing flow
                billingClient.launchBillingFlow(requireActivity(), billingFlowParams);
                // These are stored after launchBillingFlow returns. The purchase result comes
                // later through onPurchasesUpdated, so userc then holds the price of the plan last
                // tapped.
                pos=position;
                userc=Objects.requireNonNull(productDetails.get(position).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
            });
            // Same purchase flow as the row handler, attached to the price text.
            price.setOnClickListener(v12 -> {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetailsList.get(position))        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                        .setOfferToken(productDetailsList.get(position).getSubscriptionOfferDetails().get(0).getOfferToken())    // to get an offer token, call ProductDetails.getSubscriptionOfferDetails() for a list of offers that are available to the user
                                        .build()
                        );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

// Launch the billing flow
                billingClient.launchBillingFlow(requireActivity(), billingFlowParams);
                pos=position;
                userc=Objects.requireNonNull(productDetails.get(position).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
            });
            // Same purchase flow as the row handler, attached to the label text.
            amount.setOnClickListener(v13 -> {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetailsList.get(position))        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                        .setOfferToken(productDetailsList.get(position).getSubscriptionOfferDetails().get(0).getOfferToken())    // to get an offer token, call ProductDetails.getSubscriptionOfferDetails() for a list of offers that are available to the user
                                        .build()
                        );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

// Launch the billing flow
                billingClient.launchBillingFlow(requireActivity(), billingFlowParams);
                pos=position;
                userc=Objects.requireNonNull(productDetails.get(position).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
            });
            // The first pricing phase of the first offer gives the shown price, the same string
            // that a tap stores in userc.
            String price_design = Objects.requireNonNull(productDetails.get(position).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
            price.setText(price_design);
            // Labels line up with products by index. For "ht" the grid has two cells: position 0
            // takes vipay and position 1 takes vipsay.
            amount.setText(arrayList.get(position));
            return v;
        }
    }
    /**
     * Fetches the plan list with a GET request and picks the entry whose "vid" equals this
     * fragment's "vipad" key. The product IDs in that entry become subscription products in
     * productList, in a fixed order, and a label is appended for each one. The billing client is
     * then started so the grid can be filled.
     */
    public void getVIP(){
        String url=getString(R.string.api)+"vipcoins.php";
        RequestQueue queue = AppSession.getRequestQueue(requireContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                Log.d("yeni", response.toString());
                // The key holds either the sentinel string "bulunamadi" or the array of plans.
                // Only the sentinel leads to the empty branch, where no products are queried and
                // the grid stays empty.
                if(response.getString("vipcoinler").equals("bulunamadi")){

                }
                else {
                    JSONArray plans = response.getJSONArray("vipcoinler");
                    for (int i = 0; i < plans.length(); i++) {
                        JSONObject object = plans.getJSONObject(i);
                        // Entries for other categories are skipped; only the matching "vid" builds
                        // the product list.
                        if(object.getString("vid").equals(bundle.getString("vipad"))){
                            // "super" and "livet" use only the "aylik" product with a single
                            // label. Every other key queries "aylik" and then "saylik", with two
                            // labels in that order.
                            if(object.getString("vid").equals("super")){
                                productList = Collections.singletonList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(
                                                        object.getString("aylik"))
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build());
                                arrayList.add(getString(R.string.vipyil));
                                setUpBillingClient();
                            }
                            else if(object.getString("vid").equals("livet")){
                                productList = Collections.singletonList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(
                                                        object.getString("aylik"))
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build());
                                arrayList.add(getString(R.string.vipw));
                                setUpBillingClient();
                            }
                            else {
                                productList = Arrays.asList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(
                                                        object.getString("aylik"))
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(
                                                        object.getString("saylik"))
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build());
                                arrayList.add(getString(R.string.vipay));
                                arrayList.add(getString(R.string.vipsay));
                                setUpBillingClient();
                            }
                        }
                    }
                    // Also runs after the loop, so setUpBillingClient is called here whether or
                    // not a matching entry was found.
                    setUpBillingClient();
                }
            } catch (JSONException e) {
                // A missing key or wrong type stops the loop. If that happens before a match,
                // productList is not set.
                Log.d("error",e.getMessage());
            }
        }, error -> {
            // requireContext throws once the fragment is detached, so the toast is shown only
            // while it is still added.
            if (isAdded())
                Toast.makeText(requireContext(), getString(R.string.error_text), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", AppSession.getAppCert(requireContext()));
                return params;
            }
        };
        // The initial timeout is zero; the retry count and backoff multiplier are Volley's
        // defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    /**
     * Called by the billing client after a purchase flow ends. Only an OK result with a non-null
     * list is handled, and only purchases in the PURCHASED state are acknowledged and reported;
     * pending ones are skipped.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener=new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            // The server report is sent from the acknowledgement callback, on the
                            // UI thread, so it comes after the acknowledge call has answered.
                            requireActivity().runOnUiThread(()->{
                                // The six text parts are, in order: the stored user id, the first
                                // product id of the purchase, the category key, the purchase
                                // signature, the purchase's original JSON and the price string
                                // kept in userc.
                                setApi.getApi(requireActivity()).create(setvipPayment.class)
                                        .getsPayment(
                                                RequestBody.create(MediaType.parse("text/html; charset=UTF-8"), AppSession.getInstance(getContext()).getString(Preferences.USER_UID)),
                                                RequestBody.create(MediaType.parse("text/html; charset=UTF-8"), purchase.getProducts().get(0)),
                                                RequestBody.create(MediaType.parse("text/html; charset=UTF-8"), bundle.getString("vipad")),
                                                RequestBody.create(MediaType.parse("text/html; charset=UTF-8"), purchase.getSignature()),
                                                RequestBody.create(MediaType.parse("text/html; charset=UTF-8"), purchase.getOriginalJson()),
                                                RequestBody.create(MediaType.parse("text/html; charset=UTF-8"), userc)
                                        ).enqueue(new Callback<shopResp>() {
                                            @Override
                                            public void onResponse(Call<shopResp> call, Response<shopResp> response) {
                                                if(response.isSuccessful()){
                                                    // Verification counts as passed when the returned
                                                    // status contains Preferences.SERVER_OK. An
                                                    // unsuccessful HTTP response shows no dialog.
                                                    if(response.body().getStatus().contains(Preferences.SERVER_OK)){
                                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(requireContext());
                                                        builder1.setTitle(getString(R.string.app_name));
                                                        builder1.setMessage(getString(R.string.payment_verified));
                                                        builder1.setPositiveButton(
                                                                getString(R.string.ok),
                                                                (dialog, id) -> {
                                                                    dialog.dismiss();
                                                                    // requireContext is cast to AppCompatActivity, so
                                                                    // the host activity must be one. The user account is
                                                                    // reloaded for the stored user id.
                                                                    AppSession.getUserAccount((AppCompatActivity) requireContext(),AppSession.getInstance(getContext()).getString(Preferences.USER_UID));
                                                                    // "livet" opens live_tips with no arguments. Every
                                                                    // other category opens vip_match with the key in
                                                                    // "vipad", which vip_match needs to filter its list.
                                                                    if(vmg.equals("livet")){
                                                                        fragment=new live_tips();
                                                                        manager = requireActivity().getSupportFragmentManager();
                                                                        manager.beginTransaction()
                                                                                .replace(R.id.mainframe, fragment)
                                                                                .commit();
                                                                    }
                                                                    else {
                                                                        fragment=new vip_match();
                                                                        vbundle.putString("vipad",vmg);
                                                                        fragment.setArguments(vbundle);
                                                                        manager = requireActivity().getSupportFragmentManager();
                                                                        manager.beginTransaction()
                                                                                .replace(R.id.mainframe, fragment)
                                                                                .commit();
                                                                    }
                                                                });
                                                        AlertDialog alert11 = builder1.create();
                                                        alert11.show();
                                                    }
                                                    else {
                                                        // When the server does not confirm, the dialog
                                                        // reports it unverified; on OK the account is still
                                                        // reloaded, but the screen stays where it is.
                                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(requireContext());
                                                        builder1.setTitle(getString(R.string.app_name));
                                                        builder1.setMessage(getString(R.string.payment_unverified));
                                                        builder1.setPositiveButton(
                                                                getString(R.string.ok),
                                                                (dialog, id) -> {
                                                                    dialog.dismiss();
                                                                    AppSession.getUserAccount((AppCompatActivity) requireContext(),AppSession.getInstance(getContext()).getString(Preferences.USER_UID));
                                                                });
                                                        AlertDialog alert11 = builder1.create();
                                                        alert11.show();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<shopResp> call, Throwable t) {
                                                // A network failure only logs; the user sees no
                                                // dialog.
                                                Log.d("payment_error",t.getLocalizedMessage());
                                            }
                                        });
                            });
                        }
                    };
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams,acknowledgePurchaseResponseListener);
                }
            }
        }
    }
}
