package com.appodeal.facebook.unity;

public final class R {}
