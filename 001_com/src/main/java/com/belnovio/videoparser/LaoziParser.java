package com.belnovio.videoparser;

import android.net.Uri;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.util.Utility;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves laozi pages from a "?id-group-episode" URL through the episode list, the per-episode
 * API page and the player script. A successful result is cached for an hour.
 */
public final class LaoziParser extends BaseParser {
    /**
     * Returns null if anything throws, including a URL without the three "?a-b-c" numbers.
     */
    private LaoziParseState fetchVideoInfo(String url) {
        LaoziParseState state = null;
        try {
            state = new LaoziParseState(this);
            state.pageUrl = url;
            // For example, "?123-1-4" gives pageId 123, groupIndex 1 and episodeIndex 4.
            state.pageId = Integer.parseInt(RegexUtil.match("\\?([\\d]+)[-]{1}", url)[1]);
            state.groupIndex = Integer.parseInt(RegexUtil.match("\\?[\\d]+[-]{1}([\\d]+)", url)[1]);
            state.episodeIndex = Integer.parseInt(RegexUtil.match("\\?[\\d]+[-]{1}[\\d]+[-]{1}([\\d]+)", url)[1]);

            HashMap headers = new HashMap();
            headers.put("Referer", url);
            String htmlText = this.getHttpFetcher().fetch(url,
                    "Mozilla/5.0 (iPad; CPU OS 7_1_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D201 Safari/9537.53",
                    headers, null, "utf-8", false);
            if (!Utility.stringIsEmpty(htmlText)) {
                int start = htmlText.indexOf("VideoInfoList");
                if (start > 0) {
                    // The list is the first double-quoted string after VideoInfoList. Stray "%"
                    // signs are escaped first so that decoding does not throw.
                    String episodeList = RegexUtil.match("[\"]{1}([^\"]+)", htmlText.substring(start))[1];
                    if (!Utility.stringIsEmpty(episodeList)) {
                        episodeList = episodeList.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                        episodeList = URLDecoder.decode(episodeList, "UTF-8");
                        state.rawEpisodes = episodeList;
                    }
                }
            }
        } catch (Throwable e) {
            state = null;
            e.printStackTrace();
        }
        return state;
    }

    /**
     * The layout is groups split by "$$$". Each group is "header$$episodes", episodes are split by
     * "#", and each episode is "name$videoId$apiName".
     */
    private void parseEpisodes(LaoziParseState state) {
        try {
            if (!Utility.stringIsEmpty(state.rawEpisodes)) {
                HashMap episodeGroups = new HashMap();
                String episodeGroupsArray[] = state.rawEpisodes.split("\\$\\$\\$");
                if (episodeGroupsArray != null && episodeGroupsArray.length > 0) {
                    for (int k = 0; k < episodeGroupsArray.length; k++) {
                        List episodeGroup = new ArrayList();
                        String segment = episodeGroupsArray[k];
                        if (!Utility.stringIsEmpty(segment)) {
                            // Only the text after the first "$$" is read as the episode list.
                            String groupParts[] = segment.split("\\$\\$");
                            if (groupParts != null && groupParts.length > 1) {
                                segment = groupParts[1];
                                if (!Utility.stringIsEmpty(segment)) {
                                    String episodeArray[] = segment.split("\\#");
                                    if (episodeArray != null && episodeArray.length > 0) {
                                        for (int m = 0; m < episodeArray.length; m++) {
                                            segment = episodeArray[m];
                                            if (!Utility.stringIsEmpty(segment)) {
                                                String variablesArray[] = segment.split("\\$");
                                                // Entries without exactly three "$" fields are
                                                // skipped, so list positions can move relative to
                                                // the page.
                                                if (variablesArray != null && variablesArray.length == 3) {
                                                    EpisodeItem episodeItem = new EpisodeItem(this);
                                                    episodeItem.name = variablesArray[0];
                                                    episodeItem.videoId = variablesArray[1];
                                                    episodeItem.apiName = variablesArray[2];
                                                    episodeGroup.add(episodeItem);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Groups are keyed by their 0-based position. A group with no valid
                        // entries is still stored as an empty list.
                        episodeGroups.put(k, episodeGroup);
                    }
                }
                state.episodeGroups = episodeGroups;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean supportsUri(Uri uri) {
        // Matches on a substring of the host. A URI with no host fails here.
        String host = uri.getHost();
        return host.indexOf("laoziys99.com") >= 0 || host.indexOf("laoziys.tv") >= 0 || host.indexOf("laozi99.com") >= 0;
    }

    @Override
    public final HashMap parseUri(Uri uri) {
        HashMap results = new HashMap();
        ResultCache cache = new ResultCache();
        String pageUrl = uri.toString();
        // A redirect is followed only when it gives an absolute http(s) URL. Otherwise the old
        // domain is swapped for the current one.
        String redirectUrl = getRedirectUrl(pageUrl, null);
        if (Utility.stringIsEmpty(redirectUrl) || !redirectUrl.startsWith("http")) {
            pageUrl = pageUrl.replace("www.laoziys99.com", "www.laoziys.tv");
        } else {
            pageUrl = redirectUrl;
        }
        LaoziParseState state = fetchVideoInfo(pageUrl);
        if (state != null) {
            parseEpisodes(state);
            try {
                if (state.episodeGroups != null && state.episodeGroups.size() >= state.groupIndex) {
                    // groupIndex from the URL is used directly as the 0-based map key.
                    List episodes = (List) state.episodeGroups.get(state.groupIndex);

                    if (episodes != null && episodes.size() >= state.episodeIndex) {
                        // episodeIndex is used as a 0-based list index. An out-of-range value
                        // throws and is caught, which leaves no episode selected.
                        EpisodeItem episodeItem = (EpisodeItem) episodes.get(state.episodeIndex);
                        if (episodeItem != null) {
                            state.selectedEpisode = episodeItem;

                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                if (state.selectedEpisode != null) {
                    String videoId = state.selectedEpisode.videoId;
                    String apiName = state.selectedEpisode.apiName;

                    if (!Utility.stringIsEmpty(videoId) && !Utility.stringIsEmpty(apiName)) {
                        // The API script is named by the episode's apiName and is given the
                        // videoId.
                        state.apiUrl = "http://www.laoziys.tv/api/" + apiName + ".php?v=" + videoId;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (!Utility.stringIsEmpty(state.apiUrl) && state.selectedEpisode != null) {
                try {
                    HashMap headers = new HashMap();
                    headers.put("Referer", "http://www.laoziys.tv/js/player/" + state.selectedEpisode.apiName + ".html");
                    String htmlText = this.getHttpFetcher().fetch(state.apiUrl,
                            "Mozilla/5.0 (iPad; CPU OS 7_1_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D201 Safari/9537.53",
                            headers, null, "utf-8", false);
                    if (!Utility.stringIsEmpty(htmlText)) {
                        // When the ckplayer.js marker is found, the first src= after it is taken.
                        // Otherwise the first src= on the whole page is used.
                        int start = htmlText.indexOf("\"/ckplayer/ckplayer.js\"");
                        if (start > 0) {
                            String ckPlayerSrc = RegexUtil.match("src=[\"]?([^\"]+)", htmlText.substring(start))[1];
                            if (!Utility.stringIsEmpty(ckPlayerSrc)) {
                                state.playerScriptUrl = ckPlayerSrc;

                            }
                        } else {
                            String ckPlayerSrc = RegexUtil.match("src=[\"]?([^\"]+)", htmlText)[1];
                            if (!Utility.stringIsEmpty(ckPlayerSrc)) {
                                state.playerScriptUrl = ckPlayerSrc;

                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (!Utility.stringIsEmpty(state.playerScriptUrl) && !Utility.stringIsEmpty(state.apiUrl)) {
                try {
                    HashMap headers = new HashMap();
                    headers.put("Referer", state.apiUrl);
                    String js = this.getHttpFetcher().fetch(state.playerScriptUrl,
                            "Mozilla/5.0 (iPad; CPU OS 7_1_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D201 Safari/9537.53",
                            headers, null, "utf-8", false);
                    if (!Utility.stringIsEmpty(js)) {
                        // The stream URL is the value assigned to "app" in the player script. It
                        // is accepted only if it starts with "http".
                        String url = RegexUtil.match("app[\\s]?=[\\s]?['\"]?([^'\"]+)", js)[1];
                        if (!Utility.stringIsEmpty(url) && url.startsWith("http")) {
                            results.put(VideoDefinition.VideoDefinition_HD2, url);

                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (results.size() > 0) {
            // Fresh results are cached for 3600 under the page URL. On failure the cache is read
            // by the Uri instead.
            cache.putResult(uri.toString(), results, 3600);
        } else {
            results = cache.getResult(uri);
        }
        if (results == null || results.size() == 0) {
            throw new ParserException(6, "result is zero");
        }
        return results;
    }
}
