package com.belnovio.android.model;

/** The qualities a stream comes in. */
public enum VideoDefinition {
    /**
     * BaseParser.parseUri keys its result map by these values.
     */
    VideoDefinition_SD, VideoDefinition_HD, VideoDefinition_HD2, VideoDefinition_720P, VideoDefinition_1080P
}
