package com.garlavel.extractor;

public final class R {

    private R() {
    }

}
