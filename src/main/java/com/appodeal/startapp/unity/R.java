package com.appodeal.startapp.unity;

public final class R {}
