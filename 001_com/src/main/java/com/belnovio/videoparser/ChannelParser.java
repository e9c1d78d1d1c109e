package com.belnovio.videoparser;

/** Resolves a sohu channel page from the stream URL written in it. */
public class ChannelParser extends FallbackParser {
}
