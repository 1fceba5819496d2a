package com.appodeal.tapjoy.unity;

public final class R {}
