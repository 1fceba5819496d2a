package com.appodeal.inmobi.unity;

public final class R {}
