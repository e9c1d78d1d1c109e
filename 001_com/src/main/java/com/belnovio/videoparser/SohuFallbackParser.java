package com.belnovio.videoparser;

/** Resolves a sohu page that no source answered from the stream URL written in it. */
public class SohuFallbackParser extends FallbackParser {
}
