package com.belnofen.gamesdk;

public final class R {
    private R() {
    }
}
