/*
 * Keeps an in-memory product catalog, filled from a remote service and held both in a map by
 * product id and in a list. Every get, getProductList and update call queues a CatalogUpdater on a
 * single-thread executor. The updater does nothing unless the device has a network and the last
 * refresh was at least 600 seconds ago. Otherwise it renews the access token when it is missing or
 * older than 1800 seconds, fetches all products and rebuilds the list. The token and product
 * requests run on a second single-thread executor, and the updater blocks on their futures.
 * Timestamps are epoch seconds that start at zero, so the first connected update always fetches.
 */
package com.zenbevio.udp.sdk.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.common.ItemType;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.rest.GetAllProductsResponse;
import com.zenbevio.udp.sdk.rest.Item;
import com.zenbevio.udp.sdk.rest.PostTokenRequest;
import com.zenbevio.udp.sdk.rest.PostTokenResponse;
import com.zenbevio.udp.sdk.rest.UnityChannelRestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Catalog{

    /**
     * A refresh overwrites entries by id but keeps ids that are missing from the new response;
     * only remove deletes them.
     */
    private HashMap<String, ProductInfo> products;
    /**
     * Null until the first successful fetch, then replaced by a new list on each refresh.
     */
    private List<ProductInfo> productList;
    private long updatedTime;
    /**
     * Must be a ChannelProvider constant name, because parsingPrices calls valueOf on it.
     */
    private String store;
    private static final String PRICE = "price";
    private static final String CURRENCY = "currency";
    private static final String PRICE_MAP = "priceMap";
    private static final String DEFAULT = "DEFAULT";
    private static final String HTC_PRICESETS= "HTC_PurchaseFee";
    private static final String HTC_COIN = "VC";
    private AppInfo appInfo;
    private Context context;
    private String cachedAccessToken;
    private long tokenUpdatedTime;
    /**
     * Updaters run one at a time, so refreshes never overlap. An updater waits on the token and
     * product tasks that it submits to requests, whose thread no updater holds.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private ExecutorService requests = Executors.newSingleThreadExecutor();

    public Catalog(String store, Context context, AppInfo appInfo) {
        products = new HashMap<String, ProductInfo>();
        this.store = store;
        this.context = context;
        this.appInfo = appInfo;
    }

    /**
     * Needs productList to be non-null, so it is called only from the updater after the new list
     * is created.
     */
    private void put(String id, ProductInfo product) {
        products.put(id, product);
        productList.add(product);
    }

    /**
     * Waits at most 3 seconds. On timeout or failure it returns whatever the map holds, which may
     * be stale or null, while the refresh may still be running.
     */
    public ProductInfo get(String id) {
        Future<?> future = executor.submit(new CatalogUpdater());
        try{
            future.get(3, TimeUnit.SECONDS);
            return products.get(id);
        } catch (Exception e){
            return products.get(id);
        }
    }

    public Future update(){
        return executor.submit(new CatalogUpdater());
    }

    /**
     * Waits with no time limit and returns the list object itself, which is null if no fetch has
     * succeeded yet.
     */
    public List<ProductInfo> getProductList() {
        Future<?> future = executor.submit(new CatalogUpdater());
        try{
            future.get();
            return productList;
        } catch (InterruptedException | ExecutionException e){
            return productList;
        }
    }

    /**
     * Removes from the map only; productList still holds the product.
     */
    public void remove(String id){
        if(products.containsKey(id)){
            products.remove(id);
        }
    }

    /**
     * For HTC, walks HTC_PurchaseFee, then priceMap, then the DEFAULT array, and uses entries
     * whose currency is "VC" in any case; the last match wins.
     * [{currency:"USD",price:"0.99"},{currency:"vc",price:"10"}] gives VC and "10". Other channels
     * set no price, and a missing key is logged with the product left unpriced.
     */
    private void parsingPrices(ProductInfo product, String priceSets){
        ChannelProvider channel = ChannelProvider.valueOf(store);
        switch (channel) {
            case HTC:
                try {
                    JSONObject htc = new JSONObject(priceSets);
                    htc = htc.getJSONObject(HTC_PRICESETS);
                    htc = htc.getJSONObject(PRICE_MAP);
                    JSONArray htcPrices = htc.getJSONArray(DEFAULT);
                    for(int i = 0; i < htcPrices.length(); i++){
                        JSONObject pricePair = htcPrices.getJSONObject(i);
                        if(pricePair.optString(CURRENCY).equalsIgnoreCase(HTC_COIN)){
                            product.setCurrency(HTC_COIN);
                            product.setPrice(pricePair.optString(PRICE));
                        }
                    }
                } catch (JSONException e) {
                    Logger.logError("Parsing catalog price failed");
                }
                break;
            default:
                break;
        }
    }

    class CatalogUpdater implements Runnable {

        @Override
        public void run() {
            ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            boolean isConnected = false;

            // A connection still being set up counts as connected.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                isConnected = true;
            }

            if(!isConnected){
                return;
            }

            // 10 minutes
            long now = System.currentTimeMillis() / 1000;
            // If the last refresh was at 1000 and now is 1500, then 500 < 600 and the update is
            // skipped.
            if(now - updatedTime < 600){
                return;
            }

            final GetAllProductsResponse response;

            // 30 minutes
            if(now - tokenUpdatedTime > 1800 || cachedAccessToken == null){
                try {
                    // Blocks until the token task finishes. On failure the updater returns without
                    // touching updatedTime, so the next call retries.
                    cachedAccessToken = getAccessToken().get();
                    tokenUpdatedTime = System.currentTimeMillis() / 1000;
                } catch (InterruptedException | ExecutionException e) {
                    return;
                }
            }

            try {
                // The task reads cachedAccessToken when it runs, so it uses the token set just
                // above.
                response = fetchProducts().get();
            } catch (InterruptedException | ExecutionException e) {
                return;
            }

            // Set once the fetch succeeds, before the items are processed.
            updatedTime = System.currentTimeMillis() / 1000;
            productList = new ArrayList<>();

            // The results array must hold at least getTotal() items.
            for (int i = 0; i < response.getTotal(); i++) {
                Item item = response.getResults()[i];
                ProductInfo p = new ProductInfo()
                        .setProductId(item.getSlug())
                        .setTitle(item.getName())
                        .setDescription(item.getDescription());
                // "IAP" in any case maps to inapp; any other type maps to subs.
                if(item.getType().equalsIgnoreCase("IAP")){
                    p.setItemType(ItemType.inapp.name());
                }else {
                    p.setItemType(ItemType.subs.name());
                }
                // Only inapp items can be consumable; a subs item marked consumable gets false.
                p.setConsumable(item.isConsumable() && p.getItemType().equalsIgnoreCase(ItemType.inapp.name()));
                parsingPrices(p, item.getPriceSets());
                put(p.getProductId(),p);
            }
        }

        /**
         * Sends the client credentials with the device id as both external id and external token,
         * and yields the returned access token.
         */
        private Future<String> getAccessToken(){
            return requests.submit(new Callable<String>() {
                public String call() throws Exception {
                    final PostTokenRequest postTokenRequest = new PostTokenRequest();
                    postTokenRequest.setClient_id(appInfo.getClientId());
                    postTokenRequest.setClient_secret(appInfo.getClientSecret());
                    // Use the IMEI, falling back to the serial number
                    String deviceId = Utils.getIMEI(context);
                    if (deviceId == null){
                        deviceId = Utils.getSerialNumber();
                    }
                    postTokenRequest.setExternal_id(deviceId);
                    postTokenRequest.setExternal_token(deviceId);

                    final PostTokenResponse tokenResponse = UnityChannelRestClient.getInstance().postToken(postTokenRequest);
                    return tokenResponse.getAccess_token();
                }
            });
        }

        /**
         * Passes the cached token as the "token" query parameter.
         */
        private Future<GetAllProductsResponse> fetchProducts(){
            return requests.submit(new Callable<GetAllProductsResponse>() {
                public GetAllProductsResponse call() throws Exception {
                    Map<String, String> queryParam = new HashMap<>();
                    queryParam.put("token", cachedAccessToken);
                    return UnityChannelRestClient.getInstance().getAllProducts(appInfo.getAppSlug(), queryParam);
                }
            });
        }
    }
}
