package com.belnovio.videoparser;

/** Reads a value kept in ResultCache; the cache keeps plain values, which come back as they are. */
final class ValueDecoder {
    String decode(String value) {
        // Gives back the value unchanged, null included.
        return value;
    }
}
