package com.appodeal.amazonads.unity;

public final class R {}
