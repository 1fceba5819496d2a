package com.appodeal.chartboost.unity;

public final class R {}
