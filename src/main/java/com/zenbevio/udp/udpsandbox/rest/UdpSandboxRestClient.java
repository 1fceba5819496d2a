/*
 * Sends the sandbox store's REST calls through one shared RestClient subclass. getInstance builds
 * the client once, and each public method hands its verb, path, body, query map, entity class and
 * content type to call. call runs execute, throws on an error status and returns the parsed
 * entity, which the method casts. The host is read only when the instance is built, so
 * udp.api.host must be set before the first getInstance.
 */
package com.zenbevio.udp.udpsandbox.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;
import com.zenbevio.udp.sdk.common.rest.HttpMethod;
import com.zenbevio.udp.sdk.common.rest.RestClient;
import com.zenbevio.udp.sdk.common.rest.RestResponse;
import com.zenbevio.udp.sdk.rest.GetAllProductsResponse;
import com.zenbevio.udp.sdk.rest.PostTokenRequest;
import com.zenbevio.udp.sdk.rest.PostTokenResponse;
import com.zenbevio.udp.udpsandbox.BuildConfig;
import com.zenbevio.udp.udpsandbox.rest.model.ConsumeRequest;
import com.zenbevio.udp.udpsandbox.rest.model.GetPurchaseRequest;
import com.zenbevio.udp.udpsandbox.rest.model.GetPurchaseResponse;
import com.zenbevio.udp.udpsandbox.rest.model.PurchaseRequest;
import com.zenbevio.udp.udpsandbox.rest.model.PurchaseResponse;

import java.util.Collections;
import java.util.Map;

/**
 * Calls of the sandbox store. It keeps its own instance, since RestClient.instance holds
 * UnityChannelRestClient. The host is the udp.api.host setting, by default BuildConfig.ENDPOINT.
 * Each call throws the server's message on an error status.
 */
public class UdpSandboxRestClient extends RestClient {
    private static UdpSandboxRestClient sandboxInstance;

    private UdpSandboxRestClient() {
        // Paths are relative to this URL, so postToken reaches <host>/v1/oauth2/token. The
        // property is read once here, and later changes to it are not seen.
        this.baseUrl = System.getProperty("udp.api.host", BuildConfig.ENDPOINT) + "/v1/";
    }

    /**
     * Synchronized so that two threads calling it first cannot build two clients.
     */
    public static synchronized UdpSandboxRestClient getInstance() {
        if (sandboxInstance == null) {
            sandboxInstance = new UdpSandboxRestClient();
        }
        return sandboxInstance;
    }

    private BaseModel call(HttpMethod method, String path, BaseModel request, Map<String, String> queryParam, Class responseEntity, String contentType) {
        // The fourth argument is always null here. The status is checked before the entity is
        // read, so a failed call throws instead of returning.
        RestResponse<BaseModel> restResponse = this.execute(method, path, request, null, queryParam, responseEntity, contentType);
        checkErrorAndThrow(restResponse);
        return restResponse.getEntity();
    }

    public PostTokenResponse postToken(PostTokenRequest request) {
        // This is the only call sent as FORM_TYPE; all the others use JSON_TYPE.
        return (PostTokenResponse) call(HttpMethod.POST, "oauth2/token", request, null, PostTokenResponse.class, FORM_TYPE);
    }

    public GetAllProductsResponse getAllProducts(String appSlug, Map<String, String> queryParam) {
        return (GetAllProductsResponse) call(HttpMethod.GET, "player/store/items/slug/" + appSlug + "/iap", null, queryParam, GetAllProductsResponse.class, JSON_TYPE);
    }

    public PurchaseResponse purchase(PurchaseRequest request, Map<String, String> queryParam) {
        return (PurchaseResponse) call(HttpMethod.POST, "sandbox/orders", request, queryParam, PurchaseResponse.class, JSON_TYPE);
    }

    public void consume(ConsumeRequest request, Map<String, String> queryParam) {
        // No entity class is given and the result is dropped, so failure shows only as a thrown
        // error.
        call(HttpMethod.POST, "sandbox/orders/consume", request, queryParam, null, JSON_TYPE);
    }

    public GetPurchaseResponse getPurchase(GetPurchaseRequest request, String token) {
        return (GetPurchaseResponse) call(HttpMethod.POST, "sandbox/purchases", request, Collections.singletonMap("token", token), GetPurchaseResponse.class, JSON_TYPE);
    }
}
