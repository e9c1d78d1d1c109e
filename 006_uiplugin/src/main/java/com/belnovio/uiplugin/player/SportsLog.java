/*
 * Records the sequence of player and exercise steps in one session and uploads it as a single log
 * entry. Callers report each step to the shared instance through setStatus. That call also saves
 * some timestamps and flags to BaseSetting, keeps the latest video info and video, and decides
 * when the previous session ends. finish joins the recorded steps, sends them to UIPluginLog and
 * clears all session state.
 */
package com.belnovio.uiplugin.player;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.uiplugin.UIPluginDelegate;
import com.belnovio.uiplugin.UIPluginLog;

import java.util.ArrayList;
import java.util.Map;

public class SportsLog {
	private static SportsLog mInstance = new SportsLog();
	public static SportsLog getInstance() {
		return mInstance;
	}
	private ArrayList<SportsLogStatus> mStatusList = new ArrayList<SportsLogStatus>();
	private Map<String, Object> mVideoInfo = null;
	private SportsVideo mVideo = null;
	/**
	 * The timestamps written to BaseSetting are whole seconds since the epoch.
	 */
	public void setStatus(Map<String, Object> videoInfo, SportsVideo video, SportsLogStatus status) {
		if (status == SportsLogStatus.DoneSports_Auto)
		{
			BaseSetting.setConfig("config_alertsports_time", String.valueOf(System.currentTimeMillis()/1000));
			BaseSetting.setConfig("config_refusesports_times", "0");
		}
		if (status == SportsLogStatus.StartSports_Manual)
		{
			BaseSetting.setConfig("config_startsports_manual", "1");
		}
		if (status == SportsLogStatus.WillShowSports)
		{
			BaseSetting.setConfig("config_willshowsports_time", String.valueOf(System.currentTimeMillis()/1000));
		}
		
		
		// VideoReady flushes whatever was recorded before it. A manual start also flushes, unless
		// the list began with VideoReady, so ready followed by a manual start stays one session.
		// finish runs before the fields below are assigned, because it sets them to null.
		if (status == SportsLogStatus.VideoReady)
		{
			finish();
		}
		else if (status == SportsLogStatus.StartSports_Manual && mStatusList.size() > 0 && mStatusList.get(0) != SportsLogStatus.VideoReady)
		{
			finish();
		}
		
		// 再次出现退出对话框时，去掉上一次对话框及其结果的记录
		if (status == SportsLogStatus.QuitPlayerDialog
				&& mStatusList.size() > 2
				&& mStatusList.get(mStatusList.size()-2)==status)
		{
			mStatusList.remove(mStatusList.size()-1);
			mStatusList.remove(mStatusList.size()-1);
		}
		
		if (status == SportsLogStatus.VideoReady || status == SportsLogStatus.StartSports_Manual)
		{
			mVideoInfo = videoInfo;
		}
		if (status == SportsLogStatus.StartSports_Manual || status == SportsLogStatus.StartSports_Auto)
		{
			mVideo = video;
		}
		mStatusList.add(status);
	}
	public void finish() {
		if (mStatusList.size() > 0)
		{
			// Ordinals are joined with "|", so [VideoReady, StartSports_Auto, CreatePlayer] gives
			// "0|3|5". Reordering SportsLogStatus changes the logged codes.
			String steps = null;
			for(SportsLogStatus status : mStatusList)
			{
				if (steps == null)
				{
					steps = String.valueOf(status.ordinal());
				}
				else
				{
					steps += "|"+String.valueOf(status.ordinal());
				}
			}
			// The video id is logged as 0 when no video was set.
			if (UIPluginDelegate.getInstance() != null)
				UIPluginLog.log(UIPluginDelegate.getInstance().getVersion(), mVideo == null ? 0 : mVideo.id, mVideoInfo, steps);
			
			mStatusList.clear();
		}
		mVideoInfo = null;
		mVideo = null;
	}
}
