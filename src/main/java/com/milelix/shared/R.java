package com.milelix.shared;

public final class R {
    private R() {}
}
