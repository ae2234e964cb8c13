package com.ixtefen.game.badge;

public final class R {

    private R() {
        // Private constructor to prevent instantiation
    }
}
