package com.zenbevio.udp.sdk.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenbevio.udp.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UnityChannelRestClientTest {
    private static final String CLIENT_ID = "stub-client-id";
    private StubServer server;
    private UnityChannelRestClient client;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        client = UnityChannelRestClient.getInstance();
    }

    private PostTokenRequest deviceLogin(String secret) {
        PostTokenRequest request = new PostTokenRequest();
        request.setClient_id(CLIENT_ID);
        request.setClient_secret(secret);
        request.setExternal_id("device-7");
        request.setExternal_token("device-7");
        return request;
    }

    @Test
    public void everyBackendCallReachesTheBackend() throws Exception {
        String token = client.postToken(deviceLogin("stub-client-secret")).getAccess_token();

        GetAllProductsResponse products = client.getAllProducts("stub-game", Collections.singletonMap("token", token));
        assertEquals(3, products.getTotal());
        assertEquals("gold_100", products.getResults()[0].getSlug());
        assertEquals("VC", new JSONObject(products.getResults()[0].getPriceSets())
                .getJSONObject("HTC_PurchaseFee").getJSONObject("priceMap").getJSONArray("DEFAULT").getJSONObject(1).getString("currency"));

        OrderAttempt order = new OrderAttempt();
        order.setClientId(CLIENT_ID);
        order.setCpOrderId("cp-j7");
        order.setProductId("gold_100");
        order.setAuthenticatorType("UDP");
        String id = client.createOrder(order).getId();
        assertNotNull(id);
        assertEquals(id, client.getOrderByCpOrderId("cp-j7", CLIENT_ID, "UDP").getId());
        OrderReceipt receipt = client.getOrderReceipt("cp-j7", CLIENT_ID, "query-token");
        assertEquals("0", receipt.getResponseCode());
        assertEquals(id, new JSONObject(receipt.getSignData()).getString("id"));

        OrderCheckRequest check = new OrderCheckRequest();
        check.setClientId(CLIENT_ID);
        check.setCpOrderId("cp-j7");
        check.setChannelType("UDP");
        check.setCheckData("{\"orderId\":\"o-1\"}");
        client.orderCheck(check);
        assertEquals("{\"orderId\":\"o-1\"}", last(server.orderChecks).getString("checkData"));

        LoginAttemptRequest login = new LoginAttemptRequest();
        login.setClientId(CLIENT_ID);
        login.setClientSecret("stub-client-secret");
        login.setDeviceInfo("{\"model\":\"j7\"}");
        login.setLoginReceipt("receipt-j7");
        assertNotNull(client.loginAttempt(login));
        assertEquals("receipt-j7", last(server.loginAttempts).getString("loginReceipt"));

        PostInitRequest init = new PostInitRequest();
        init.setClientId(CLIENT_ID);
        init.setType(PostInitRequest.deviceIdType.serialNumber.toString());
        init.setDeviceId("serial-j7");
        client.InitAttempt(init);
        assertEquals("serialNumber", last(server.initReports).getString("type"));
    }

    @Test
    public void anAnswerOverFourKilobytesOfNonAsciiTextComesBackWhole() throws Exception {
        OrderAttempt order = new OrderAttempt();
        order.setClientId(CLIENT_ID);
        order.setCpOrderId("cp-long");
        String uid = "Ж".repeat(2200);
        order.setUid(uid);
        assertEquals(uid, client.createOrder(order).toJsonObject().getString("uid"));
    }

    private static JSONObject last(java.util.List<JSONObject> reports) {
        return reports.get(reports.size() - 1);
    }

    @Test
    public void theBackendsMessageBecomesTheExceptionMessage() {
        try {
            client.postToken(deviceLogin("wrong-secret"));
            fail();
        } catch (RuntimeException e) {
            assertEquals("Invalid client credentials", e.getMessage());
        }
        try {
            client.getOrderReceipt("cp-unknown", CLIENT_ID, "query-token");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Order not found", e.getMessage());
        }
    }
}
