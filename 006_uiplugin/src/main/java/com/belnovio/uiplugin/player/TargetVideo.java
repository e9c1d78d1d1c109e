package com.belnovio.uiplugin.player;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A main video that proposes sports: its vid, the position in seconds to propose at, and the
 * sports videos it takes (all when there is no list).
 */
public class TargetVideo {
    public int id;
    public int position;
    public List<Integer> sportsVideoIds = new ArrayList<Integer>();

    public TargetVideo(JSONObject obj) throws JSONException {
        // id and position are required and throw JSONException when missing.
        id = obj.getInt("id");
        position = obj.getInt("position");
        // The list is optional. Without it the list stays empty, which means every sports video.
        JSONArray ids = obj.optJSONArray("sportsVideoIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            sportsVideoIds.add(ids.getInt(i));
        }
    }
}
