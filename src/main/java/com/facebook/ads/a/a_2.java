/*
 * Declares six callback methods, each taking a u; one overload also receives a View, another an
 * AdError.
 */
package com.facebook.ads.a;

import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.internal.adapters.u;

public interface a_2 {
     void a(u adapter);

     void a(u adapter, View view);

     void a(u adapter, AdError error);

     void b(u adapter);

     void c(u adapter);

     void d(u adapter);
 }
