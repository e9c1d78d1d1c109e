package com.belnovio.videoparser;

/** Resolves a cloud.letv.com page from the stream URL written in it. */
public class CloudParser extends FallbackParser {
}
