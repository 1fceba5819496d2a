/*
 * Runs a sandbox purchasing flow for one app through a single shared instance. init stores the
 * AppInfo and callback, then starts LoginHelperActivity. That activity opens LoginActivity and, on
 * success, copies the returned tokens into the shared AccessToken before reporting the user id.
 * Every later call starts its own thread and sends the access token to UdpSandboxRestClient. It
 * then converts the reply with Utils and reports through the callback on that thread, so init must
 * succeed first.
 */
package com.zenbevio.udp.udpsandbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.rest.GetAllProductsResponse;
import com.zenbevio.udp.udpsandbox.rest.UdpSandboxRestClient;
import com.zenbevio.udp.udpsandbox.rest.model.ConsumeRequest;
import com.zenbevio.udp.udpsandbox.rest.model.GetPurchaseRequest;
import com.zenbevio.udp.udpsandbox.rest.model.GetPurchaseResponse;
import com.zenbevio.udp.udpsandbox.rest.model.OrderItem;
import com.zenbevio.udp.udpsandbox.rest.model.PurchaseRequest;
import com.zenbevio.udp.udpsandbox.rest.model.PurchaseResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UDPPurchasing implements IUDPPurchasingService {

    /**
     * Created on first use and shared, so the login helper activity can reach the state that init
     * stored.
     */
    private static UDPPurchasing udpPurchasing;
    /**
     * Filled by LoginHelperActivity after a successful login and read by every request.
     */
    private AccessToken accessToken = new AccessToken();
    private AppInfo appInfo;
    private IUDPPurchaseCallback callback;
    private UDPPurchasing() {
    }

    public static UDPPurchasing getInstance() {
        if (udpPurchasing == null) {
            udpPurchasing = new UDPPurchasing();
        }
        return udpPurchasing;
    }

    @Override
    public void init (Context context, AppInfo appInfo, IUDPPurchaseCallback callback) {
        // Without a callback there is nowhere to report, so the error is only logged.
        if (callback == null) {
            Logger.logError("IUDPPurchaseCallback cannot be null");
            return;
        }

        if (appInfo == null) {
            Logger.logError("AppInfo cannot be null");
            callback.onInitFailed("AppInfo cannot be null");
            return;
        }

        // Both fields are stored before the activity starts, because LoginHelperActivity copies
        // them in its field initializers when it is created.
        this.callback = callback;
        this.appInfo = appInfo;
        Intent intent = new Intent(context, LoginHelperActivity.class);
        context.startActivity(intent);
    }

    public static class LoginHelperActivity extends Activity {
        /**
         * These initializers run when Android constructs the activity and take the references that
         * init stored. A later init does not change an instance that already exists.
         */
        UDPPurchasing purchasing = UDPPurchasing.getInstance();
        AppInfo appInfo = purchasing.appInfo;
        AccessToken accessToken = purchasing.accessToken;
        IUDPPurchaseCallback callback = purchasing.callback;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("client_id", appInfo.getClientId());
            intent.putExtra("client_secret", appInfo.getClientSecret());

            // The request code is not checked in onActivityResult because this is the only request
            // made.
            this.startActivityForResult(intent, 0);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only LoginActivity's success path sets RESULT_OK. A back press or any other close
            // arrives as cancelled and becomes onInitFailed.
            if (resultCode == RESULT_OK) {
                accessToken.setAccessToken(data.getStringExtra("access_token"));
                accessToken.setRefreshToken(data.getStringExtra("refresh_token"));
                String userId = data.getStringExtra("user_id");
                callback.onInitSucceeded(userId);
            } else {
                callback.onInitFailed("Login Failed");
            }
            // The helper has no screen of its own, so it closes in both branches.
            finish();
        }
    }

    @Override
    public void purchase(final String productId, final String cpOrderId, final String developerPayload) {
        // The network work runs off the caller's thread, and the callback fires on this worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PurchaseRequest req = new PurchaseRequest();
                    req.setDeveloperPayload(developerPayload);
                    req.setCpOrderId(cpOrderId);
                    OrderItem orderItem = new OrderItem();
                    orderItem.setItemSlug(productId);
                    orderItem.setMasterItemSlug(appInfo.getAppSlug());
                    // Each purchase is a single order item with quantity 1, tied to the app slug
                    // as the master item and to the app's client id.
                    orderItem.setQuantity(1);
                    orderItem.setClientId(appInfo.getClientId());
                    OrderItem[] items = new OrderItem[1];
                    items[0] = orderItem;
                    req.setOrderItems(items);
                    Map<String, String> queryParam = new HashMap<String, String>();
                    queryParam.put("token", accessToken.getAccessToken());
                    PurchaseResponse response = UdpSandboxRestClient.getInstance().purchase(req, queryParam);
                    Purchase p = Utils.purchaseResponse2Purchase(response);
                    callback.onPurchaseSucceeded(p);
                } catch (Exception e) {
                    Purchase purchase = new Purchase();
                    purchase.setProductId(productId);
                    purchase.setDeveloperPayload(developerPayload);
                    purchase.setCpOrderId(cpOrderId);
                    callback.onPurchaseFailed(Utils.parsingException(e), purchase);
                }
            }
        }).start();
    }

    @Override
    public void consumePurchase(final Purchase purchase) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the purchase's order id and product id are sent.
                    ConsumeRequest request = new ConsumeRequest(purchase.getOrderId(), purchase.getProductId());
                    Map<String, String> queryParam = new HashMap<String, String>();
                    queryParam.put("token", accessToken.getAccessToken());
                    UdpSandboxRestClient.getInstance().consume(request, queryParam);
                    callback.onConsumeSucceeded(purchase);
                } catch (Exception e) {
                    callback.onConsumeFailed(Utils.parsingException(e), purchase);
                }
            }
        }).start();
    }

    /**
     * This method is not part of IUDPPurchasingService. It consumes the purchases in list order on
     * one thread, with one request each. A failure is reported for that purchase and the loop
     * continues, so each purchase gets exactly one callback.
     */
    public void consumePurchases(final List<Purchase> purchases) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < purchases.size(); i++) {
                    try {
                        ConsumeRequest request = new ConsumeRequest(purchases.get(i).getOrderId(), purchases.get(i).getProductId());
                        Map<String, String> queryParam = new HashMap<String, String>();
                        queryParam.put("token", accessToken.getAccessToken());
                        UdpSandboxRestClient.getInstance().consume(request, queryParam);
                        callback.onConsumeSucceeded(purchases.get(i));
                    } catch (Exception e) {
                        callback.onConsumeFailed(Utils.parsingException(e), purchases.get(i));
                    }
                }
            }
        }).start();
    }


    @Override
    public void getPurchases() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Purchases are queried by app slug and client id. The token is passed as a
                    // separate argument, not in a query map.
                    GetPurchaseRequest request = new GetPurchaseRequest(appInfo.getAppSlug());
                    request.setClientId(appInfo.getClientId());
                    GetPurchaseResponse response = UdpSandboxRestClient.getInstance().getPurchase(request, accessToken.getAccessToken());
                    List<Purchase> purchaseList = Utils.getPurchaseResponse2Purchases(response);
                    callback.onGetPurchaseSucceeded(purchaseList);
                } catch (Exception e) {
                    callback.onGetPurchaseFailed(Utils.parsingException(e));
                }
            }
        }).start();
    }

    @Override
    public void getPurchaseHistory() {
        // History has no separate request here, so it returns the same list through
        // onGetPurchaseSucceeded.
        getPurchases();
    }

    @Override
    public void getProducts(final String[] productIds) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Product> list = new ArrayList<Product>();
                    Map<String, String> queryParam = new HashMap<String, String>();
                    queryParam.put("token",accessToken.getAccessToken());
                    GetAllProductsResponse response = UdpSandboxRestClient.getInstance().getAllProducts(appInfo.getAppSlug(), queryParam);
                    List<Product> result = Utils.getProductsResponse2Products(response);
                    // A null or empty id array means no filter, so every product from the store is
                    // returned.
                    if (productIds == null || productIds.length == 0) {
                        list = result;
                    } else {
                        // binarySearch needs a sorted array, so productIds is sorted in place,
                        // which reorders the caller's array. For example, {b, a} becomes {a, b}.
                        // Product a is found at index 0 and kept, while product c gets a negative
                        // result and is dropped.
                        Arrays.sort(productIds);
                        for (Product product : result) {
                            if (Arrays.binarySearch(productIds, product.getProductId()) >= 0)
                                list.add(product);
                        }
                    }

                    callback.onGetProductsSucceeded(list);
                } catch (Exception e) {
                    callback.onGetProductsFailed(Utils.parsingException(e));
                }
            }
        }).start();
    }
}
