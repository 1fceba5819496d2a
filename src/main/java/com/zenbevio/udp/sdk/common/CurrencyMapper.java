/*
 * Looks up a country's currency with java.util.Currency and turns each failure into an empty
 * string.
 */
package com.zenbevio.udp.sdk.common;

import java.util.Currency;
import java.util.Locale;

public class CurrencyMapper {

    /**
     * The ISO 4217 currency of an ISO 3166 alpha-2 country, for example "DE" gives "EUR"; "" for
     * null or an unknown country.
     */
    public static String MapISO3166Alpha2ToISO4217OrEmpty(String countryAlpha2) {
        if (countryAlpha2 == null) {
            return "";
        }
        try {
            // Upper-casing with Locale.ROOT accepts "de" as "DE" whatever the device locale; a
            // null currency and an IllegalArgumentException for an unsupported code both become
            // "".
            Currency currency = Currency.getInstance(new Locale("", countryAlpha2.toUpperCase(Locale.ROOT)));
            return currency == null ? "" : currency.getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
