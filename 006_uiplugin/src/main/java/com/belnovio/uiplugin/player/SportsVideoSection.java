package com.belnovio.uiplugin.player;

import org.json.JSONException;
import org.json.JSONObject;

/** One exercise of a sports video: its time span in seconds, its counts, kcal and strength. */
public class SportsVideoSection {
    public int start;
    public int end;
    public int times;
    public float kcal;
    public float strength;
    public String title;

    public SportsVideoSection(JSONObject obj) throws JSONException {
        // Every key is required; a missing or non-numeric value throws JSONException and no
        // section is made.
        start = obj.getInt("start");
        end = obj.getInt("end");
        times = obj.getInt("times");
        kcal = (float) obj.getDouble("kcal");
        strength = (float) obj.getDouble("strength");
        title = obj.getString("title");
    }
}
