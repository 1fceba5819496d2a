/*
 * Converts between Amazon in-app purchasing objects and the SDK's PurchaseInfo and ProductInfo. A
 * receipt is serialized with Receipt.toJSON and stored in PurchaseInfo, and jsonString2Purchase
 * reverses this by reading named keys back into a ReceiptBuilder. Product conversion maps SKUs
 * through the ChannelHandler, pulls a number out of the display price to get micros, and derives
 * the currency from the marketplace stored by setMarketPlace.
 */
package com.zenbevio.udp.sdk.provider.amazon;

import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.CurrencyMapper;
import com.zenbevio.udp.sdk.common.ItemType;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.OrderQueryToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonHelper implements ChannelProviderHelper<Receipt, com.amazon.device.iap.model.Product> {

    private static volatile AmazonHelper instance;

    /**
     * The pattern has the layout of java.util.Date.toString output; parseDate uses it to turn
     * stored purchase and cancel dates back into Date objects.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    /**
     * jsonString2Purchase reads these keys, so they must match the keys in the JSON that
     * purchase2JsonString stored for a receipt to be rebuilt.
     */
    private static final String RECEIPT_ID = "receiptId";
    private static final String SKU = "sku";
    private static final String PRODUCT_TYPE = "itemType";
    private static final String PURCHASE_DATE = "purchaseDate";
    private static final String CANCEL_DATE = "endDate";
    private static final String USER_ID = "userId";
    private static final String MARKETPLACE = "marketplace";

    /**
     * Set by setMarketPlace and read only by product2ProductInfo to get the currency; it stays
     * null until set.
     */
    private String marketPlace;

    private AmazonHelper() {
    }

    public static AmazonHelper getInstance() {
        if (instance == null) {
            instance = new AmazonHelper();
        }
        return instance;
    }

    public void setMarketPlace(String marketPlace) {
        this.marketPlace = marketPlace;
    }

    @Override
    public PurchaseInfo purchase2PurchaseInfo(ChannelHandler channelHandler, Receipt purchase) {
        OrderQueryToken orderQueryToken = new OrderQueryToken();
        // The receipt id, not the SKU, goes into the token's channel product id, and the channel
        // type is the enum name AMAZON, not the display name.
        orderQueryToken.setChannelProductId(purchase.getReceiptId());
        orderQueryToken.setChannelType(ChannelProvider.AMAZON.name());
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setStorePurchaseJsonString(purchase2JsonString(purchase))
                .setStore(ChannelProvider.AMAZON.name())
                .setProductId(channelHandler.getItemSlug(purchase.getSku()))
                .setItemType(convert(purchase.getProductType()))
                .setOrderQueryToken(orderQueryToken.genOrderQueryToken());

        return purchaseInfo;
    }

    @Override
    public Receipt purchaseInfo2Purchase(PurchaseInfo purchaseInfo) {
        return jsonString2Purchase(purchaseInfo.getStorePurchaseJsonString());
    }

    @Override
    public String purchase2JsonString(Receipt purchase) {
        // A null receipt is logged and yields an empty string, never null.
        String purchaseJsonString = "";
        if (purchase == null) {
            Logger.logError("Receipt is null!");
        } else {
            purchaseJsonString = purchase.toJSON().toString();
        }
        return purchaseJsonString;
    }

    @Override
    public Receipt jsonString2Purchase(String purchaseJsonString) {
        Receipt receipt = null;
        // Input that Utils.isEmptyString rejects returns null without parsing. A missing key reads
        // as an empty string through optString, and an empty or unknown item type makes
        // ProductType.valueOf throw IllegalArgumentException, which is caught so the method
        // returns null.
        if (!Utils.isEmptyString(purchaseJsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(purchaseJsonString);
                ReceiptBuilder builder = new ReceiptBuilder();
                builder.setReceiptId(jsonObject.optString(RECEIPT_ID))
                        .setSku(jsonObject.optString(SKU))
                        .setProductType(ProductType.valueOf(jsonObject.optString(PRODUCT_TYPE)))
                        .setPurchaseDate(parseDate(jsonObject.optString(PURCHASE_DATE)))
                        .setCancelDate(parseDate(jsonObject.optString(CANCEL_DATE)));

                receipt = builder.build();
            } catch (JSONException e) {
                Logger.logError("Cannot parse PurchaseResponse (Amazon): " + e.getMessage());
            } catch (IllegalArgumentException e) {
                Logger.logError("Invalid ResponseStatus in PurchaseResponse (Amazon): " + e.getMessage());
            }
        }
        return receipt;
    }

    @SuppressWarnings("unused")
    private UserData jsonString2UserData(String userDataJsonString) {
        UserData userData = null;
        if (!Utils.isEmptyString(userDataJsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(userDataJsonString);
                UserDataBuilder builder = new UserDataBuilder();
                builder.setUserId(jsonObject.optString(USER_ID))
                        .setMarketplace(jsonObject.optString(MARKETPLACE));
                userData = builder.build();
            } catch (JSONException e) {
                Logger.logError("Cannot parse UserData in PurchaseResponse (Amazon): " + e.getMessage());
            }
        }
        return userData;
    }

    /**
     * Returns null for an empty string or for text that does not fit the pattern; a parse failure
     * is only logged.
     */
    private Date parseDate(String date) {
        Date parseTime = null;
        if (!Utils.isEmptyString(date)) {
            try {
                parseTime = format.parse(date);
            } catch (ParseException e) {
                Logger.logError("Cannot parse Date: " + e.getMessage());
            }
        }
        return parseTime;
    }

    @Override
    public ProductInfo product2ProductInfo(ChannelHandler channelHandler, com.amazon.device.iap.model.Product product) {
        ProductInfo productInfo = new ProductInfo();
        productInfo.setProductId(channelHandler.getItemSlug(product.getSku()))
                .setTitle(product.getTitle())
                .setDescription(product.getDescription())
                .setItemType(convert(product.getProductType()))
                .setConsumable(getConsumable(product.getProductType()))
                .setPrice(product.getPrice())
                .setPriceAmountMicros((long) (parsePrice(product.getPrice()) * 1e6))
                .setCurrency(CurrencyMapper.MapISO3166Alpha2ToISO4217OrEmpty(marketPlace));
        return productInfo;
    }

    @Override
    public void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest orderCheckRequest) {

    }

    /**
     * Takes the first run of digits, with an optional separator character and fraction, and parses
     * it. Text with no digits, or a match that Double.parseDouble rejects, gives 0.0.
     */
    private double parsePrice(String priceString) {
        double p = 0.0;
        Pattern pattern = Pattern.compile("\\d+(.\\d+)?");
        Matcher matcher = pattern.matcher(priceString);
        if (matcher.find()) {
            String parsedString = priceString.substring(matcher.start(), matcher.end());
            try {
                p = Double.parseDouble(parsedString);
            } catch (NumberFormatException e) {
                p = 0.0;
            }
        }

        return p;
    }

    /**
     * Entitlements and consumables both map to inapp and subscriptions map to subs. Any other type
     * throws IllegalArgumentException, and a null type makes the switch throw
     * NullPointerException.
     */
    private String convert(ProductType productType) {
        String type = null;
        switch (productType) {
            case ENTITLED:
            case CONSUMABLE:
                type = ItemType.inapp.name();
                break;
            case SUBSCRIPTION:
                type = ItemType.subs.name();
                break;
            default:
                throw new IllegalArgumentException("This should never happen");
        }
        return type;
    }

    /**
     * Only CONSUMABLE yields true; other unknown types throw, as in convert.
     */
    private boolean getConsumable(ProductType productType) {
        boolean consumable = false;
        switch (productType) {
            case ENTITLED:
            case SUBSCRIPTION:
                consumable = false;
                break;
            case CONSUMABLE:
                consumable = true;
                break;
            default:
                throw new IllegalArgumentException("This should never happen");
        }
        return consumable;
    }

}
