package com.zenbevio.udp.sdk.common.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.rest.GetAllProductsResponse;
import com.zenbevio.udp.sdk.rest.PostTokenRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {

    @Test
    public void formAndJsonFormsCarryEveryFieldByName() throws Exception {
        PostTokenRequest request = new PostTokenRequest();
        request.setClient_id("id 1");
        request.setClient_secret("s&cret");
        assertEquals("client_id=id+1&client_secret=s%26cret&external_type=DEVICE_PLAYER"
                + "&grant_type=CLIENT_CREDENTIALS_PLAYER&scope=player+offline", request.toFormString());

        InventoryInfo inventory = new InventoryInfo();
        inventory.addProductInfo(new ProductInfo().setProductId("gold").setPriceAmountMicros(990000L).setConsumable(true));
        inventory.addPurchaseInfo(new PurchaseInfo().setGameOrderId("cp-1"));
        JSONObject json = inventory.toJsonObject();
        JSONObject product = json.getJSONArray("products").getJSONObject(0);
        assertEquals("gold", product.getString("productId"));
        assertEquals(990000L, product.getLong("priceAmountMicros"));
        assertFalse(product.has("title"));
        assertEquals("cp-1", json.getJSONArray("purchases").getJSONObject(0).getString("gameOrderId"));
        assertEquals(json.toString(), inventory.toString());
    }

    @Test
    public void fromJsonObjectFillsNestedArraysAndJsonValuedStrings() throws Exception {
        JSONObject body = new JSONObject("{\"total\":2,\"results\":["
                + "{\"slug\":\"gold\",\"consumable\":true,\"priceSets\":{\"HTC\":[1]}},"
                + "{\"slug\":\"vip\",\"consumable\":false,\"priceSets\":[]}],\"unknown\":1}");
        GetAllProductsResponse response = BaseModel.fromJsonObject(GetAllProductsResponse.class, body);
        assertEquals(2, response.getTotal());
        assertEquals("vip", response.getResults()[1].getSlug());
        assertEquals(true, response.getResults()[0].isConsumable());
        assertEquals("{\"HTC\":[1]}", response.getResults()[0].getPriceSets());
        assertEquals("[]", response.getResults()[1].getPriceSets());

        assertNull(BaseModel.fromJsonObject(null, body));
        assertNull(BaseModel.fromJsonObject(GetAllProductsResponse.class, null));
    }
}
