package com.appodeal.applovin.unity;

public final class R {}
