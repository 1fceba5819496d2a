/*
 * Runs the REST client against a StubServer started before each test. One order is created, read
 * back by its cp order id, and checked against the signed data of its receipt. Other tests send a
 * long non-ASCII uid through unchanged, give BaseModel a null object, and expect a backend error
 * message as the exception text. Each test uses its own cp order id, and "cp-unknown" must never
 * be created, or the last test would find that order.
 */
package com.zenbevio.udp.sdk.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.zenbevio.udp.sdk.common.rest.BaseModel;
import com.zenbevio.udp.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityChannelRestClientTest {
    private static final String CLIENT_ID = "stub-client-id";
    private UnityChannelRestClient client;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        client = UnityChannelRestClient.getInstance();
    }

    /**
     * Builds the order every test starts from; only the cp order id differs, so lookups depend on
     * CLIENT_ID and the "UDP" type set here.
     */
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
        String id = client.createOrder(order("cp-lookup")).getId();
        assertNotNull(id);
        assertEquals(id, client.getOrderByCpOrderId("cp-lookup", CLIENT_ID, "UDP").getId());
        OrderReceipt receipt = client.getOrderReceipt("cp-lookup", CLIENT_ID, "query-token");
        assertEquals("0", receipt.getResponseCode());
        // The sign data is itself a JSON string, and its "id" must be the id that createOrder
        // returned.
        assertEquals(id, new JSONObject(receipt.getSignData()).getString("id"));
    }

    @Test
    public void anAnswerOverFourKilobytesOfNonAsciiTextComesBackWhole() throws Exception {
        OrderAttempt order = order("cp-long");
        // Each Ж takes two bytes in UTF-8, so 2200 of them make 4400 bytes, more than the 4096 in
        // four kilobytes.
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
    public void theBackendsMessageBecomesTheExceptionMessage() {
        // fail() throws an AssertionError, which is an Error and not a RuntimeException, so the
        // catch below cannot swallow it.
        try {
            client.getOrderReceipt("cp-unknown", CLIENT_ID, "query-token");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Order not found", e.getMessage());
        }
    }
}
