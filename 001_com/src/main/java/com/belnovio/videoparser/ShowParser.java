package com.belnovio.videoparser;

/** Resolves a sohu show page from the stream URL written in it. */
public class ShowParser extends FallbackParser {
}
