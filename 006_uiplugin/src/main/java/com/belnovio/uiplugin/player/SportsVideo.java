/*
 * Holds one exercise video read from JSON: its metadata, its timed sections and messages keyed by
 * playback position. The progress queries walk the sections in list order and add up repetitions
 * or calories up to a position, taking a proportional share of the section that contains it.
 * getCurrentSection, getStrength and getMsg look up what applies at a single position.
 */
package com.belnovio.uiplugin.player;

import android.util.SparseArray;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportsVideo {
	public int id = 0;
	public String title;
	public String desc;
	public String goal;
	public String pageUrl;
	public String videoUrl;
	public int duration;
	public int playTimes = 0;
	/**
	 * Messages are keyed by position, and a duplicate pos overwrites the earlier message.
	 */
	private SparseArray<String> mPoints = new SparseArray<String>();
	private ArrayList<SportsVideoSection> mSections = new ArrayList<SportsVideoSection>();
	/**
	 * Any exception stops parsing. Fields read before it keep their values, and later ones stay at
	 * their defaults.
	 */
	public SportsVideo(JSONObject obj) {
		try {
			this.id = Utility.parseInt(obj.get("id"));
			this.title = obj.getString("title");
			this.desc = obj.getString("desc");
			this.goal = obj.getString("goal");
			this.pageUrl = obj.getString("pageUrl");
			this.videoUrl = obj.getString("videoUrl");
			this.duration = Utility.parseInt(obj.get("duration"));
			JSONArray array = obj.getJSONArray("items");
			if (array != null) {
				for(int j = 0;j<array.length();j++) {
					SportsVideoSection item = new SportsVideoSection(array.getJSONObject(j));
					mSections.add(item);
				}
				JSONArray pointArray = obj.getJSONArray("points");
				if (pointArray != null) {
					for(int j = 0;j<pointArray.length();j++) {
						JSONObject pointObj = pointArray.getJSONObject(j);
						if (pointObj == null) {
							continue;
						}
						int pos = Utility.parseInt(pointObj.get("pos"));
						String msg = pointObj.getString("msg");
						// Entries with a negative position or an empty message are skipped.
						if (pos >=0 && !Utility.stringIsEmpty(msg)) {
							mPoints.put(pos, msg);
						}
					}
				}
			}
			
		} catch (Exception e) {
			if (e != null)
				e.printStackTrace();
		}
	}
	public int getTotalTimes() {
		int times = 0;
		for(SportsVideoSection item : mSections) {
			times += item.times;
		}
		return times;
	}
	public float getTotalKcal() {
		float kcal = 0;
		for(SportsVideoSection item : mSections) {
			kcal += item.kcal;
		}
		return kcal;
	}
	/**
	 * Sections ending at or before pos count in full. A section with start < pos < end counts
	 * proportionally with integer arithmetic: times 10, start 0, end 30 and pos 12 give 10*12/30 =
	 * 4.
	 */
	public int getTimes(int pos) {
		int times = 0;
		for(SportsVideoSection item : mSections) {
			if (item.end <= pos) {
				times += item.times;
			}
			else if (item.start < pos) {
				times += item.times * (pos - item.start) / (item.end - item.start);
			}
		}
		return times;
	}
	/**
	 * Uses the same proportion as getTimes but in float, so 10 kcal over 0..30 at pos 12 gives
	 * 4.0.
	 */
	public float getKcal(int pos) {
		float kcal = 0;
		for(SportsVideoSection item : mSections) {
			if (item.end <= pos) {
				kcal += item.kcal;
			}
			else if (item.start < pos) {
				kcal += item.kcal * (pos - item.start) / (item.end - item.start);
			}
		}
		return kcal;
	}
	/**
	 * Both ends are inclusive, so on a boundary shared by two sections the earlier one in list
	 * order is returned.
	 */
	public SportsVideoSection getCurrentSection(int pos) {
		for(SportsVideoSection item : mSections) {
			if ( item.start <= pos
					&& item.end >= pos) {
				return item;
			}
		}
		return null;
	}
	public float getStrength(int pos) {
		SportsVideoSection section = getCurrentSection(pos);
		if (section == null)
			return 0;
		// Returns a random fraction in [0,1) of the section strength, and 0 outside every section.
		Random random=new Random();
		return section.strength * random.nextFloat();
	}
	public String getMsg(int pos) {
		return mPoints.get(pos);
	}
	/**
	 * Returns the first section's start, or 0 when there are no sections.
	 */
	public int getStartPos() {
		if (mSections != null && mSections.size() > 0) {
			return mSections.get(0).start;
		}
		return 0;
	}
}
