package com.belnovio.videoparser;

/** One VOD API request: the video id and its signature. */
final class VodRequest {
    /**
     * Both fields start null until the caller sets them.
     */
    public String videoId;
    public String sign;

    VodRequest() {
    }
}
