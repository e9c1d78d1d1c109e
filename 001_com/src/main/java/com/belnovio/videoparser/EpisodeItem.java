package com.belnovio.videoparser;

/**
 * One parsed "name$videoId$apiName" entry from the episode list.
 */
final class EpisodeItem {

    // Parser that created this item
    final LaoziParser owner;

    /**
     * The fields start as "" so that empty checks never see null.
     */
    EpisodeItem(LaoziParser owner) {
        this.owner = owner;
        name = "";
        videoId = "";
        apiName = "";
    }

    public String name;
    public String videoId;
    public String apiName;
}
