/*
 * Drives a side panel that coaches an exercise session next to the main player. The panel moves
 * through an optional slide-in tip, a loading spinner, a muted second player with live stats, and
 * a result card with a shareable QR code. mViewState carries the stage (-1 idle, 0 tip pending, 1
 * loading, 2 playing, 3 result), and the callbacks check it before acting. Control runs
 * willShowSports, showSportsView, createPlayer, onCreateSurfaceView, onPlayerPlay and
 * showPlayingView, whose WorkThread polls the position each second and posts UI updates.
 * doneSports then leads to showResultView, and finishSports or reset tears the session down.
 * Player events arrive both through the OnPlayerEventListener callbacks and through the observer
 * notify channel.
 */
package com.belnovio.uiplugin.player;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.net.util.RemoteCache;
import com.belnovio.android.player.Anchor3JNILib;
import com.belnovio.android.player.BasePlayer;
import com.belnovio.android.player.OnPlayerEventListener;
import com.belnovio.android.plugin.IUIPluginCallback;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.belnovio.uiplugin.UIPluginDelegate;
import com.belnovio.uiplugin.UIPluginLog;
import com.belnovio.uiplugin.UIResourceManager;
import com.belnovio.uiplugin.ViewCreater;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MicroSportsView implements OnPlayerEventListener, MRObserver
{
    private final String LOG_TAG = "MicroSportsView";    
    private Context mContext = null;
    private UIResourceManager mUIResources = null;
    private ViewCreater mViewCreater = null;
    /**
     * True from willShowSports until the panel is built or the pending start is cancelled; the
     * delayed auto start and onBackPressed act only while it is set.
     */
    private boolean mWillShowSports = false;
    /**
     * Slide-in tip shown for an automatic start; kept so showSportsView, onBackPressed and reset
     * can remove it.
     */
    private ImageView mWillShowTipView = null;
    /**
     * Guards willShowSports against re-entry; cleared only by onBackPressed, finishSports and
     * reset.
     */
    private boolean mShowing = false;
    /**
     * Muted exercise player owned by this view; non-null only between createPlayer and
     * closePlayer, and WorkThread stops once it becomes null.
     */
    private BasePlayer mPlayer = null;
    /**
     * Resolved media location, set once per session from videoUrl or the parse callback; while it
     * is non-null no second source is accepted.
     */
    private String mVideoPath = null;
    
    /**
     * Whether the panel owns D-pad input; handleKeyEvent ignores keys while it is false.
     */
    private boolean mFocused = false;
    /**
     * Session stage: -1 idle, 0 tip pending, 1 loading, 2 playing, 3 result.
     */
    private int mViewState = -1;
    private SportsVideo mVideo = null;
    /**
     * Playback position in whole seconds as corrected by WorkThread.fixPosition; written on the
     * worker thread and read by the UI updates and the result data.
     */
    private int mCurrentPos = 0;
    private WorkThread mThread = null;
    /**
     * Which of the two alternating playing layouts is on screen: true for PlayingDataLayout, false
     * for PlayingBarLayout.
     */
    private boolean mIsPlayingDataShowing = false;
    /**
     * Session stamp renewed by showSportsView and zeroed on finish or reset; ParseCallback
     * compares against it to drop results from an earlier session.
     */
    private long mKey = System.currentTimeMillis();
    /**
     * Host-supplied metadata for the current video, used for logging and the QR share payload;
     * replaced only while idle.
     */
    private Map<String, Object> mVideoInfo;

    /**
     * Only stores the context and resources; nothing is drawn until willShowSports.
     */
    public MicroSportsView(Context context, UIResourceManager resources)
    {
        mContext = context;
        mUIResources = resources;
        Utility.LogD(LOG_TAG, "create MicroSportsView");
    }
    
    /**
     * Releases everything for good; unlike reset it also drops the context and resources, so later
     * calls fall through their null checks.
     */
    public void destory()
    {
        // Stages above 0 mean the panel was actually opened, so only those are logged as a session
        // ended by destruction.
        if (mViewState > 0) {
            SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.FinishSports_Destory);
        }
        mContext = null;
        mUIResources = null;
        mVideo = null;
        mWillShowTipView = null;
        if (mViewCreater != null) {
            mViewCreater.destory();
            mViewCreater = null;
        }
        mVideoPath = null;
        if (mThread != null) {
            mThread.finish();
            mThread = null;
        }
        mVideoInfo = null;
        // closePlayer runs last and also unregisters this observer.
        closePlayer();
    }
    
    /**
     * Accepts new metadata only while idle (stage -1); during a session the call is logged as an
     * error and ignored, so the logs and share payload keep describing the running video.
     */
    public void setVideoInfo(Map<String, Object> videoInfo)
    {
        if (mViewState >= 0) {
            if (UIPluginDelegate.getInstance() != null) {
                UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                        0, mVideoInfo, 
                        SportsErrorCode.WrongViewState.ordinal(), "mViewState="+mViewState+" (setVideoInfo)");
            }
        }
        else {
            mVideoInfo = videoInfo;
        }
    }
    
    /**
     * Silently returns to idle: stops player and worker, removes tip and panel, and clears session
     * fields, but unlike finishSports it writes no log status, does not close the SportsLog
     * session and sends no refresh notification.
     */
    public void reset()
    {
        mVideoPath = null;
        closePlayer();
        if (mThread != null) {
            mThread.finish();
            mThread = null;
        }
        // A pending tip is taken down and its auto start cancelled.
        if (mWillShowTipView != null && mWillShowTipView.getParent() != null) {
            ((ViewGroup)mWillShowTipView.getParent()).removeView(mWillShowTipView);
        }
        mWillShowTipView = null;
        mWillShowSports = false;
        if (mViewCreater != null) {
            View sportsView = mViewCreater.getRootView();
            if (sportsView != null) {
                // The 60-second auto finish armed in showResultView must not fire after the panel
                // is gone.
                sportsView.removeCallbacks(mAutoFinishSports);
                
                ViewGroup parent = (ViewGroup)sportsView.getParent();
                if (parent != null) {
                    parent.removeView(sportsView);
                    // Undoes the right margin set in showSportsView, as finishSports does.
                    View playerView = parent.getChildAt(0);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)playerView.getLayoutParams();
                    params.rightMargin = 0;
                    playerView.setLayoutParams(params);
                }
            }
            
            // The creator is destroyed even if its root view was never attached.
            mViewCreater.destory();
            mViewCreater = null;
        }
        mShowing = false;
        mFocused = false;
        mViewState = -1;
        // Zeroing the stamp makes any pending ParseCallback from this session stale.
        mKey = 0;
        mVideo = null;
        mCurrentPos = 0;
    }
    
    /**
     * Starts a session for video unless one is already showing. With fromUser false a tip slides
     * in and the panel opens by itself after 5000 ms unless back or reset cancels it first; with
     * fromUser true the panel opens at once.
     */
    public void willShowSports(SportsVideo video, boolean fromUser)
    {
        if (mShowing) {
            return;
        }
        
        if (mUIResources == null || mContext == null) {
            return;
        }
        
        mVideo = video;
        if (mVideo == null) {
            if (UIPluginDelegate.getInstance() != null) {
                UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                        0, mVideoInfo, 
                        SportsErrorCode.InvalidData.ordinal(), "SportsVideo is null (willShowSports)");
            }
            return;
        }
        
        // Counted for every accepted start, including ones later cancelled with back.
        mVideo.playTimes ++;
        mViewState = 0;
        mShowing = true;
        mWillShowSports = true;
        Utility.LogD(LOG_TAG, "willShowSports");
        if (!fromUser) {
            SportsLog.getInstance().setStatus(mVideoInfo, mVideo, SportsLogStatus.WillShowSports);
            // The tip and later the panel are both added to the activity content frame, so
            // mContext must be an Activity.
            FrameLayout parent = (FrameLayout)((Activity)mContext).findViewById(android.R.id.content);
            mWillShowTipView = new ImageView(mContext);
            mUIResources.setImage(mWillShowTipView, "demo_tip.png");
            // The tip is 456 by 90 scaled units, pinned to the right edge 60 units down.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mUIResources.getSize(456), mUIResources.getSize(90));
            params.gravity = Gravity.RIGHT;
            params.topMargin = mUIResources.getSize(60);
            parent.addView(mWillShowTipView, params);
            // Slides in horizontally from one full width to the right over 200 ms.
            TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            anim.setDuration(200);
            mWillShowTipView.startAnimation(anim);
            parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable fires, because it is never removed; back, reset
                    // and an earlier manual start all clear the flag.
                    if (mWillShowSports) {
                        SportsLog.getInstance().setStatus(mVideoInfo, mVideo, SportsLogStatus.StartSports_Auto);
                        showSportsView();
                    }
                }               
            }, 5000);
        }
        else {
            SportsLog.getInstance().setStatus(mVideoInfo, mVideo, SportsLogStatus.StartSports_Manual);
            showSportsView();
        }
    }
    
    /**
     * True only when the panel exists and is playing or showing the result, the two stages with a
     * clickable button.
     */
    public boolean canFocused()
    {
        if (mViewCreater != null && (mViewState == 2 || mViewState == 3 )) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * The buttons are built non-focusable, so focus is shown by setting the selected flag on both
     * of them.
     */
    public void focused()
    {
        if (mViewCreater != null) {
            mFocused = true;
            Button button = (Button)mViewCreater.findViewByName("DoneButton");
            if (button != null) {
                button.setSelected(true);
            }
            
            button = (Button)mViewCreater.findViewByName("FinishButton");
            if (button != null) {
                button.setSelected(true);
            }
        }
    }
    
    /**
     * Mirror of focused; also called from handleKeyEvent when the user presses left to leave the
     * panel.
     */
    public void lostFocused()
    {
        if (mViewCreater != null) {
            mFocused = false;
            Button button = (Button)mViewCreater.findViewByName("DoneButton");
            if (button != null) {
                button.setSelected(false);
            }
            
            button = (Button)mViewCreater.findViewByName("FinishButton");
            if (button != null) {
                button.setSelected(false);
            }
        }
    }
    
    public boolean isPlaying()
    {
        return (mViewCreater != null && mViewState == 2);
    }
    
    /**
     * True from willShowSports (stage 0) until back, finish or reset returns the stage to -1.
     */
    public boolean isWorking()
    {
        return (mViewState >= 0);
    }
    
    public int getViewState()
    {
        return mViewState;
    }
    
    public SportsVideo getSportsVideo()
    {
        return mVideo;
    }
    
    /**
     * While focused, consumes every D-pad and Enter key, both down and up, so they don't reach the
     * player underneath. Only key-up acts: Center or Enter clicks Done while playing or Finish on
     * the result, Left releases focus, and Up, Down and Right are swallowed without effect.
     * Returns false when unfocused or torn down.
     */
    public boolean handleKeyEvent(KeyEvent event)
    {
        boolean handle = false;
        if (mFocused && mViewCreater != null && mContext != null) {
            int key=event.getKeyCode();
            int action = event.getAction();
            if (key == KeyEvent.KEYCODE_DPAD_DOWN || 
                    key == KeyEvent.KEYCODE_DPAD_UP ||
                    key == KeyEvent.KEYCODE_DPAD_LEFT ||
                    key == KeyEvent.KEYCODE_DPAD_RIGHT ||
                    key == KeyEvent.KEYCODE_DPAD_CENTER ||
                    key == KeyEvent.KEYCODE_ENTER) {
                handle = true;
                if (key == KeyEvent.KEYCODE_DPAD_CENTER || 
                        key == KeyEvent.KEYCODE_ENTER) {
                    if (action == KeyEvent.ACTION_UP) {
                        if (mViewState == 2) {
                            Button button = (Button)mViewCreater.findViewByName("DoneButton");
                            if (button != null) {
                                button.performClick();
                            }
                        }
                        else if (mViewState == 3) {
                            Button button = (Button)mViewCreater.findViewByName("FinishButton");
                            if (button != null) {
                                button.performClick();
                            }
                        }
                    }
                }
                else if(key == KeyEvent.KEYCODE_DPAD_LEFT &&
                        action == KeyEvent.ACTION_UP) {
                    lostFocused();
                }
            }
        }
        return handle;
    }
    
    /**
     * Back is taken only to cancel a pending automatic start and then returns true; otherwise it
     * returns false and leaves the key to the host.
     */
    public boolean onBackPressed() {
        boolean handle = true;
        if (mWillShowSports && mContext != null) {
            SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.CancelWillShowSports);
            // A cancelled start ends the log session here, since finishSports will not run for it.
            SportsLog.getInstance().finish();
            
            if (mWillShowTipView != null) {
                // Reverse of the slide-in: moves the tip out to the right over 200 ms, and the
                // listener removes it once it is off screen.
                TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                anim.setDuration(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
    
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Re-checked because reset may already have removed and cleared the tip
                        // during the animation.
                        if (mWillShowTipView != null) {
                            mWillShowTipView.clearAnimation();
                            ViewGroup parent = (ViewGroup)mWillShowTipView.getParent();
                            if (parent != null) {
                                parent.removeView(mWillShowTipView);
                            }
                            mWillShowTipView = null;
                        }                   
                    }
    
                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }
    
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }
                    
                });
                mWillShowTipView.startAnimation(anim);
            }
            mWillShowSports = false;
            mShowing = false;
            mViewState = -1;
            // Cancel time stored in whole seconds since the epoch.
            BaseSetting.setConfig("config_cancelsports_time", String.valueOf(System.currentTimeMillis()/1000));
        }
        else {
            handle = false;
        }   
        return handle;
    }
    
    /**
     * Builds the panel from playersports_layout.xml and docks it on the right. Returns early
     * unless a start is pending and no panel exists, so the delayed auto start and a manual start
     * cannot build two panels. Picking the video source is deferred to a runnable posted 100 ms
     * later.
     */
    private void showSportsView()
    {
        if (mUIResources == null || mContext == null || mVideo == null) {
            return;
        }
        
        if (!mWillShowSports) {
            return;
        }  
        
        if (mViewCreater != null) {
            return;
        }
        
        Utility.LogD(LOG_TAG, "showSportsView");
        // Stage 1 and a fresh stamp are set before the source is resolved, so ParseCallback can
        // recognise this session.
        mViewState = 1;
        mKey = System.currentTimeMillis();
        // Clearing the flag disarms the tip's delayed runnable and stops back from cancelling.
        mWillShowSports = false;
        FrameLayout parent = (FrameLayout)((Activity)mContext).findViewById(android.R.id.content);
        if (mWillShowTipView != null) {
            parent.removeView(mWillShowTipView);
            mWillShowTipView = null;
        }
        mViewCreater = new ViewCreater(mContext, mUIResources.getFilePath("playersports_layout.xml"), mUIResources);
        View sportsView = mViewCreater.getRootView();
        if (sportsView == null) {
            if (UIPluginDelegate.getInstance() != null) {
                UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                        mVideo.id, mVideoInfo, 
                        SportsErrorCode.InvalidView.ordinal(), "sportsView is null (showSportsView)");
            }
            return;
        }        
        BaseSetting.setConfig("config_sports_auto", "1");
        // Teal and grey drawables combined into one selector that both buttons share.
        ColorDrawable focusBackground = new ColorDrawable(Color.parseColor("#67cccb"));
        ColorDrawable unFocusBackground = new ColorDrawable(Color.parseColor("#7f7e7e"));    
        StateListDrawable selector = UIResourceManager.newSelector(mContext, unFocusBackground, focusBackground, focusBackground, unFocusBackground);
        Button button = (Button)mViewCreater.findViewByName("DoneButton");
        if (button != null) {
            // Not focusable, so the D-pad never lands on them; handleKeyEvent clicks them instead.
            button.setFocusable(false);
            // setBackground exists from API 16 (Jelly Bean); older systems need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackgroundDrawable(selector);
            }
            else {
                button.setBackground(selector);
            }
            button.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View v) {
                    SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.DoneSports_Manual);
                    doneSports();
                }
            });
        }
        
        button = (Button)mViewCreater.findViewByName("FinishButton");
        if (button != null) {
            button.setFocusable(false);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackgroundDrawable(selector);
            }
            else {
                button.setBackground(selector);
            }
            button.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View v) {
                    SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.FinishSports_Manual);
                    finishSports();
                }
            });
        }
        
        TextView textView = (TextView)mViewCreater.findViewByName("TitleTextView");
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#67cccb"));
        }
        
        textView = (TextView)mViewCreater.findViewByName("PlayingItemTitleTextView");
        if (textView != null) {
            textView.setText(mVideo.title);
        }
        
        textView = (TextView)mViewCreater.findViewByName("PlayingGoalTextView");
        if (textView != null) {
            textView.setText(mVideo.goal);
        }
        // The panel is 384 scaled units wide and full height on the right edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mUIResources.getSize(384), FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        parent.addView(sportsView,params);
        
        // The player is taken to be the first child of the content frame; a matching right margin
        // keeps the panel from covering it, and finishSports and reset set it back to 0.
        View playerView = parent.getChildAt(0);
        params = (FrameLayout.LayoutParams)playerView.getLayoutParams();
        params.rightMargin = mUIResources.getSize(384);
        playerView.setLayoutParams(params);
        
        // Posted 100 ms later so the panel is attached before the spinner starts and the aspect
        // refresh is requested.
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                showStartView();
                ObserverManager.getInstance().notify("notify_pup_setvideoaspect", null, null);
                // A null mVideoPath means no source has been picked yet; videoUrl is used
                // directly, otherwise pageUrl is sent to the host for parsing and the answer
                // arrives in ParseCallback.
                if (mVideo != null && 
                        mVideoPath == null) {
                    if (!Utility.stringIsEmpty(
                            mVideo.videoUrl)) {
                        mVideoPath = mVideo.videoUrl;
                        Utility.LogD(LOG_TAG, "video has videoUrl");
                        Utility.runInUIThread(new Runnable() {

                            @Override
                            public void run() {
                                // A back, finish or reset in between moves the stage off 1, so
                                // creation is skipped and logged instead.
                                if (mViewState == 1) {
                                    createPlayer();
                                }
                                else {
                                    if (UIPluginDelegate.getInstance() != null) {
                                        UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                                                mVideo == null ? 0 : mVideo.id, mVideoInfo, 
                                                SportsErrorCode.WrongViewState.ordinal(), "mViewState="+mViewState+" (createPlayer)");
                                    }
                                }                              
                            }
                        });                        
                    }
                    else if (!Utility.stringIsEmpty(mVideo.pageUrl)){
                        Utility.LogD(LOG_TAG, "video has pageUrl");
                        ObserverManager.getInstance().notify("notify_pup_parseurl", new ParseCallback(), mVideo.pageUrl);
                    } 
                }
            }
        }, 100);       
    }
    
    /**
     * Receives the parsed media location for a pageUrl. It snapshots mKey when built, and a result
     * is used only if the stamp is unchanged and the stage is still 1; a callback arriving after
     * finishSports sees mKey 0 and is dropped.
     */
    private class ParseCallback implements IUIPluginCallback {

        private long mCallbackKey = 0;
        
        public ParseCallback() {
            mCallbackKey = mKey;
        }
        
        @Override
        public void onCallback(Object obj) {
            if (mCallbackKey == mKey && mViewState == 1) {
                Utility.LogD(LOG_TAG, "parse callback");
                if (obj == null) {
                    if (UIPluginDelegate.getInstance() != null) {
                        UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                                mVideo == null ? 0 : mVideo.id, mVideoInfo, 
                                SportsErrorCode.ParseFailed.ordinal(), "onCallback");
                    }
                }
                // Only a String answer is used, and only if no path was set meanwhile, so one
                // source is taken per session.
                if (obj != null && obj instanceof String && 
                        mVideoPath == null) {
                    mVideoPath = (String)obj;
                    Utility.runInUIThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mViewState == 1) {
                                createPlayer();
                            }
                            else {
                                if (UIPluginDelegate.getInstance() != null) {
                                    UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                                            mVideo == null ? 0 : mVideo.id, mVideoInfo, 
                                            SportsErrorCode.WrongViewState.ordinal(), "mViewState="+mViewState+" (createPlayer)");
                                }
                            }                            
                        }
                    });                   
                }
            }
        }        
    }
    
    /**
     * Loading stage: shows StartLayout and spins LoadingImageView until onPlayerPlay switches to
     * the playing view.
     */
    private void showStartView()
    {
        if (mViewCreater == null || mContext == null) {
            return;
        }
        mViewState = 1;
        // The loading, playing and result stages each notify the host to refresh player settings,
        // passing the same argument.
        ObserverManager.getInstance().notify("notify_player_refreshsetting", null, 1040);
        View startLayout = mViewCreater.findViewByName("StartLayout");
        View imageView = mViewCreater.findViewByName("LoadingImageView");
        if (startLayout == null || imageView == null) {
            if (UIPluginDelegate.getInstance() != null) {
                UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                        mVideo == null ? 0 : mVideo.id, mVideoInfo, 
                        SportsErrorCode.InvalidView.ordinal(), "startLayout is null (showStartView)");
            }
            return;
        }
        startLayout.setVisibility(View.VISIBLE);
        // Full turn around the image centre every 2000 ms at constant speed.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        LinearInterpolator lir = new LinearInterpolator();
        rotate.setInterpolator(lir);
        rotate.setRepeatCount(-1 );//设置为循环   
        imageView.startAnimation(rotate);
    }
    
    /**
     * Stops the spinner started in showStartView and hides the loading layout.
     */
    private void hideStartView()
    {
        if (mViewCreater == null || mContext == null) {
            return;
        }
        
        View startLayout = mViewCreater.findViewByName("StartLayout");
        View imageView = mViewCreater.findViewByName("LoadingImageView");
        if (startLayout == null || imageView == null) {
            if (UIPluginDelegate.getInstance() != null) {
                UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                        mVideo == null ? 0 : mVideo.id, mVideoInfo, 
                        SportsErrorCode.InvalidView.ordinal(), "startLayout is null (hideStartView)");
            }
            return;
        }
        imageView.clearAnimation();
        startLayout.setVisibility(View.GONE);
    }
    
    /**
     * Playing stage: logs the start, shows PlayingLayout with the data layout first, and starts a
     * fresh WorkThread that drives all per-second updates.
     */
    private void showPlayingView()
    {
        if (mViewCreater == null || mContext == null) {
            return;
        }
        
        SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.StartSportsPlaying);
        mViewState = 2;
        ObserverManager.getInstance().notify("notify_player_refreshsetting", null, 1040);
        // Reset first, so the flag stays false if the sub-layouts are missing and no worker
        // starts.
        mIsPlayingDataShowing = false;
        View playingLayout = mViewCreater.findViewByName("PlayingLayout");
        if (playingLayout == null) {
            if (UIPluginDelegate.getInstance() != null) {
                UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                        mVideo == null ? 0 : mVideo.id, mVideoInfo, 
                        SportsErrorCode.InvalidView.ordinal(), "playingLayout is null (showPlayingView)");
            }
            return;
        }
        
        playingLayout.setVisibility(View.VISIBLE);
        
        final View playingBarView = mViewCreater.findViewByName("PlayingBarLayout");
        final View playingDataView = mViewCreater.findViewByName("PlayingDataLayout");
        if (playingBarView == null || playingDataView == null) {
            return;
        }
        
        playingDataView.setVisibility(View.VISIBLE);
        playingBarView.setVisibility(View.GONE);
        mIsPlayingDataShowing = true;
        
        // Any earlier worker is stopped so only one thread posts updates.
        if (mThread != null) {
            mThread.finish();
            mThread = null;
        }
        mThread = new WorkThread();
        mThread.start();
    }
    
    private void hidePlayingView()
    {
        if (mViewCreater == null || mContext == null) {
            return;
        }
        
        View playingLayout = mViewCreater.findViewByName("PlayingLayout");
        if (playingLayout == null) {
            if (UIPluginDelegate.getInstance() != null) {
                UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                        mVideo == null ? 0 : mVideo.id, mVideoInfo, 
                        SportsErrorCode.InvalidView.ordinal(), "playingLayout is null (hidePlayingView)");
            }
            return;
        }
        
        playingLayout.setVisibility(View.GONE);
    }
    
    /**
     * Result stage: shows ResultLayout, fills it through updateResultData and arms a 60000 ms auto
     * finish on the panel root.
     */
    private void showResultView()
    {
        if (mViewCreater == null || mContext == null) {
            return;
        }
        mViewState = 3;
        ObserverManager.getInstance().notify("notify_player_refreshsetting", null, 1040);
        View resultLayout = mViewCreater.findViewByName("ResultLayout");
        if (resultLayout == null) {
            if (UIPluginDelegate.getInstance() != null) {
                UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                        mVideo == null ? 0 : mVideo.id, mVideoInfo, 
                        SportsErrorCode.InvalidView.ordinal(), "resultLayout is null (showResultView)");
            }
            return;
        }
        resultLayout.setVisibility(View.VISIBLE);
        
        updateResultData();
        
        View sportsView = getSportsView();
        if (sportsView != null) {
            sportsView.postDelayed(mAutoFinishSports, 60000);
        }
    }
    
    /**
     * Kept as a field so finishSports and reset can cancel this exact instance with
     * removeCallbacks; it finishes only if the result is still showing.
     */
    private Runnable mAutoFinishSports = new Runnable() {
        @Override
        public void run() {
            if (mViewState == 3) {
                finishSports();
            }
        }        
    };
    
    private void hideResultView()
    {
        if (mViewCreater == null || mContext == null) {
            return;
        }
        
        View resultLayout = mViewCreater.findViewByName("ResultLayout");
        if (resultLayout == null) {
            if (UIPluginDelegate.getInstance() != null) {
                UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                        mVideo == null ? 0 : mVideo.id, mVideoInfo, 
                        SportsErrorCode.InvalidView.ordinal(), "resultLayout is null (hideResultView)");
            }
            return;
        }
        
        resultLayout.setVisibility(View.GONE);
    }
    
    /**
     * Ends playback and shows the result; called by the Done button, by WorkThread once the
     * position passes the duration, and by the end-of-stream event. Closing the player first also
     * ends WorkThread's loop, which requires mPlayer to be non-null.
     */
    public void doneSports()
    {
        closePlayer();
        if (mThread != null) {
            mThread.finish();
            mThread = null;
        }
        hidePlayingView();
        showResultView();
    }
    
    /**
     * Closes the whole session: stops player and worker, removes the panel, restores the player
     * margin, returns to stage -1 and closes the log session.
     */
    public void finishSports()
    {
        if (mPlayer != null) {
            // Leaving with the player still open between 1 and 59 seconds in counts as a refusal;
            // finishing at 30 s raises config_refusesports_times by one, while after doneSports
            // mPlayer is already null and nothing is counted.
            if (mCurrentPos > 0 && mCurrentPos < 60) {
                BaseSetting.setConfig("config_refusesports_times", String.valueOf(BaseSetting.getConfigInt("config_refusesports_times", 0)+1));
            }
        }
        
        mVideoPath = null;
        closePlayer();
        if (mThread != null) {
            mThread.finish();
            mThread = null;
        }
        mWillShowTipView = null;  
        if (mViewCreater != null) {
            View sportsView = mViewCreater.getRootView();
            if (sportsView != null) {
                sportsView.removeCallbacks(mAutoFinishSports);
                
                ViewGroup parent = (ViewGroup)sportsView.getParent();
                if (parent != null) {
                    parent.removeView(sportsView);
                    
                    View playerView = parent.getChildAt(0);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)playerView.getLayoutParams();
                    params.rightMargin = 0;
                    playerView.setLayoutParams(params);
                    
                    // The aspect refresh waits 100 ms so the restored layout is applied first.
                    parent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ObserverManager.getInstance().notify("notify_pup_setvideoaspect", null, null);
                        }
                    }, 100);
                }
            }
            mViewCreater.destory();
            mViewCreater = null;
        }
        mShowing = false;
        mFocused = false;
        mViewState = -1;
        mKey = 0;
        mVideo = null;
        mCurrentPos = 0;
        // Sent after the stage is back to -1, so the host sees the idle state.
        ObserverManager.getInstance().notify("notify_player_refreshsetting", null, 1040);
        SportsLog.getInstance().finish();
    }
    
    /**
     * Creates the muted player for mVideoPath at the video's start offset; it does nothing without
     * a path, after destroy, or when a player already exists. The observer registration made here
     * is undone in closePlayer.
     */
    private void createPlayer()
    {
        if (mVideoPath == null || mContext == null) {
            return;
        }
        if (mPlayer != null) {
            return;
        }
        SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.CreatePlayer);
        Utility.LogD(LOG_TAG, "createPlayer");
        mCurrentPos = 0;
        // The offset is multiplied by 1000 for the player, so a start of 12 is passed as 12000.
        int startPos = mVideo == null? 0 : mVideo.getStartPos();
        // Registered before the player exists so its first play events reach notify.
        ObserverManager.getInstance().addObserver("notify_playevent", this);
        // The clip is opened with audio disabled.
        final String open_options = "{\"audio_enable\":\"disable\"}";
        mPlayer = BasePlayer.Create(mContext,mVideoPath,"",startPos*1000,false,true,this,false,1,false,BaseSetting.getTempPath(),false,open_options);
    }
    
    /**
     * Can be called with no player open; it still clears the path and removes this observer.
     */
    private void closePlayer()
    {
        Utility.LogD(LOG_TAG, "closePlayer");
        if (mPlayer != null) {
            mPlayer.Close();
        }
        mPlayer = null;
        mVideoPath = null;
        ObserverManager.getInstance().removeObserver(this);
    }
    
    public void play()
    {
        if (mPlayer != null && mContext != null) {
            Utility.LogD(LOG_TAG, "play");
            mPlayer.setPlayer(mPlayer);
            mPlayer.Play();
        }
    }
        
    @Override
    public void onPlayerPause() {

    }

    /**
     * Switches from loading to playing 500 ms after playback starts; the stage check keeps later
     * play events from restarting the playing view or the worker.
     */
    @Override
    public void onPlayerPlay(BasePlayer player, String videoFile) {
        Utility.LogD(LOG_TAG, "onPlayerPlay");
        Utility.postInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mViewState == 1) {
                    hideStartView();
                    showPlayingView();
                }
            }
        }, 500);
    }

    @Override
    public void onPlayerClose() {
        Utility.LogD(LOG_TAG, "onPlayerClose");
        if (mViewCreater != null) {
            // Drops the surface added in onCreateSurfaceView.
            LinearLayout videoView = (LinearLayout)mViewCreater.findViewByName("VideoView");
            if (videoView != null) {
                videoView.removeAllViews();
            }
        }
    }
    
    @Override
    public void onCreateSurfaceView(SurfaceView surfaceView) {
        Utility.LogD(LOG_TAG, "onCreateSurfaceView");
        if (surfaceView == null) {
            if (UIPluginDelegate.getInstance() != null) {
                UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                        mVideo == null ? 0 : mVideo.id, mVideoInfo, 
                        SportsErrorCode.PlayError.ordinal(), "surfaceView is null (onCreateSurfaceView)");
            }
            return;
        }
        // The surface fills VideoView, replacing any previous one, and playback starts only once
        // it is in place.
        if (mViewCreater != null && mContext != null) {
            LinearLayout videoView = (LinearLayout)mViewCreater.findViewByName("VideoView");
            if (videoView != null) {
                videoView.removeAllViews();
                videoView.addView(surfaceView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                Utility.LogD(LOG_TAG, "add surfaceView");
            }
        }
        play();
    }

    @Override
    public void onSetVideoAspect(BasePlayer player) {
        Utility.LogD(LOG_TAG, "onSetVideoAspect");
    }

    @Override
    public void onPlayerError(int errorReason) {
        Utility.LogD(LOG_TAG, "onPlayerError");
        if (UIPluginDelegate.getInstance() != null) {
            UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                    mVideo == null ? 0 : mVideo.id, mVideoInfo, 
                    SportsErrorCode.PlayError.ordinal(), "errorReason="+errorReason+" (onPlayerError)");
        }
    }
    
    /**
     * Cross-fades the title: a 500 ms fade out, then the text and colour are swapped and a 500 ms
     * fade in runs. fillAfter keeps the faded state between the two halves.
     */
    private void changeTitleView(final String text, final int textColor)
    {
        if (mViewCreater == null || mContext == null) {
            return;
        }
        
        TextView text_view = (TextView)mViewCreater.findViewByName("TitleTextView");
        if (text_view != null) {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    TextView text_view = (TextView)mViewCreater.findViewByName("TitleTextView");
                    if (text_view != null) {
                        text_view.setText(text);
                        text_view.setTextColor(textColor);
                        AlphaAnimation anima2 = new AlphaAnimation(0, 1);
                        anima2.setDuration(500);
                        anima2.setFillAfter(true);
                        text_view.startAnimation(anima2);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationStart(Animation arg0) {
                }            
            });
            text_view.startAnimation(animation);    
        }
    }
        
    /**
     * Sizes a bar as a fraction of its parent. Vertical bars with animate set on API 11 or later
     * grow over 600 ms from their current height; a parent of 300 px and scale 0.4 target 120 px.
     * Otherwise the height (vertical) or width (horizontal) is set at once. Nothing changes until
     * the parent has been laid out with a positive size.
     */
    private void updateBar(final float scale, final String barName, final int orientation, boolean animate)
    {
        if (mViewCreater == null || mContext == null) {
             return;
        }
        
        final View view = mViewCreater.findViewByName(barName);
        if (view == null) {
            return;
        }
        
        View parent = (View)view.getParent();
        if (parent == null) {
            return;
        }
        
        
        if (animate && 
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && 
                orientation == LinearLayout.VERTICAL) {
            int total  = parent.getHeight();
            if (total > 0) {
                int from = view.getHeight();
                int to = (int)(total * scale);
                // Only one height animation runs at a time; the previous one is ended first.
                if (mAnimator != null) {
                    ((ValueAnimator)mAnimator).end();
                    mAnimator = null;
                }                
                mAnimator = ValueAnimator.ofInt(from, to);
                ((ValueAnimator)mAnimator).setInterpolator(new DecelerateInterpolator());
                ((ValueAnimator)mAnimator).setDuration(600);
                ((ValueAnimator)mAnimator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Writes layout params only when the height actually changes, sparing
                        // needless layout passes.
                        int height = (Integer)animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        if (params.height != height) {
                            params.height = height;
                            view.setLayoutParams(params);
                        }
                    }
                });
                ((ValueAnimator)mAnimator).start();
            }
        }
        else {
            ViewGroup.LayoutParams params = view.getLayoutParams();   
            if (params != null) {
                if (orientation == LinearLayout.VERTICAL) {
                    int total = parent.getHeight();
                    if (total <= 0) {
                        return;
                    }
                    params.height = (int)(total*scale);
                }
                else {
                    int total = parent.getWidth();
                    if (total <= 0) {
                        return;
                    }
                    params.width = (int)(total*scale);
                }
                view.setLayoutParams(params); 
            }
        }
    }
    
    /**
     * Shows progress within the current section and its title: a section from 30 to 90 at position
     * 45 gives (45-30)/60 = 0.25 of the ProgressLayout width.
     */
    private void updateVideoView()
    {
        if (mViewCreater == null || mContext == null || mVideo == null) {
            return;
        }
        SportsVideoSection section = mVideo.getCurrentSection(mCurrentPos);
        if (section != null) {
            updateBar(((float)mCurrentPos-section.start)/(section.end-section.start), "ProgressLayout", LinearLayout.HORIZONTAL, false);
            TextView text_view = (TextView)mViewCreater.findViewByName("SubTitleTextView");
            if (text_view != null) {
                text_view.setText(section.title);
            }
        }
    }
    
    /**
     * Shows remaining time as duration minus position, animates the strength bar, and sets the
     * calorie bar to calories burnt so far over the video total.
     */
    private void updatePlayingBar()
    {
        if (mViewCreater == null || mContext == null || mVideo == null) {
            return;
        }
        TextView text_view = (TextView)mViewCreater.findViewByName("TimeRemainTextView");
        if (text_view != null) {
            text_view.setText(Utility.getTimeString(mVideo.duration - mCurrentPos));
        }
        updateBar(mVideo.getStrength(mCurrentPos), "StrengthProgressBar", LinearLayout.VERTICAL, true);
        updateBar(mVideo.getKcal(mCurrentPos)/mVideo.getTotalKcal(), "CostProgressBar", LinearLayout.VERTICAL, false);
    }
    
    /**
     * Numbers for the data layout: calories to two decimals, elapsed time and repetition count.
     */
    private void updatePlayingData()
    {
        if (mViewCreater == null || mContext == null || mVideo == null) {
            return;
        }
        
        TextView text_view = (TextView)mViewCreater.findViewByName("CostKcalTextView");
        if (text_view != null) {
            text_view.setText(String.format("%.2f", mVideo.getKcal(mCurrentPos)));
        }
        
        text_view = (TextView)mViewCreater.findViewByName("PlayingScoreTextView");
        text_view = (TextView)mViewCreater.findViewByName("PlayingTimeTextView");
        if (text_view != null) {
            // Time counts from the start offset, so a start of 12 and a position of 72 show 60
            // seconds.
            text_view.setText(Utility.getTimeString(mCurrentPos - mVideo.getStartPos()));
        }
        text_view = (TextView)mViewCreater.findViewByName("PlayingTimesTextView");
        if (text_view != null) {
            text_view.setText(String.format("%d", mVideo.getTimes(mCurrentPos)));
        }
    }
    
    /**
     * Posted by WorkThread every tick as one shared instance. A message for the current second
     * switches the title to it and sets mShowPointMsg, which the worker clears again after six
     * ticks.
     */
    private Runnable updateDataRunnable = new Runnable() {
        @Override
        public void run() {
            updatePlayingBar();
            updatePlayingData();
            updateVideoView();
            
            if (mVideo != null) {
                String msg = mVideo.getMsg(mCurrentPos);
                if (msg != null) {
                    mShowPointMsg = true;
                    changeTitleView(msg, Color.parseColor("#67cccb"));
                }
            }
        }
    };
    
    /**
     * Polls the player once per second while running: corrects the position, posts UI updates and,
     * in stage 2, times the layout swap and the title rotation. Its counters belong to the thread,
     * so a new worker starts every timer afresh.
     */
    private class WorkThread extends Thread {
        
        /**
         * Cleared by finish(); the loop sees it at its next pass, up to one second later.
         */
        private boolean mIsWorking = true;
        private int mPlayingTimes = 0;
        /**
         * Starts at 15, so the first title step comes after six ticks, when the counter passes 20.
         */
        private int mTitleTimes = 15;
        /**
         * Last figure shown in the format_playing title; it drifts by a random step each time.
         */
        private int mLastNum = 200;
        private int mShowPointTimes = 0;
        private int mLastPos = -1;
        private int mTimes = 0;
        
        public void finish() {
            mIsWorking = false;
        }
        
        // After the first readings, advance by the player's delta; a backwards jump counts as one second
        private int fixPosition(int pos) {
            // The first nine calls return the raw second. From the tenth, with mLastPos 40 and
            // mCurrentPos 40, a reading of 41 gives 41, and a backwards reading of 35 also gives
            // 41.
            mTimes ++;
            if (mLastPos < 0 || mTimes < 10) {
                mLastPos = pos;
                return pos;
            }
            else {
                int fixedPos;
                if (pos >= mLastPos) {
                    fixedPos = mCurrentPos + (pos - mLastPos);
                }
                else {
                    Utility.LogD(LOG_TAG, "fixPosition pos="+pos+" mLastPos="+mLastPos+" mCurrentPos="+mCurrentPos);
                    fixedPos = mCurrentPos + 1;
                }
                mLastPos = pos;
                return fixedPos;
            }
        }

        @Override
        public void run() {
            // The loop ends on finish(), on a closed player, when the panel or video is gone, or
            // once the position passes the duration.
            while(mIsWorking && mPlayer != null) {
                final View sportsView = getSportsView();
                if (sportsView == null) {
                    break;
                }
                else {
                    // Read once, since Done or finish on the UI thread may clear them meanwhile.
                    BasePlayer player = mPlayer;
                    SportsVideo video = mVideo;
                    if (player == null || video == null) {
                        break;
                    }
                    // GetPos is divided by 1000 to whole seconds before correction.
                    int pos = player.GetPos();
                    mCurrentPos = fixPosition(pos/1000);
                    Utility.LogD(LOG_TAG, "pos="+pos);
                    // Passing the duration ends the session from the UI thread and stops this
                    // worker, so doneSports is posted once per worker.
                    if (mCurrentPos > video.duration) {
                        sportsView.post(new Runnable() {
                            @Override
                            public void run() {
                                SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.DoneSports_Auto);
                                doneSports();
                            }
                        });
                        break;
                    }
                    // View changes from this thread go through runnables posted to the panel.
                    sportsView.post(updateDataRunnable);
                    
                    if (mViewState == 2) {                        
                        // Alternates the layouts: the first data phase lasts 10 ticks; after each
                        // swap the counter restarts at 1, so later data phases last 9 ticks and
                        // bar phases 23.
                        if ((mIsPlayingDataShowing && mPlayingTimes >= 9) || 
                                (!mIsPlayingDataShowing && mPlayingTimes >= 23)) {
                            sportsView.post(new Runnable() {
                                @Override
                                public void run() {
                                    changePlayingView();
                                }
                            });
                            mPlayingTimes = 0;
                        }
                        mPlayingTimes++;
                        // A section message stays for six ticks before the title returns, and then
                        // the title cycle restarts from 0.
                        if (mShowPointMsg) {
                            mShowPointTimes ++;
                            if (mShowPointTimes > 5) {
                                mShowPointTimes = 0;
                                mShowPointMsg = false;
                                sportsView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mVideo != null && !mShowPointMsg) {
                                            changeTitleView(mVideo.title, Color.WHITE);
                                        }
                                    }
                                });
                                mTitleTimes = 0;
                            }
                        }
                        // Title cycle: at 10 a drifting figure replaces the title, at 21 the title
                        // comes back and the count restarts, so each phase lasts about ten
                        // seconds; both steps are skipped while a section message is shown.
                        if (mTitleTimes > 20 && !mShowPointMsg) {
                            sportsView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mVideo != null && !mShowPointMsg) {
                                        changeTitleView(mVideo.title, Color.WHITE);
                                    }
                                }
                            });                            
                            mTitleTimes = 0;
                        }
                        else if (mTitleTimes == 10 && !mShowPointMsg) {
                            sportsView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mUIResources != null && !mShowPointMsg) {
                                        try{
                                            Random rnd = new Random();
                                            // Drifts by -5 to +5; dropping below 100 snaps it back
                                            // to 152.
                                            mLastNum += rnd.nextInt(11)-5;
                                            if (mLastNum < 100) {
                                                mLastNum = 152;
                                            }
                                            // format_playing is a host string filled with
                                            // mLastNum; a formatting failure is caught and only
                                            // printed.
                                            changeTitleView(String.format(mUIResources.getString("format_playing"), mLastNum), Color.WHITE);
                                        }
                                        catch(Exception ex) {
                                            if (ex != null) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                }                       
                            });
                        }
                        mTitleTimes++;
                    }
                    // One-second pace for all counters above.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }                    
            }
        }        
    }
    
    /**
     * Null once the panel is gone or after destroy; WorkThread stops on null.
     */
    private View getSportsView()
    {
        if (mViewCreater == null || mContext == null) {
            return null;
        }
        View sportsView = mViewCreater.getRootView();
        return sportsView;
    }
    
    /**
     * Set on the UI thread when a section message shows and cleared by WorkThread after six ticks;
     * both title changers check it so a message isn't overwritten.
     */
    private boolean mShowPointMsg = false;
    /**
     * Running height animator from updateBar; only one is kept at a time.
     */
    private Object mAnimator = null;
    /**
     * Handles notify_playevent while loading or playing. An event counts as this player's if its
     * obj equals the player's media handle, or, for a preloading event, if the native preload file
     * name matches the player's real file name or the native lookup is unavailable.
     */
    @Override
    public void notify(String key, Object sender, Object data) {
        if(key.equals("notify_playevent") && 
                (mViewState == 2 || mViewState == 1) &&
                data != null && 
                data instanceof android.os.Message) {
            Message m = (Message)data;
            boolean bBeforeloading = false;
            // 315: preloading handle event
            if (m.arg1 == 315)
            {
                Anchor3JNILib mMyLib = Anchor3JNILib.getInstance();
                if (mMyLib != null && mPlayer != null){
                    int PreHandle = m.arg2;
                    byte[] ret = null;
                    try {
                        ret = mMyLib.GetFilename(PreHandle);
                    } catch (Throwable ex) {
                        // A missing native method still lets the preload event through.
                        if (ex instanceof java.lang.UnsatisfiedLinkError)
                            bBeforeloading = true;
                    }
                    String filename = null;
                    if (ret != null)
                        filename = Utility.bytesToString(ret);
                    String playing_filename = mPlayer.getRealFilename();
                    if (filename != null && playing_filename != null && playing_filename.equals(filename))
                        bBeforeloading = true;
                }
            }
            if ((m.obj != null && mPlayer != null && (m.obj instanceof Integer) && (((Integer)m.obj).equals(mPlayer.getMediaHandle()))) || (bBeforeloading)) { 
                // 304: playback reached the end
                if(m.arg1 == 304)
                {
                    // doneSports touches views, so it is moved to the UI thread.
                    Utility.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            SportsLog.getInstance().setStatus(mVideoInfo, null, SportsLogStatus.DoneSports_Auto);
                            doneSports(); 
                        }
                    });
                }
                else if(m.arg1 == 315)
                {
                    int PreHandle = m.arg2;
                    // Hands the preload handle from the event to this player.
                    if (mPlayer != null)
                        mPlayer.SetPreloadingHandle(PreHandle);
                }
            }
        }
    }
    
    /**
     * Swaps PlayingDataLayout and PlayingBarLayout: the incoming one slides in from the right
     * while the outgoing one slides left and is hidden when its animation ends. The swap to the
     * bar takes 500 ms and back to the data 200 ms; the visibility checks skip a swap when the
     * views are not in the expected state.
     */
    private void changePlayingView()
    {
        if (mViewCreater == null || mContext == null) {
            return;
        }
        
        final View playingBarView = mViewCreater.findViewByName("PlayingBarLayout");
        final View playingDataView = mViewCreater.findViewByName("PlayingDataLayout");
        if (playingBarView == null || playingDataView == null) {
            return;
        }
        if (mIsPlayingDataShowing && playingDataView.getVisibility() == View.VISIBLE) {
            // Flipped at once so WorkThread's next count uses the new layout's period.
            mIsPlayingDataShowing = false;
            playingBarView.clearAnimation();
            playingDataView.clearAnimation();
            playingBarView.setVisibility(View.VISIBLE);
            Animation anim1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            anim1.setDuration(500);
            Animation anim2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            anim2.setDuration(500);
            anim2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (mViewCreater != null) {
                        View playingDataView = mViewCreater.findViewByName("PlayingDataLayout");
                        if (playingDataView != null) {
                            playingDataView.clearAnimation();
                            playingDataView.setVisibility(View.GONE);
                        }
                    }
                }
    
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
    
                @Override
                public void onAnimationStart(Animation arg0) {
                }
                
            });
            
            playingBarView.startAnimation(anim1);
            playingDataView.startAnimation(anim2);
        }
        else if (!mIsPlayingDataShowing && playingBarView.getVisibility() == View.VISIBLE){
            mIsPlayingDataShowing = true;
            playingBarView.clearAnimation();
            playingDataView.clearAnimation();
            playingDataView.setVisibility(View.VISIBLE);
            Animation anim1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            anim1.setDuration(200);
            Animation anim2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            anim2.setDuration(200);
            anim2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (mViewCreater != null) {
                        View playingBarView = mViewCreater.findViewByName("PlayingBarLayout");
                        if (playingBarView != null) {
                            playingBarView.clearAnimation();
                            playingBarView.setVisibility(View.GONE);
                        }
                    } 
                }
    
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
    
                @Override
                public void onAnimationStart(Animation arg0) {
                }
                
            });
            playingDataView.startAnimation(anim1);
            playingBarView.startAnimation(anim2);
        }
    }
    
    /**
     * Fills the result card with elapsed time, a random tip, calories and repetitions, then builds
     * the share QR code on a background thread.
     */
    private void updateResultData()
    {
        if (mViewCreater == null || mContext == null || mVideo == null) {
            return;
        }
        
        TextView textView = (TextView)mViewCreater.findViewByName("ResultTimeTextView");
        if (textView != null) {
            textView.setText(Utility.getTimeString(mCurrentPos - mVideo.getStartPos()));
        }
            
        textView = (TextView)mViewCreater.findViewByName("ResultTipTextView");
        if (textView != null && mUIResources != null) {
            String[] array = mUIResources.getStringArray("tips_result");
            if (array != null) {
                Random rnd = new Random();
                // Any entry of tips_result is picked with equal chance.
                int index = rnd.nextInt(array.length);
                 textView.setText(array[index]);
            }
        }
        textView = (TextView)mViewCreater.findViewByName("ResultScoreTextView");
        textView = (TextView)mViewCreater.findViewByName("ResultKcalTextView");
        if (textView != null) {
            textView.setText(String.format("%.2f", mVideo.getKcal(mCurrentPos)));
        }
        textView = (TextView)mViewCreater.findViewByName("ResultTimesTextView");
        if (textView != null) {
            textView.setText(String.format("%d", mVideo.getTimes(mCurrentPos)));
        }
        
        final ImageView qrImageView = (ImageView)mViewCreater.findViewByName("QRImageView");
        if (qrImageView != null) {
            Utility.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Re-checked on the background thread because finish or destroy may run first.
                    if (mUIResources == null || mViewCreater == null || 
                            mContext == null || mVideoInfo == null) {
                        return;
                    }
                    
                    JSONObject json = new JSONObject();
                    // Current milliseconds followed by the device UUID; its MD5 becomes the cache
                    // key.
                    String timekey = String.valueOf(System.currentTimeMillis())+BaseSetting.getMyUUID();
                    try {
                        int vid = Utility.parseInt(mVideoInfo.get("vid"));
                        String videoTitle = Utility.checkNullString((String)mVideoInfo.get("title"));
                        String title = Utility.checkNullString((String)mVideoInfo.get("videoTitle"));
                        int mid = Utility.parseInt(mVideoInfo.get("mid"));
                                               
                        json.put("videoId", String.valueOf(vid));
                        // The name prefers the videoTitle entry and falls back to title when that
                        // is empty.
                        json.put("videoName", Utility.stringIsEmpty(title) ? videoTitle : title);
                        json.put("collectionName", Utility.checkNullString((String)mVideoInfo.get("collectionTitle")));
                        json.put("episodeName", Utility.checkNullString((String)mVideoInfo.get("episodeTitle")));
                        json.put("time", Utility.getTimeString(mCurrentPos - mVideo.getStartPos()));
                        json.put("count", String.valueOf(mVideo.getTimes(mCurrentPos)));
                        json.put("calorie", String.format("%.2f", mVideo.getKcal(mCurrentPos)));
                        json.put("item", mVideo.title);
                        json.put("itemId", mVideo.id);
                        json.put("mediaUrlId", String.valueOf(mid));
                        json.put("pageUrl", mVideo.pageUrl);
                        json.put("uuid", BaseSetting.getMyUUID());
                        json.put("deviceId", BaseSetting.getDeviceID());
                        json.put("timekey", timekey);
                        json.put("versionCode", Utility.getVersionCode());
                        json.put("versionName", Utility.getVersionName());
                        if (UIPluginDelegate.getInstance() != null) {
                            json.put("pluginVersion", String.valueOf(UIPluginDelegate.getInstance().getVersion()));
                        }
                        // Reads the tip chosen above so the share page shows the same text.
                        TextView textView = (TextView)mViewCreater.findViewByName("ResultTipTextView");
                        if (textView != null) {
                            json.put("tip_result", textView.getText().toString());
                        }
                    }
                    catch(Exception ex) {   
                        // On failure the partly filled JSON is still stored and the QR still
                        // requested.
                        if (UIPluginDelegate.getInstance() != null) {
                            UIPluginLog.logError(UIPluginDelegate.getInstance().getVersion(), 
                                    mVideo == null ? 0 : mVideo.id, mVideoInfo, 
                                    SportsErrorCode.Exception.ordinal(), ex.getMessage() + " (updateResultData)");
                        }
                        ex.printStackTrace();
                    }
                    
                    String key = MD5Util.getMD5String(timekey);
                    String value = json.toString();
                    
                    Utility.LogD(LOG_TAG, String.format("key=%s value=%s", key,value));
                    
                    RemoteCache cache = new RemoteCache();
                    // Stores the JSON unencrypted under the hashed key, passing 86400 as the last
                    // argument; the share link carries only the key.
                    cache.setKVWithOutEncryptsync(key, value, 86400);
                    
                    String qr_url = "http://m.sharepage.example/share/calorie.aspx?key=" + key;
                    // The default QR size is 282 scaled units; above version code 53 it is 240
                    // units with a teal foreground and a centre icon.
                    int size = 282;
                    Bitmap centerIcon = null;
                    int bgColor = Color.WHITE, frontColor = Color.WHITE;
                    if (Utility.getVersionCode() > 53) {
                        size = 240;
                        frontColor = Color.parseColor("#4eb5b4");
                        centerIcon = mUIResources.getBitmap("icon_qr_center.png");
                        if (centerIcon != null) {
                            int w = mUIResources.getSize(90);
                            int h = mUIResources.getSize(54);
                            // The icon is rescaled to 90 by 54 scaled units only if its size
                            // differs; the original is recycled, and any failure drops the icon.
                            if (centerIcon.getWidth() != w || centerIcon.getHeight() != h) {
                                try {
                                    Matrix m = new Matrix();
                                    float scaleWidth = (float)w / (float)centerIcon.getWidth();
                                    float scaleHeight = (float) h / (float)centerIcon.getHeight();
                                    m.setScale(scaleWidth, scaleHeight);
                                    
                                    Bitmap newBm = Bitmap.createBitmap(centerIcon, 0, 0, centerIcon.getWidth(), centerIcon.getHeight(), m, false);
                                    centerIcon.recycle();
                                    centerIcon = newBm;
                                }
                                catch(Throwable ex) {
                                    if (centerIcon != null) {
                                        centerIcon.recycle();
                                    }
                                    centerIcon = null;
                                }
                            }
                        }
                    }
                    // The host renders the QR from the link, size, icon and colours and answers
                    // through this callback, which switches to the UI thread.
                    ObserverManager.getInstance().notify("notify_pup_qr", new IUIPluginCallback() {

                        @Override
                        public void onCallback(final Object bitmap) {
                            Utility.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bm = (Bitmap)bitmap;
                                    if (bm == null) {
                                        return;
                                    }
                                    ImageView imageView = null;
                                    if (mViewCreater != null && mContext != null){
                                        imageView = (ImageView)mViewCreater.findViewByName("QRImageView");
                                    }
                                    // If the result card was torn down before the bitmap arrived,
                                    // the bitmap is recycled instead of shown.
                                    if (imageView != null) {
                                        imageView.setImageBitmap(bm);
                                    }
                                    else {
                                        bm.recycle();
                                    }
                                }
                            });                              
                        }                    
                    }, new Object[]{qr_url, mUIResources.getSize(size), centerIcon, bgColor, frontColor});
                }
            });            
        }
    }
}
