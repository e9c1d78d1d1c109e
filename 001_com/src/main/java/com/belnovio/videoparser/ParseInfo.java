package com.belnovio.videoparser;

/**
 * The values gathered while resolving one lalilali page. Strings start as ""; the group and
 * episode numbers count from 1.
 */
final class ParseInfo {
    /**
     * Fixed at construction; the other fields fill in while resolving.
     */
    final LalilaliParser owner;

    public String pageUrl = "";
    public String macFrom = "";
    public String episodeUrlParams = "";
    public String directUrl = "";
    public String playerPath = "";
    public String signature = "";
    public int pageId = 0;
    public int groupIndex = 1;
    public int episodeIndex = 1;

    ParseInfo(LalilaliParser owner) {
        this.owner = owner;
    }
}
