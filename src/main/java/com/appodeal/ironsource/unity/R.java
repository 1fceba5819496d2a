package com.appodeal.ironsource.unity;

public final class R {}
