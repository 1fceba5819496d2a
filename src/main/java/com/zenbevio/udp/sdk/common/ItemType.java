/*
 * Two product types; the lowercase names double as the strings stored in Product.type.
 */
package com.zenbevio.udp.sdk.common;

/**
 * Product types; the name is the stored value.
 */
public enum ItemType {
    inapp,
    subs
}
