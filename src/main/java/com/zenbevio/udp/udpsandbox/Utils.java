/*
 * Static converters from the sandbox server's response models to the store's own types: purchase
 * responses become Purchase through a JSON round trip, purchase lists are copied, and product
 * lists are rebuilt item by item with prices read from each item's price-set JSON.
 */
package com.zenbevio.udp.udpsandbox;

import com.zenbevio.udp.sdk.common.ItemType;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.common.rest.BaseModel;
import com.zenbevio.udp.sdk.rest.GetAllProductsResponse;
import com.zenbevio.udp.sdk.rest.Item;
import com.zenbevio.udp.udpsandbox.rest.model.GetPurchaseResponse;
import com.zenbevio.udp.udpsandbox.rest.model.PurchaseResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the sandbox server's answers into the store's Purchase and Product.
 */
public class Utils {

    public static Purchase purchaseResponse2Purchase(PurchaseResponse response) {
        // The response is serialized and read back as Purchase, so only keys named like Purchase's
        // fields survive.
        return BaseModel.fromJsonObject(Purchase.class, response.toJsonObject());
    }

    public static List<Purchase> getPurchaseResponse2Purchases(GetPurchaseResponse response) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        // A null response or null list gives an empty list; the returned list is new, so changing
        // it leaves the response untouched.
        if (response != null && response.getPurchases() != null) {
            purchases.addAll(response.getPurchases());
        }
        return purchases;
    }

    /**
     * An "IAP" item is an in-app product, anything else a subscription. The price is the first
     * entry of the item's first price set, for example {"Store":{"priceMap":{"DEFAULT":
     * [{"currency":"USD","price":"0.99"}]}}}; an item without one has no price.
     */
    public static List<Product> getProductsResponse2Products(GetAllProductsResponse response) {
        List<Product> products = new ArrayList<Product>();
        // The loop runs over total, not results.length, so the two must agree.
        for (int i = 0; i < response.getTotal(); i++) {
            Item item = response.getResults()[i];
            Product product = new Product();
            product.setProductId(item.getSlug());
            product.setTitle(item.getName());
            product.setDescription(item.getDescription());
            product.setType(item.getType().equalsIgnoreCase("IAP") ? ItemType.inapp.name() : ItemType.subs.name());
            // Only in-app items can be consumable.
            product.setConsumable(item.isConsumable() && product.getType().equals(ItemType.inapp.name()));
            try {
                // A null priceSets counts as having no price set, so the item is still added,
                // without a price.
                JSONObject priceSets = item.getPriceSets() == null ? new JSONObject() : new JSONObject(item.getPriceSets());
                Iterator<String> names = priceSets.keys();
                // Only the first key the iterator yields is used; any further price sets are
                // ignored.
                if (names.hasNext()) {
                    JSONArray prices = priceSets.getJSONObject(names.next()).getJSONObject("priceMap").getJSONArray("DEFAULT");
                    JSONObject price = prices.getJSONObject(0);
                    product.setCurrency(price.getString("currency"));
                    product.setPrice(price.getString("price"));
                    // BigDecimal avoids binary rounding: "0.99" moves six places to 990000, and
                    // longValue cuts off any digits beyond the sixth decimal.
                    product.setPriceAmountMicros(new BigDecimal(product.getPrice()).movePointRight(6).longValue());
                }
            } catch (JSONException e) {
                // A malformed price set only logs: fields set before the failing step stay, so a
                // product may have a currency but no price, and it is still added.
                Logger.logError("Cannot read the price of " + item.getSlug() + ": " + e.getMessage());
            }
            products.add(product);
        }
        return products;
    }

    /**
     * The text for a failure callback: the server's message, or the failure's own message.
     */
    public static String parsingException(Exception e) {
        // A failure with no message falls back to its toString, which names the exception class.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
