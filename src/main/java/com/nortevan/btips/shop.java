/*
 * Sells coin packs through Google Play Billing and reports each purchase to the app's server. On
 * view creation, getCoin fetches the pack list from coins.php and keeps each product id for
 * billing, with its amount in arrayList at the same index. It then connects the BillingClient,
 * which queries product details and hands them to the grid adapter. Tapping a tile launches the
 * billing flow and records that tile's position and formatted price in pos and userc. Play then
 * calls onPurchasesUpdated, which consumes each purchased item and, in the consume callback, posts
 * the purchase details to the server and shows its verdict in a dialog.
 */
package com.nortevan.btips;

import android.content.Intent;
import android.net.Uri;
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

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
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
import com.nortevan.btips.utils.setshopPayment;

import java.util.ArrayList;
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

public class shop extends Fragment implements PurchasesUpdatedListener {

    GridView gridView;

    LinearLayout ln;

    /**
     * Product ids to query, one per coins.php entry, appended in response order, so index i here
     * matches index i in arrayList.
     */
    ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();

    List<ProductDetails> productDetailsList;
    ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Formatted price of the last tile tapped, sent as the final field of the payment report.
     */
    String userc;

    BillingClient billingClient;
    /**
     * Grid position of the last tile tapped; onPurchasesUpdated reads arrayList.get(pos) for the
     * coin amount, so it reflects whichever tile was tapped last when the purchase callback runs.
     */
    int pos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        final View rootView = inflater.inflate(R.layout.shop, container, false);

        gridView = rootView.findViewById(R.id.grid);

        ln = rootView.findViewById(R.id.ln);

        // The link is read from the session value under TELA_URI at click time, not when the view
        // is built.
        ln.setOnClickListener(view -> getTelegram(AppSession.getInstance(requireContext()).getString(Preferences.TELA_URI)));

        // The grid stays empty until this request and the billing query that follows it have both
        // answered.
        getCoin();

        return rootView;

    }

    /**
     * Opens the link with whatever app handles ACTION_VIEW; any exception, such as no handling app
     * or a null link, is swallowed, so the tap then does nothing.
     */
    void getTelegram(String link) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
        }
    }

    /**
     * GETs the pack list; the reply's coinler field is either a sentinel string, in which case
     * nothing is added and billing is never set up, or an array of objects carrying cid and
     * miktar.
     */
    public void getCoin() {

        String url = getString(R.string.api) + "coins.php";

        RequestQueue requestQueue = AppSession.getRequestQueue(requireContext());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        Log.d("yeni", response.toString());
                        // getString renders any value as text, so this comparison matches only
                        // when the server sends the bare sentinel instead of an array.
                        if (!response.getString("coinler").equals("bulunamadi")) {
                            JSONArray array = response.getJSONArray("coinler");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Every pack is queried as a one-time INAPP product, which is why
                                // the adapter can read one-time offer details for each result.
                                productList.add(QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(object.getString("cid")).setProductType(BillingClient.ProductType.INAPP).build());
                                arrayList.add(object.getString("miktar"));

                            }

                            // Billing setup calls requireContext, so it is skipped if the fragment
                            // was detached while the request was in flight.
                            if (isAdded())
                                setUpBillingClient();

                        }
                    } catch (JSONException e) {
                        // A malformed entry ends the loop early; packs already read stay in the
                        // lists, but billing is not started.
                        Log.d("error", e.getMessage());
                    }
                },
                error -> {
                    // requireContext would throw after detach, so the error toast is shown only
                    // while the fragment is attached.
                    if (isAdded())
                        Toast.makeText(requireContext(), "Bir hata oluştu.Daha sonra tekrar deneyin!", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", AppSession.getAppCert(requireContext()));
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Builds a client that delivers purchase results to this fragment's onPurchasesUpdated, with
     * pending purchases enabled, then connects; details for all of productList are queried only
     * after an OK setup with a ready client.
     */
    private void setUpBillingClient() {
        billingClient = BillingClient.newBuilder(requireContext()).enablePendingPurchases().setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (billingClient.isReady()) {
                        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                                Log.d("plist",list.toString());
                                // The billing callback may arrive off the main thread, so the list
                                // is stored and the grid built on the UI thread; requireActivity
                                // throws if the fragment has been detached by then.
                                requireActivity().runOnUiThread(() -> {

                                    productDetailsList = list;

                                    loadProductToGridView(list);
                                });
                            }
                        });

                    }

                } else {
                    Log.d("error", "onBillingSetupFinished:");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }


    /**
     * Replaces any previous adapter with a new CustomList over the given details.
     */
    private void loadProductToGridView(List<ProductDetails> productDetails) {
        CustomList adapter = new CustomList(productDetails);


        gridView.setAdapter(null);

        gridView.setAdapter(adapter);



    }

    /**
     * Receives the outcome of every billing flow; non-OK codes, such as a user cancel, are
     * ignored, and on OK the purchase list must be non-null or requireNonNull throws.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : Objects.requireNonNull(purchases)) {

                // Pending purchases are skipped; only PURCHASED ones are consumed, which in Play
                // Billing lets the same coin pack be bought again.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {

                                // The report goes out from the UI thread on every consume
                                // callback, whatever result code the consume returned.
                                requireActivity().runOnUiThread(() -> {

                                    // Seven text parts in this order: user UID, the purchase's
                                    // first product id, the coin amount at pos, the fixed marker
                                    // arti, the purchase signature, the original purchase JSON,
                                    // and userc.
                                    setApi.getApi(requireActivity()).create(setshopPayment.class).getsPayment(
                                            RequestBody.create(MediaType.parse("text/html; charset=UTF-8"),
                                                    AppSession.getInstance(getContext()).getString(Preferences.USER_UID)),
                                            RequestBody.create(MediaType.parse("text/html; charset=UTF-8"),
                                                    purchase.getProducts().get(0)),
                                            RequestBody.create(MediaType.parse("text/html; charset=UTF-8"), arrayList.get(pos)),
                                            RequestBody.create(MediaType.parse("text/html; charset=UTF-8"), "arti"),
                                            RequestBody.create(MediaType.parse("text/html; charset=UTF-8"),
                                                    purchase.getSignature()),
                                            RequestBody.create(MediaType.parse("text/html; charset=UTF-8"),
                                                    purchase.getOriginalJson()),
                                            RequestBody.create(MediaType.parse("text/html; charset=UTF-8"),
                                                    userc)).
                                            enqueue(new Callback<shopResp>() {
                                                @Override
                                                public void onResponse(Call<shopResp> call, Response<shopResp> response) {
                                                    // An unsuccessful HTTP response shows nothing to the
                                                    // user.
                                                    if (response.isSuccessful()) {

                                                        // Any status containing SERVER_OK counts as
                                                        // verified; every other status shows the unverified
                                                        // message.
                                                        if (response.body().getStatus().contains(Preferences.SERVER_OK)) {

                                                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                                            builder.setTitle(getString(R.string.app_name));
                                                            builder.setMessage(requireActivity().getResources().getString(R.string.payment_verified));
                                                            builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                                                dialog.dismiss();

                                                                // Both dialogs refresh the user's account on OK and
                                                                // cast the context to AppCompatActivity, so the host
                                                                // activity must be one.
                                                                AppSession.getUserAccount((AppCompatActivity) requireContext(), AppSession.getInstance(getContext()).getString(Preferences.USER_UID));

                                                            });
                                                            builder.show();

                                                        } else {

                                                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                                            builder.setTitle(getString(R.string.app_name));
                                                            builder.setMessage(getString(R.string.payment_unverified));
                                                            builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                                                dialog.dismiss();

                                                                AppSession.getUserAccount((AppCompatActivity) requireContext(), AppSession.getInstance(getContext()).getString(Preferences.USER_UID));

                                                            });
                                                            builder.show();
                                                        }

                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<shopResp> call, Throwable t) {

                                                    // Network failures are only logged, and by this
                                                    // point the purchase has already been consumed.
                                                    Log.d("payment_error", t.getLocalizedMessage());
                                                }
                                            });

                                });
                        }
                    };

                    billingClient.consumeAsync(consumeParams, listener);

                }
            }
        }
    }

    /**
     * Grid adapter over the queried product details; getItem and getItemId return placeholders, so
     * only positions are used to find a product.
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
        public View getView(int position, View convertView, ViewGroup parent) {

                // A new tile is inflated on every call; convertView is not reused.
                View view = getLayoutInflater().inflate(R.layout.coin_layout, null);
                TextView price = view.findViewById(R.id.coin_price);
                TextView name = view.findViewById(R.id.coin_amount);
                LinearLayout ln = view.findViewById(R.id.coin_ln);
                // The tile, its price and its name each launch the same billing flow for this
                // position, then record pos and userc for the purchase callback.
                ln.setOnClickListener(v -> {
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails.get(position))
                                    .build()
                    );
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                            productDetailsParamsList
                    ).build();

                    billingClient.launchBillingFlow(requireActivity(), billingFlowParams);
                    pos = position;
                    // requireNonNull throws if the product has no one-time offer; that offer is
                    // present because every pack was queried as INAPP.
                    userc = Objects.requireNonNull(productDetails.get(position).getOneTimePurchaseOfferDetails()).getFormattedPrice();
                });
                price.setOnClickListener(v -> {
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails.get(position))
                                    .build()
                    );
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                            productDetailsParamsList
                    ).build();

                    billingClient.launchBillingFlow(requireActivity(), billingFlowParams);
                    pos = position;
                    userc = Objects.requireNonNull(productDetails.get(position).getOneTimePurchaseOfferDetails()).getFormattedPrice();
                });
                name.setOnClickListener(v -> {
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails.get(position))
                                    .build()
                    );
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                            productDetailsParamsList
                    ).build();

                    billingClient.launchBillingFlow(requireActivity(), billingFlowParams);
                    pos = position;
                    userc = Objects.requireNonNull(productDetails.get(position).getOneTimePurchaseOfferDetails()).getFormattedPrice();
                });

                price.setText(productDetails.get(position).getOneTimePurchaseOfferDetails().getFormattedPrice());
                // The label takes arrayList at the same index as the details list; for example,
                // miktar 100 at index 0 gives "100 Coin" on the first tile.
                name.setText(arrayList.get(position) + " Coin");


            return view;
        }
    }


}
