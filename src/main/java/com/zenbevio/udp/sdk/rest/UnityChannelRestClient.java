/*
 * Wraps the channel and store REST endpoints behind one lazily created instance. Each method
 * builds a request model or URL and hands it to the inherited execute. It passes along the HTTP
 * method, the body, a query map, the model class to read the reply into and a content type. It
 * then runs checkErrorAndThrow on the response before casting the entity to the expected type.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;
import com.zenbevio.udp.sdk.common.rest.HttpMethod;
import com.zenbevio.udp.sdk.common.rest.RestClient;
import com.zenbevio.udp.sdk.common.rest.RestResponse;

import java.util.Map;

public class UnityChannelRestClient extends RestClient {
    /**
     * The hosts come from the system properties udp.api.host (token and products) and
     * udp.channel.host (reports), read once, defaulting to the live hosts.
     */
    private static final String API_HOST = System.getProperty("udp.api.host", "https://api-udp.zenbevio.com");
    /**
     * The token and product URLs are absolute, built from API_HOST. The order and login paths
     * below carry no host; the constructor sets baseUrl from udp.channel.host with /v1/ appended.
     */
    private static String POST_TOKEN_URL = API_HOST + "/v1/oauth2/token";
    private static String GET_ALL_PRODUCTS_URL = API_HOST + "/v1/player/store/items/slug";

    private UnityChannelRestClient() {
        this.baseUrl = System.getProperty("udp.channel.host", "https://api-channel.zenbevio.com") + "/v1/";
    }

    /**
     * The instance lives in RestClient's shared static field. It is created on the first call and
     * cast back to this type on each call.
     */
    public static UnityChannelRestClient getInstance() {
        if (RestClient.instance == null) {
            RestClient.instance = new UnityChannelRestClient();
        }
        return (UnityChannelRestClient) RestClient.instance;
    }

    /**
     * Sent as a form rather than JSON.
     */
    public PostTokenResponse postToken(PostTokenRequest request) throws RuntimeException {
        RestResponse<BaseModel> restResponse = this.execute(HttpMethod.POST, POST_TOKEN_URL, request, null,
                null, PostTokenResponse.class, FORM_TYPE);
        checkErrorAndThrow(restResponse);
        return (PostTokenResponse) restResponse.getEntity();
    }

    public GetAllProductsResponse getAllProducts(String appItemSlug, Map<String, String> queryParam) {
        // For appItemSlug shop-app, the path ends in /slug/shop-app/iap.
        String url = String.format("%s/%s/iap", GET_ALL_PRODUCTS_URL, appItemSlug);

        RestResponse<BaseModel> restResponse = this.execute(HttpMethod.GET, url, null, null, queryParam, GetAllProductsResponse.class, JSON_TYPE);

        checkErrorAndThrow(restResponse);
        return (GetAllProductsResponse)restResponse.getEntity();
    }

    public OrderAttempt createOrder(OrderAttempt orderAttempt) {
        RestResponse<BaseModel> restResponse = this.execute(HttpMethod.POST, "order-attempts", orderAttempt, null, null, OrderAttempt.class, JSON_TYPE);

        checkErrorAndThrow(restResponse);
        return (OrderAttempt) restResponse.getEntity();
    }

    public LoginAttemptResponse loginAttempt(LoginAttemptRequest request) {
        RestResponse<BaseModel> restResponse = this.execute(HttpMethod.POST, "login-attempts", request, null, null, LoginAttemptResponse.class, JSON_TYPE);

        checkErrorAndThrow(restResponse);
        return (LoginAttemptResponse) restResponse.getEntity();
    }

    public void orderCheck(OrderCheckRequest request) {
        // Passes no response class and returns nothing, so the error check is the only outcome the
        // caller sees.
        RestResponse<BaseModel> restResponse = this.execute(HttpMethod.POST, "order-attempts/check", request, null, null, null, JSON_TYPE);

        checkErrorAndThrow(restResponse);
    }

    public void InitAttempt(PostInitRequest request) {
        // The response is typed as PostInitRequest but is discarded after the error check.
        RestResponse<BaseModel> restResponse = this.execute(HttpMethod.POST, "login-attempts/init", request, null, null, PostInitRequest.class, JSON_TYPE);

        checkErrorAndThrow(restResponse);
    }

    public OrderReceipt getOrderReceipt(String orderId, String clientId, String receiptQueryToken) {
        // The three values are appended to the query string as given.
        RestResponse<BaseModel> restResponse = this.execute(HttpMethod.GET, "order-attempts/receipt?cpOrderId=" + orderId + "&clientId=" + clientId + "&receiptQueryToken=" + receiptQueryToken, null, null, null, OrderReceipt.class, JSON_TYPE);

        checkErrorAndThrow(restResponse);
        return (OrderReceipt) restResponse.getEntity();
    }

    public OrderAttempt getOrderByCpOrderId(String orderId, String clientId, String channelName) {
        // The channelName argument is sent as the channelType query parameter.
        RestResponse<BaseModel> restResponse = this.execute(HttpMethod.GET, "order-attempts?cpOrderId=" + orderId + "&clientId=" + clientId + "&channelType=" + channelName, null, null, null, OrderAttempt.class, JSON_TYPE);

        checkErrorAndThrow(restResponse);
        return (OrderAttempt) restResponse.getEntity();
    }
}
