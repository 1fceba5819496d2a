package com.appodeal.appodeal.unity;

public final class R {}
