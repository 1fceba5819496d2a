package com.zenbevio.udp.sdk.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.zenbevio.udp.sdk.common.rest.BaseModel;
import com.zenbevio.udp.sdk.common.rest.HttpMethod;
import com.zenbevio.udp.sdk.common.rest.RestClient;
import com.zenbevio.udp.sdk.common.rest.RestResponse;
import com.zenbevio.udp.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class UnityChannelRestClientTest {
    private static final String CLIENT_ID = "stub-client-id";
    private UnityChannelRestClient client;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        client = UnityChannelRestClient.getInstance();
    }

    private static OrderAttempt order(String cpOrderId) {
        OrderAttempt order = new OrderAttempt();
        order.setClientId(CLIENT_ID);
        order.setCpOrderId(cpOrderId);
        order.setProductId("gold_100");
        order.setAuthenticatorType("UDP");
        return order;
    }

    @Test
    public void anOrderIsCreatedFoundAndSigned() throws Exception {
        String id = client.createOrder(order("cp-j7")).getId();
        assertNotNull(id);
        assertEquals(id, client.getOrderByCpOrderId("cp-j7", CLIENT_ID, "UDP").getId());
        OrderReceipt receipt = client.getOrderReceipt("cp-j7", CLIENT_ID, "query-token");
        assertEquals("0", receipt.getResponseCode());
        assertEquals(id, new JSONObject(receipt.getSignData()).getString("id"));
    }

    @Test
    public void anAnswerOverFourKilobytesOfNonAsciiTextComesBackWhole() throws Exception {
        OrderAttempt order = order("cp-long");
        String uid = "Ж".repeat(2200);
        order.setUid(uid);
        assertEquals(uid, client.createOrder(order).toJsonObject().getString("uid"));
    }

    /** RestClient hands BaseModel no object when a successful answer is not a JSON object. */
    @Test
    public void anAnswerThatIsNoJsonObjectGivesNoModel() {
        assertNull(BaseModel.fromJsonObject(OrderAttempt.class, null));
    }

    @Test
    public void anErrorWithNoBodyKeepsItsStatus() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/order-attempts";
        try {
            RestResponse<BaseModel> response = new RestClient() {
                RestResponse<BaseModel> get() {
                    return execute(HttpMethod.GET, url, null, null, null, OrderAttempt.class, JSON_TYPE);
                }
            }.get();
            assertEquals(404, response.getStatusCode());
            assertEquals("", response.getRawData());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theBackendsMessageBecomesTheExceptionMessage() {
        try {
            client.getOrderReceipt("cp-unknown", CLIENT_ID, "query-token");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Order not found", e.getMessage());
        }
    }
}
