/*
 * Loads the list of exercise videos and target videos by fetching JSON over HTTP in the
 * background, falling back to a local default file, then picks videos for playback. initData runs
 * one load at a time, guarded by mIsIniting and mIsReady, and runs the callback once both lists
 * are filled. checkValid starts a new load through resetData after a retry or refresh interval.
 * The selection methods filter the loaded videos and favour those with the fewest plays.
 */
package com.belnovio.uiplugin.player;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportsVideoData {
	public final static String kVideoListUrl = "http://api.tv.example/v20/tv/LightExercise.aspx"; 

	private ArrayList<SportsVideo> mVideos = new ArrayList<SportsVideo>();
	private ArrayList<TargetVideo> mTargets = new ArrayList<TargetVideo>();
	private boolean mIsIniting = false;
	private boolean mIsReady = false;
	private String mDefaultJsonFile = null;
	/**
	 * Milliseconds when the latest load started; checkValid measures its intervals from here.
	 */
	private long mLastInitTime = 0;
	
	private Runnable mCallback = null;
	
	private final String LOG_TAG = "SportsVideoData";
	public SportsVideoData(String json, Runnable callback) {
		mDefaultJsonFile = json;
		mCallback = callback;
	}
	/**
	 * Returns at once if data is already loaded or loading. The lists are cleared before the
	 * background work starts, so readers see empty lists during a load.
	 */
	public void initData() {
		if (mIsReady)
			return;
		if (mIsIniting)
			return;
		Utility.LogD(LOG_TAG, "initData");
		mIsIniting = true;
		mLastInitTime = System.currentTimeMillis();
		mVideos.clear();
		mTargets.clear();
		Utility.runInBackgroundAsync(new Runnable() {
			
			@Override
			public void run() {
				try {
					String content = HttpRequest.httpRequestString(kVideoListUrl);
					initData(content);
					// 网络数据不完整时使用本地默认文件
					if (mVideos.size() == 0 || mTargets.size() == 0) {
						Utility.LogD(LOG_TAG, "initData use mDefaultJsonFile");
						mVideos.clear();
						mTargets.clear();
						initData(Utility.readFile(mDefaultJsonFile));
					}
					if (mVideos.size() == 0) {
						Utility.LogD(LOG_TAG, "mVideos is empty");
					}
					if (mTargets.size() == 0) {
						Utility.LogD(LOG_TAG, "mTargets is empty");
					}
					// Data counts as ready only when both lists are non-empty. The callback runs
					// inside the background Runnable, not on the thread that called initData.
					if (mVideos.size() > 0 && mTargets.size() > 0) {
						mIsReady = true;
						if (mCallback != null) {
							mCallback.run();
						}
					}
				} catch (Throwable e) {
				}
				// Cleared on every outcome, including caught errors, so a later checkValid can
				// retry.
				mIsIniting = false;
			}
		});
	}
	public void checkValid() {
		if (mIsIniting)
			return;
		Utility.LogD(LOG_TAG, "checkValid");
		// 未就绪时5分钟后重试，已就绪时30分钟后刷新
		if (!mIsReady && System.currentTimeMillis() - mLastInitTime > 5 * 60 * 1000) {
			resetData();
		}
		else if (mIsReady && System.currentTimeMillis() - mLastInitTime > 30 * 60 * 1000) {
			resetData();
		}
	}
	/**
	 * Clearing mIsReady lets initData pass its first guard and start a fresh load.
	 */
	private void resetData() {
		if (mIsIniting)
			return;
		mVideos.clear();
		mTargets.clear();
		mIsIniting = false;
		mIsReady = false;
		
		initData();
	}
	/**
	 * Appends to the current lists. "videos" is read only after "list" has been read, and an
	 * exception partway keeps the entries added so far.
	 */
	private void initData(String content) {
		Utility.LogD(LOG_TAG, "initData jsonString");
		Object object = Utility.parseJSONObject(content);
		if (object == null || !(object instanceof JSONObject)) {
			Utility.LogD(LOG_TAG, "object is null or not JSONObject");
			return;
		}
		JSONObject jsonObj = (JSONObject)object;
		try {
			JSONArray array = jsonObj.getJSONArray("list");
			if (array != null) {
				for(int i = 0;i<array.length();i++) {
					SportsVideo v = new SportsVideo(array.getJSONObject(i));
					mVideos.add(v);
				}
				array = jsonObj.getJSONArray("videos");
				if (array != null) {
					for(int i = 0;i<array.length();i++) {
						TargetVideo item = new TargetVideo(array.getJSONObject(i));
						mTargets.add(item);
					}
				}
			}
		} catch (Exception e) {
			if (e != null)
				e.printStackTrace();
		}
	}
	public boolean isReady() {
		return mIsReady;
	}
	public int getCount() {
		return mVideos.size();
	}
	public SportsVideo getVideo(int index) {
		if (index >= 0 && index < mVideos.size())
			return mVideos.get(index);
		return null;
	}
	/**
	 * Returns -1 when the video is not in the loaded list.
	 */
	public int getVideoIndex(SportsVideo video) {
		return mVideos.indexOf(video);
	}
	public SportsVideo getVideo() {
		return getVideo(mVideos);	
	}
	/**
	 * A negative remainTime turns off the duration filter; for example, remainTime 300 drops
	 * videos longer than 300. A null target, or one with no ids, accepts every video.
	 */
	public SportsVideo getVideo(TargetVideo video, int remainTime) {
		ArrayList<SportsVideo> videos = new ArrayList<SportsVideo>();
		for(SportsVideo item : mVideos) {
			if (remainTime >= 0 && item.duration > remainTime)
				continue;
			if (video == null
					|| video.sportsVideoIds == null
					|| video.sportsVideoIds.size() == 0
					|| video.sportsVideoIds.contains(item.id))
				videos.add(item);
			
		}
		return getVideo(videos);
	}
	// 从播放次数最少的视频中随机选取一个
	private SportsVideo getVideo(ArrayList<SportsVideo> videos) {
		if (videos.size() == 0)
			return null;
		if (videos.size() == 1)
			return videos.get(0);
		// Example: playTimes 2, 0, 0 give min 0 and candidate indexes 1 and 2, and one of those is
		// chosen at random.
		int min = -1;
		for (SportsVideo item : videos) {
			if (min < 0) {
				min = item.playTimes;
			}
			else {
				if (min > item.playTimes) {
					min = item.playTimes;
				}
			}
		}
		ArrayList<Integer> list = new ArrayList<Integer>();
		for(int i = 0;i< videos.size();i++) {
			if (videos.get(i).playTimes == min) {
				list.add(i);
			}
		}
		if(list.size() == 0) {
			return videos.get(0);
		}
		else if(list.size() == 1) {
			return videos.get(list.get(0));
		}
		else {
			Random random=new Random();
			int index = random.nextInt(list.size());
			return videos.get(list.get(index));
		}
	}
	public String[] getVideoTitles() {
		String[] titles = new String[mVideos.size()];
		for(int i = 0;i< mVideos.size();i++) {
			titles[i] = mVideos.get(i).title;
		}
		return titles;
	}
	public String[] getVideoDesc() {
		String[] descs = new String[mVideos.size()];
		for(int i = 0;i< mVideos.size();i++) {
			descs[i] = mVideos.get(i).desc;
		}
		return descs;
	}
	/**
	 * Returns the first target with a matching id, or null if there is none.
	 */
	public TargetVideo getTargetVideo(int id) {
		for(TargetVideo item : mTargets) {
			if (item.id == id)
				return item;
		}
		return null;
	}
}
