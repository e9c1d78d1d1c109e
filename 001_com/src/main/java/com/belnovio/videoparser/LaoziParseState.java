package com.belnovio.videoparser;

import java.util.HashMap;

/**
 * The values gathered while resolving one laozi page, filled in stage by stage. Empty strings mean
 * a stage produced nothing.
 */
final class LaoziParseState {

    // Parser that created this state
    final LaoziParser owner;

    public LaoziParseState(LaoziParser owner) {
        this.owner = owner;
        pageUrl = "";
        pageId = 0;
        groupIndex = 0;
        episodeIndex = 0;
        rawEpisodes = "";
        selectedEpisode = null;
        apiUrl = "";
        playerScriptUrl = "";
        episodeGroups = new HashMap();
    }

    public String pageUrl;
    public int pageId;
    /**
     * groupIndex is used as a 0-based key into episodeGroups, and episodeIndex as a 0-based list
     * index.
     */
    public int groupIndex;
    public int episodeIndex;

    public String rawEpisodes;

    public HashMap episodeGroups;

    public EpisodeItem selectedEpisode;

    public String apiUrl;
    public String playerScriptUrl;
}
