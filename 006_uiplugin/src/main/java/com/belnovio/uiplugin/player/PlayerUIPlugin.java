/*
 * Adds an optional sports-video overlay to a video player, driven by the player's lifecycle, key
 * and data callbacks. init downloads and unzips a resource bundle in the background, builds the UI
 * resources and the video list, and the list's ready callback sets mIsReady. Player status,
 * position and data-request callbacks then decide whether to prompt or open a MicroSportsView. All
 * lazily created sports views share one instance, and the per-playback flags reset when the player
 * reports Closed. Most display work checks mIsReady, mContext and mUIResources first, because the
 * background load may still be running.
 */
package com.belnovio.uiplugin.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.player.PlayerStatus;
import com.belnovio.android.plugin.BaseUIPlugin;
import com.belnovio.android.plugin.IPlayerUIPlugin;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.resource.IResourceInfo;
import com.belnovio.android.resource.LibUrlResInfo;
import com.belnovio.android.resource.ResourceBase;
import com.belnovio.android.resource.ZipResource;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.belnovio.uiplugin.UIPluginDelegate;
import com.belnovio.uiplugin.UIPluginLog;
import com.belnovio.uiplugin.UIResourceManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PlayerUIPlugin extends BaseUIPlugin implements IPlayerUIPlugin {
	/**
	 * Set in init and cleared in destory, so it is null before init and after teardown.
	 */
	public static PlayerUIPlugin mInstance;
	//Default Url 默认下载地址
	private final String kDefaultResUrl = "http://cdn.plugins.example/plugin/201504240/a8d54c921feae648645a6488ce3a95c3/player_res.zip";
	private final String LOG_TAG = "PlayerUIPlugin";
	
	/**
	 * Becomes true only in mVideoDataCallback, once the unzipped video list reports itself ready.
	 */
	private boolean mIsReady = false; // 资源等数据是否加载好
	private File mTargetFolder = null;
	private UIResourceManager mUIResources = null;
	private MicroSportsView mSportsView = null;
	private SportsVideoData mVideoData = null;
	private boolean mIsPlaying = false;
	/**
	 * Player position and duration as last reported; onPlayerPositionChanged compares position
	 * against a target position times 1000 and divides the remainder by 1000.
	 */
	private int mPosition = 0;
	private int mDuration = 0;
	/**
	 * Wall-clock millis of the first Ready after a Closed; zero means no playback is running.
	 */
	private long mPlayerReadyTime = 0;
	/**
	 * Limits sports to one automatic prompt per playback: set when a view is shown, cleared on
	 * activity create or destroy and in destory.
	 */
	private boolean mHasShowSports = false;
	private Handler mMainHandler = null;
	private TargetVideo mTargetVideo = null;
	private Map<String, Object> mVideoInfo = null;
	private TextView mEndTipTextView = null;
	/**
	 * Makes checkSupportVideo run its check once per playback; cleared on Closed.
	 */
	private boolean mHasCheckSupportVideo = false;
	@Override
	public void init() {
		Utility.LogD(LOG_TAG, "init");
		mInstance = this;
		// Download, unzip and list parsing run off the calling thread, so super.init() below
		// returns before any resources exist. Each failure stage logs a distinct InitFailed
		// message and leaves mIsReady false.
		Utility.runInBackgroundAsync(new Runnable() {
			
			@Override
			public void run() {
				IResourceInfo resInfo = new LibUrlResInfo(kDefaultResUrl);
				ResourceBase res = PluginFactory.single().getResManager().addResource(resInfo);
				if (res != null && res.load()) {
					boolean result = ((ZipResource) res).unZip();
					if (result) {
						mTargetFolder = ((ZipResource) res).getTargetFolder();
						mUIResources = UIResourceManager.createManager(mTargetFolder);
						if (mUIResources != null) {
							// The callback passed here runs when the list is ready, flipping
							// mIsReady and retrying the support check.
							mVideoData = new SportsVideoData(mUIResources.getFilePath("videolist.json") , mVideoDataCallback);
							mVideoData.initData();
						} else {
							//日志
							if (UIPluginDelegate.getInstance() != null) {
								UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 0, null, SportsErrorCode.InitFailed.ordinal(), "mUIResources is null (init PlayerUIPlugin)");
							}
						}
					} else {
						//日志
						if (UIPluginDelegate.getInstance() != null) {
							UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 0, null, SportsErrorCode.InitFailed.ordinal(), "unzip failed (init PlayerUIPlugin)");
						}
					}
				} else {
					//日志
					if (UIPluginDelegate.getInstance() != null) {
						UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 0, null, SportsErrorCode.InitFailed.ordinal(), "load resources failed (init PlayerUIPlugin)");
					}
				}
			}
		});
		super.init();
	}
	
	public UIResourceManager getResources() {
		return mUIResources;
	}
	
	/**
	 * Clears plugin-wide state and the resource manager, but not the sports view or handler; those
	 * are released in onActivityDestory.
	 */
	public void destory() {
		Utility.LogD(LOG_TAG, "destory");
		mInstance = null;
		mIsReady = false;
		mTargetFolder = null;
		if (mUIResources != null) {
			mUIResources.destory();
			mUIResources = null;
		}
		mIsPlaying = false;
		mHasShowSports = false;
		super.destory();
	}
	
	public void onActivityCreate(Context context) {
		// Handler bound to the main looper so position callbacks from any thread can create views
		// safely; removed with all pending posts when the activity is destroyed.
		mMainHandler = new Handler(Looper.getMainLooper());
		mHasShowSports = false;
		super.onActivityCreate(context);
	}

	public void onActivityDestory() {
		if (mSportsView != null) {
			mSportsView.destory();
			mSportsView = null;
		}
		SportsLog.getInstance().finish();
		
		if (mMainHandler != null) {
			mMainHandler.removeCallbacksAndMessages(null);
			mMainHandler = null;
		}
		mIsPlaying = false;
		mEndTipTextView = null;
		mHasShowSports = false;
		super.onActivityDestory();
	}
	
	/**
	 * While a sports view exists it receives every key event, and its return value is final; super
	 * sees keys only when no view exists.
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		if (mSportsView != null) {
			return mSportsView.handleKeyEvent(event);
		}
		return super.handleKeyEvent(event);
	}
	
	public boolean onBackPressed() {
		if (mSportsView != null && mSportsView.onBackPressed()) {
			return true;
		}
		
		return super.onBackPressed();
	}
	
	public boolean onMenuPressed() {
		return super.onMenuPressed();
	}
	
	public boolean canFocused() {
		return (mSportsView != null && mSportsView.canFocused()) || super.canFocused();
	}
	
	public void focused() {
		if (mSportsView != null) {
			mSportsView.focused();
		}
		super.focused();
	}
	
	public void lostFocused() {
		if (mSportsView != null) {
			mSportsView.lostFocused();
		}
		super.lostFocused();
	}
	
	public boolean canActivityFinish() {
		return super.canActivityFinish();
	}
	
	/**
	 * Intercepts activity finish. During active sports playback it asks the host, through an
	 * observer notification, to show a confirm dialog and returns true to block the finish. OK
	 * finishes sports, while cancel and back share one listener that only logs. In view state 3 it
	 * ends sports directly.
	 */
	public boolean willActivityFinish() {
		if (mSportsView != null && mSportsView.isPlaying()
				&& mUIResources != null && mContext != null && mContext instanceof Activity) {
			// Logging here does not depend on the dialog being shown.
			SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.QuitPlayerDialog);
			
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("title", mUIResources.getString("dialog_finish_title"));
			data.put("btn1", mUIResources.getString("ok"));
			data.put("btn2", mUIResources.getString("cancel"));
			data.put("btn1listener", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.QuitPlayerDialog_OK);
					if (mSportsView != null) {
						mSportsView.finishSports();
					}
				}
			});
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.QuitPlayerDialog_Cancel);
				}
			};
			data.put("btn2listener", listener);
			// Back is routed to the cancel listener, so dismissing the dialog counts as cancel.
			data.put("backlistener", listener);
			ObserverManager.getInstance().notify("notify_pup_showdialog", null, data);
			return true;
		} else if (mSportsView != null && mSportsView.getViewState() == 3) {
			SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.FinishSports_BackPressed);
			mSportsView.finishSports();
			return true;
		}
		return super.willActivityFinish();
	}
	
	public boolean isWorking() {
		if (mSportsView != null && mSportsView.isWorking()) {
			return true;
		}
		return super.isWorking();
	}
	
	/**
	 * Type 20001 builds a menu, 20002 performs a menu action, and 20003 reports whether a reminder
	 * is due. Other types go to super.
	 */
	public Object getData(int dataType, Object params) {
		Utility.LogD(LOG_TAG, "getData type=" + dataType);
		Object object = null;
		if (dataType == 20001) {
			// The menu is offered only on TV, after loading, and with auto sports enabled in
			// config. Otherwise the result is null.
			if (mUIResources != null && mIsReady && Utility.isTV()) {
				if (BaseSetting.getConfigInt("config_sports_auto", 0) == 1) {
					Map<String, Object> map = new HashMap<String, Object>();
					object = map;
					map.put("title", mUIResources.getString("sports_title"));
					String[] names = null;
					Object[] values = null;
					String[] desc = null;
					int index = -1;
					// In view state 3 the list is a finish entry with value 3 followed by one
					// entry per video valued 100 plus its list index. index stays -1, so no item
					// is preselected.
					if (mSportsView != null && mSportsView.getViewState() == 3) {
						String[] titles = mVideoData.getVideoTitles();
						String[] descArray = mVideoData.getVideoDesc();
						names = new String[titles.length + 1];
						desc = new String[titles.length + 1];
						values = new Object[titles.length + 1];
						names[0] = mUIResources.getString("sports_finish");
						values[0] = 3;
						desc[0] = null;
						for (int i = 0; i < titles.length; i++) {
							names[(i + 1)] = titles[i];
							values[(i + 1)] = (i + 100);
							desc[(i + 1)] = descArray[i];
						}
					} else if (mSportsView != null && mSportsView.getViewState() > 0) {
						String[] titles = mVideoData.getVideoTitles();
						String[] descArray = mVideoData.getVideoDesc();
						names = new String[titles.length + 1];
						desc = new String[titles.length + 1];
						values = new Object[titles.length + 1];
						names[0] = mUIResources.getString("sports_finish");
						values[0] = 3;
						desc[0] = null;
						for (int i = 0; i < titles.length; i++) {
							names[(i + 1)] = titles[i];
							values[(i + 1)] = (i + 100);
							desc[(i + 1)] = descArray[i];
						}
						
						// The offset of 1 skips the leading finish entry. With three videos the
						// values are [3,100,101,102]. If the current video is at list index 1, the
						// index is 2, and a not-found result of -1 gives 0, which is mapped back
						// to -1.
						index = mVideoData.getVideoIndex(mSportsView.getSportsVideo()) + 1;
						if (index == 0) {
							index = -1;
						}
					} else if (mVideoData != null) {
						// With no active view the menu holds only videos, so position i carries
						// value 100+i and has no finish entry.
						names = mVideoData.getVideoTitles();
						desc = mVideoData.getVideoDesc();
						values = new Object[names.length];
						for (int i = 0; i < names.length; i++) {
							values[i] = (100 + i);
						}
					}
					map.put("names", names);
					map.put("values", values);
					map.put("desc", desc);
					map.put("index", index);
				}
				
			}
		} else if (dataType == 20002) {
			// The action code comes from params, and a non-Integer counts as 0, which matches no
			// branch.
			int aIndex = 0;
			if (params != null && params instanceof Integer) {
				aIndex = (Integer) params;
			}
			// Code 1 shows the default video from the list. 2 marks done only in view state 2. 3
			// finishes from any active state.
			if (aIndex == 1) {
				//显示状态
				if (mIsReady && mContext != null && mUIResources != null && mVideoData != null) {
					mHasShowSports = true;
					if (mSportsView == null) {
						mSportsView = new MicroSportsView(mContext, mUIResources);
					}
					mSportsView.setVideoInfo(mVideoInfo);
					mSportsView.willShowSports(mVideoData.getVideo(), true);
				}
			} else if (aIndex == 2 && mSportsView != null && mSportsView.getViewState() == 2) {
				SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.DoneSports_Manual);
				mSportsView.doneSports();
			}  else if (aIndex == 3 && mSportsView != null && mSportsView.getViewState() > 0) {
				SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.FinishSports_Manual);
				mSportsView.finishSports();
			} else if (aIndex >= 100 && aIndex < 200){
				aIndex = aIndex % 100;
				if (mIsReady && mContext != null && mUIResources != null && mVideoData != null) {
					SportsVideo video = mVideoData.getVideo(aIndex);
					if (video != null) {
						//关闭前一个
						if (mSportsView != null && mSportsView.getViewState() > 0) {
							SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.ToStartSportsAgain);
							SportsLog.getInstance().finish();
							mSportsView.reset();
						}
						mHasShowSports = true;
						if (mSportsView == null) {
							mSportsView = new MicroSportsView(mContext, mUIResources);
						}
						mSportsView.setVideoInfo(mVideoInfo);
						mSportsView.willShowSports(video, true);
					}
				}
			}
		} else if (dataType == 20003) {
			//如果是手动启动
			if (BaseSetting.getConfigInt("config_startsports_manual", 0) == 1) {
				return object;
			}
			int lastTime = BaseSetting.getConfigInt("config_alertsports_time", 0);
			// Config times are stored in epoch seconds. A stored time of 0 never triggers outside
			// DEBUG, so something else must seed this key first. Returning true also restarts the
			// 24-hour window.
			if (Utility.DEBUG || (lastTime > 0 && ((System.currentTimeMillis()/1000) - lastTime) > (24 * 60 * 60))) {
				BaseSetting.setConfig("config_alertsports_time", String.valueOf(System.currentTimeMillis() / 1000));
				return true;
			}
		} else {
			object = super.getData(dataType, params);
		}
		return object;
	}
	
	public void onPlayerStatusChanged(PlayerStatus status, Object params) {
		Utility.LogD(LOG_TAG, "onPlayerStatusChanged " + status.name());
		//移除提示
        if (this.mEndTipTextView != null && status != PlayerStatus.Closed) {
        	if (status != PlayerStatus.Playing && status != PlayerStatus.Paused) {
        		try {
					ViewGroup topView = (ViewGroup)this.mEndTipTextView.getParent();
					if (topView != null) {
						topView.removeView(this.mEndTipTextView);
					}
					mEndTipTextView = null;
					
				} catch (Throwable e) {
					if(e != null)
						e.printStackTrace();
				}
        	}
        }
		switch (status) {
			case Closed:
				// Leaves the session log open while a sports view is still working, so closing the
				// video does not cut off its logging.
				if (mSportsView == null || !mSportsView.isWorking()) {
					SportsLog.getInstance().finish();
				}
				mIsPlaying = false;
				mDuration = 0;
				mPosition = 0;
				mTargetVideo = null;
				mPlayerReadyTime = 0;
				mHasCheckSupportVideo = false;
				break;
			case Ready: 
				mPlayerReadyTime = System.currentTimeMillis();
				// Only the first Ready after a Closed counts as a new start. Repeated Ready events
				// keep the timers but still refresh mVideoInfo.
				boolean startPlay = (!mIsPlaying);
				mIsPlaying = true;
				mDuration = 0;
				mPosition = 0;
				if (mVideoData != null && startPlay == true) {
					mVideoData.checkValid();
				}
				if (params != null && params instanceof Map) {
					mVideoInfo = (Map<String, Object>)params;
				}
				//对判断进行处理
				if (startPlay == true) {
					// When the list is still loading, mVideoDataCallback runs the same check
					// later. mHasCheckSupportVideo makes sure only one of the two paths does the
					// work.
					if (mIsReady && mVideoData != null && mVideoData.isReady()) {
						checkSupportVideo();
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Returns true to claim the end-of-play event while sports is playing. It then shows a centred
	 * tip in the first child of the activity content frame, replacing any earlier tip. It runs on
	 * the UI thread because it changes views.
	 */
	public boolean onPlayerEnd() {
		if (mSportsView != null && mSportsView.isPlaying() && mContext != null) {
			Utility.runInUIThread(new Runnable() {

				@Override
				public void run() {
					if (mContext != null && mUIResources != null) {
						try {
							Utility.LogD(LOG_TAG, "onPlayerEnd show toast_playerend_msg");
							String text = mUIResources.getString("toast_playerend_msg");
							if (mEndTipTextView != null) {
								ViewGroup topView = (ViewGroup)mEndTipTextView.getParent();
								if (topView != null) {
									topView.removeView(mEndTipTextView);
								}
								mEndTipTextView = null;
							}
							FrameLayout rltTopLayout = (FrameLayout)((Activity) mContext).findViewById(android.R.id.content);
							FrameLayout controllerView = (FrameLayout) rltTopLayout.getChildAt(0);
							mEndTipTextView = new TextView(mContext);
							mEndTipTextView.setText(text);
							mEndTipTextView.setTextColor(Color.WHITE);
							// getSize(30) is used as a pixel size, hence COMPLEX_UNIT_PX.
							mEndTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mUIResources.getSize(30));
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							params.gravity = Gravity.CENTER;
							controllerView.addView(mEndTipTextView, params);
						} catch (Throwable e) {
							if(e != null)
								e.printStackTrace();
						}
					}
				}
				
			});
			return true;
		}
		return false;
	}
	
	public void onPlayerPositionChanged(int position, int duration, Object params) {
		mPosition = position;
		mDuration = duration;
		// The auto-prompt fires only during a counted playback that has a target with a positive
		// position, once playback reaches that position scaled by 1000. It also requires no sports
		// shown yet and a known duration.
		if (mIsReady && mContext != null && mVideoData != null && mVideoData.isReady() && mUIResources != null && mMainHandler != null && mIsPlaying == true &&
			mPlayerReadyTime > 0 && mTargetVideo != null && mTargetVideo.position > 0 &&
			mPosition >= (mTargetVideo.position * 1000) &&
			mHasShowSports == false && mDuration > 0) {
			// Remaining playback in whole units, so a duration of 600000 at position 420000 gives
			// 180, which the video list uses to pick a fitting video.
			final int remainTime = (mDuration - mPosition) / 1000;
			final SportsVideo video = mVideoData.getVideo(mTargetVideo, remainTime);
			if (video == null) {
				Utility.LogD(LOG_TAG, "onPlayerPositionChanged SportsVideo is null remainTime=" + remainTime);
			} else {
				Utility.LogD(LOG_TAG, "onPlayerPositionChanged SportsVideo is not null remainTime=" + remainTime);
			}
			// Waits for 120000 ms since Ready unless DEBUG. mHasShowSports is set before posting
			// so later position ticks cannot queue a second view.
			if (video != null && (Utility.DEBUG || (System.currentTimeMillis() - mPlayerReadyTime) > (120 * 1000))) {
				mHasShowSports = true;
				mMainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// Context or resources may have been torn down between posting and
						// running.
						if (mContext == null || mUIResources == null) {
							return;
						}
						
						if (mSportsView == null) {
							mSportsView = new MicroSportsView(mContext, mUIResources);
						}
						mSportsView.setVideoInfo(mVideoInfo);
						mSportsView.willShowSports(video, false);
					}
				});
			}
		}
	}
	
	/**
	 * Gates the automatic prompt. It requires a TV, an API level above Froyo, a loaded list and no
	 * sports shown or working yet. The last cancel must be at least a day old, and the video info
	 * needs an Integer "vid" mapped to a target with a positive position.
	 */
	private boolean isSupportSports(Object videoInfo) {
		if (Utility.isTV() == false) {
			return false;
		}
		if (videoInfo == null || videoInfo instanceof Map == false
				|| android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO
				|| mIsReady == false || mVideoData == null || mVideoData.isReady() == false
				|| mHasShowSports == true || (mSportsView != null && mSportsView.isWorking() == true)) {
			return false;
		}
		int lastCancelTime = BaseSetting.getConfigInt("config_cancelsports_time", 0);
		if (lastCancelTime > 0 && ((System.currentTimeMillis() / 1000) -lastCancelTime) < (24 * 60 * 60)) {
			return false;
		}
		// A map with non-String keys or an unexpected value type lands in the catch and yields
		// false.
		try {
			Map<String, Object> mapInfo = (Map<String, Object>)videoInfo;
			Object vid = mapInfo.get("vid");
			if (vid == null || vid instanceof Integer == false) {
				return false;
			}
			//查找是否存在
			int v = (Integer) vid;
			TargetVideo target = mVideoData.getTargetVideo(v);
			if (target == null) {
				Utility.LogD(LOG_TAG, "isSupportSports target is null v=" + v);
			} else {
				Utility.LogD(LOG_TAG, "isSupportSports target is not null v=" + v);
			}
			if (target != null && target.position > 0) {
				Utility.LogD(LOG_TAG, "isSupportSports return true");
				return true;
			}
		} catch (Throwable e) {
			if(e != null)
				e.printStackTrace();
		}
		return false;
	}
	
	public void sendLog() {
	}
	
	/**
	 * Resolves mTargetVideo for the current video, which onPlayerPositionChanged needs before it
	 * can prompt.
	 */
	private void checkSupportVideo() {
		Utility.LogD(LOG_TAG, "checkSupportVideo");
		if (mIsReady == false || mVideoData == null || mVideoData.isReady() == false || mIsPlaying == false || mVideoInfo == null || mHasCheckSupportVideo == true) {
			return;
		}
		Utility.LogD(LOG_TAG, "start checkSupportVideo");
		mHasCheckSupportVideo = true;
		boolean support = isSupportSports(mVideoInfo);
		Utility.LogD(LOG_TAG, "support=" + support);
		
		if (support == true && (mSportsView == null || mSportsView.isWorking() == false)) {
			int refuseCount = BaseSetting.getConfigInt("config_refusesports_times", 0);
			// After more than two refusals the prompt is suppressed for 48 hours from the last
			// recorded show time.
			if (refuseCount > 2) {
				int lastTimeShow = BaseSetting.getConfigInt("config_willshowsports_time", 0);
				if (((System.currentTimeMillis()/1000) - lastTimeShow) < (24 * 60 * 60 * 2)) {
					return;
				}
			}
			
			SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.VideoReady);
			Object vid = mVideoInfo.get("vid");
			if (vid != null && vid instanceof Integer) {
				mTargetVideo = mVideoData.getTargetVideo((Integer) vid);
				if (mTargetVideo == null) {
					Utility.LogD(LOG_TAG, "checkSupportVideo mTargetVideo is null vid=" + vid);
				} else {
					Utility.LogD(LOG_TAG, "checkSupportVideo mTargetVideo is not null vid=" + vid);
				}
			}
			
		} else {
			// An unsupported video clears the target. If the only reason is a working view, the
			// previous target is kept.
			if (support == false) {
				mTargetVideo = null;
			}
		}
	}
	
	/**
	 * Runs after SportsVideoData.initData finishes. An empty list leaves mIsReady false, so the
	 * plugin stays inert apart from the error log.
	 */
	private Runnable mVideoDataCallback = new Runnable() {

		public void run() {
			if (mVideoData.isReady()) {
				mIsReady = true;
				Utility.LogD(LOG_TAG, "mIsReady = true");
				checkSupportVideo();
			} else {
				Utility.LogD(LOG_TAG, "videolist is empty");
				//日志
				if (UIPluginDelegate.getInstance() != null) {
					UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 0, null, SportsErrorCode.InitFailed.ordinal(), "videolist is empty (init PlayerUIPlugin)");
				}
			}
		}
	};
}
