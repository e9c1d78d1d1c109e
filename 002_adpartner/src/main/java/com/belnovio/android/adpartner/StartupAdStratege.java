/*
 * Loads a startup splash ad by trying two partner ads, keyed "joyplus" and "baidu", stored in a
 * static map that initPartner fills. loadAd picks a random start partner, starts a 16-second
 * timeout and launches that partner. The two proxy listeners receive its callbacks. A failure
 * moves on to the other partner until the retry limit is reached, and success is passed on to the
 * caller's listener. The timer, the timeout and stop flags, and the current partner are shared
 * between the load path, the timer task and the proxy listeners.
 */
package com.belnovio.android.adpartner;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.belnovio.android.adpartner.utils.Utils;
import com.belnovio.android.extend.ad.AdLoadListener;
import com.belnovio.android.extend.ad.AdStatusListener;
import com.belnovio.android.extend.ad.BaseAdPartner;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class StartupAdStratege extends BaseAdPartner {
	/**
	 * Number of partner starts allowed per load; with two partners, each is tried once.
	 */
	private static final int mMaxRetryCount = 2;

	/**
	 * Static, so every instance shares it; it stays empty unless initPartner has run, and then
	 * each start attempt fails at once.
	 */
	private static final Map<String, BaseAdPartner> mStartupAdPartnerMap = new HashMap<String, BaseAdPartner>();

	private ArrayList<String> mStartupAds = new ArrayList<String>();
	private boolean _mLoadAdSuccess = false;
	private Timer _mTimer = null;
	private TimerTask _mTimerTask = null;
	private boolean _mTimeout = false;
	private boolean _mIsStop = false;

	private int _mRetryCount = 0;
	private int _mStartIndex = 0;

	private BaseAdPartner _mCurrentPartner = null;

	public StartupAdStratege(Context context) {
		super(context);
		mPartnerName = "unknown";
	}

	private void startTimer() {
		// Drops any earlier timer before scheduling, so only one timeout is ever pending.
		stopTimer();
		if (_mTimer == null) {
			_mTimer = new Timer();
		}
		if (_mTimerTask == null) {
			_mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread; a timeout is reported only when no partner
					// has succeeded yet.
					_mTimeout = true;
					if (!_mLoadAdSuccess && mAdLoaderListener != null)
						mAdLoaderListener.onAdFailed("StartupAdStratege", 0,
								null);
				}
			};
		}
		if (_mTimer != null && _mTimerTask != null) {
			// One-shot delay of 16000 ms; success, a failure passed to the caller or destroy
			// cancel it.
			_mTimer.schedule(_mTimerTask, (16 * 1000));
		}
	}

	private void stopTimer() {
		if (_mTimer != null) {
			_mTimer.purge();
			_mTimer.cancel();
		}
		_mTimer = null;
		if (_mTimerTask != null) {
			_mTimerTask.cancel();
		}
		_mTimerTask = null;
	}

	private void saveLocalCount() {

	}

	private void accessLocalCount() {

	}

	/**
	 * Returns false without loading when the key has no partner or the partner is already the
	 * current one. The current partner is still replaced, even by null.
	 */
	private boolean startAdPartner(int idx, AdLoadListener ltLoader,
			AdStatusListener ltStatus) {
		boolean started = false;
		BaseAdPartner ad = mStartupAdPartnerMap.get(mStartupAds.get(idx));
		if (_mCurrentPartner != ad) {
			if (ad != null) {
				Utility.LogD("JoyPlus", "JoyPlus: Start.");
				ad.loadAd(mAdPlaceId, mAdContainerView, ltLoader, ltStatus);
				started = true;
				// Counts starts, not failures, so after the first start the count is 1.
				_mRetryCount++;
			}
			_mCurrentPartner = ad;
		}
		return started;
	}

	/**
	 * Must run before the container form of loadAd, or the lookups in startAdPartner find nothing.
	 */
	public void initPartner() {
		if (!Utils.isMoliTVHD() && !Utils.isTouchDevice()
				&& mStartupAdPartnerMap != null) {
			mStartupAdPartnerMap.put("joyplus",
					new JoyPlusSplashAdPartner(mContext));
			mStartupAdPartnerMap.put("baidu", new BaiduSplashAdPartner(
					mContext));
		}
	}

	@Override
	public void loadAd(String placeId, AdLoadListener ltLoader,
			AdStatusListener ltStatus) {
		super.loadAd(placeId, ltLoader, ltStatus);

		_mIsStop = false;
	}

	@Override
	public void loadAd(String placeId, ViewGroup adContainer,
			AdLoadListener ltLoader, AdStatusListener ltStatus) {
		super.loadAd(placeId, adContainer, ltLoader, ltStatus);
		if (Utils.isMoliTVHD() || Utils.isTouchDevice())
			return;
		Log.w("StartupAdStratege", "StartupAdStratege::loadAd Joy&Baidu");
		// Cleared so that startAdPartner does not treat the chosen partner as already running.
		_mCurrentPartner = null;
		_mTimeout = false;
		startTimer();
		_mIsStop = false;
		if (mStartupAds != null) {
			mStartupAds.clear();
			mStartupAds.add("joyplus");
			mStartupAds.add("baidu");

			Random random = new Random();
			// nextInt(100) gives 0 to 99, so 76 of the 100 values start with joyplus and 24 start
			// with baidu.
			if (random.nextInt(100) <= 75)
				_mStartIndex = 0;
			else
				_mStartIndex = 1;

			accessLocalCount();
		}

		_mLoadAdSuccess = false;
		// Reset after the list is rebuilt; startAdPartner raises it to 1 on a successful start.
		_mRetryCount = 0;

		if (mStartupAds == null && mStartupAds.size() <= 0)
			if (mAdLoaderListener != null)
				mAdLoaderListener.onAdFailed("StartupAdStratege", 0, null);

		// A start that cannot launch a partner ends the load at once, with the timer stopped.
		if (!startAdPartner(_mStartIndex, mProxyListener, mProxyStatusListener)) {
			stopTimer();
			if (mAdLoaderListener != null)
				mAdLoaderListener.onAdFailed("StartupAdStratege", 0, null);
		}

		saveLocalCount();
	}

	@Override
	public String getName() {
		// Reports the running partner's name, so callers see which network served the ad.
		return _mCurrentPartner != null ? _mCurrentPartner.getName() : super
				.getName();
	}

	@Override
	public void showAd() {
		super.showAd();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before the timer stops, so proxy callbacks that arrive later are ignored.
		_mIsStop = true;
		stopTimer();
	}

	AdStatusListener mProxyStatusListener = new AdStatusListener() {
		@Override
		public void onAdShow(Object from, boolean bShow, Object data) {
			// Each status event is forwarded only when it comes from the current partner; events
			// from a partner already replaced are dropped.
			if (from != null && _mCurrentPartner != null
					&& _mCurrentPartner == from) {
				if (mAdStatusListener != null)
					mAdStatusListener.onAdShow(from, bShow, data);
			}
		}

		@Override
		public void onAdCountDown(Object from, Object data) {
			if (from != null && _mCurrentPartner != null
					&& _mCurrentPartner == from) {
				if (mAdStatusListener != null)
					mAdStatusListener.onAdCountDown(from, data);
			}
		}

		@Override
		public void onAdCompleted(Object from, Object data) {
			if (from != null && _mCurrentPartner != null
					&& _mCurrentPartner == from) {
				if (mAdStatusListener != null)
					mAdStatusListener.onAdCompleted(from, data);
			}
		}

		@Override
		public void onAdClicked(Object from, Object data) {
			if (from != null && _mCurrentPartner != null
					&& _mCurrentPartner == from) {
				if (mAdStatusListener != null)
					mAdStatusListener.onAdClicked(from, data);
			}
		}
	};

	AdLoadListener mProxyListener = new AdLoadListener() {
		@Override
		public void onAdFailed(Object from, int errorCode, Object data) {
			// Ignores failures from stale partners and from loads stopped by onDestroy.
			if (from != null && _mCurrentPartner != null
					&& _mCurrentPartner == from && !_mIsStop) {
				if (!_mTimeout) {
					if (_mRetryCount < mMaxRetryCount) {
						if (mStartupAds != null) {
							int maxCount = mStartupAds.size();
							// Retry index example: start 1 with retry count 1 gives (1+1)%2 = 0,
							// so joyplus runs after baidu fails.
							int idx = (_mRetryCount + _mStartIndex) % maxCount;
							if (!startAdPartner(idx, mProxyListener,
									mProxyStatusListener)) {
								stopTimer();
								if (mAdLoaderListener != null)
									mAdLoaderListener.onAdFailed(from,
											errorCode, data);
							}
						}
					} else {
						stopTimer();
						if (mAdLoaderListener != null)
							mAdLoaderListener.onAdFailed(from, errorCode, data);
					}
				} else {
					stopTimer();
					if (mAdLoaderListener != null)
						mAdLoaderListener.onAdFailed(from, errorCode, data);
				}
			}
		}

		@Override
		public void onAdSuccess(Object from, Object data) {
			if (from != null && _mCurrentPartner != null
					&& _mCurrentPartner == from && !_mIsStop) {
				_mLoadAdSuccess = true;
				// A success that arrives after the timeout is recorded but not reported.
				if (!_mTimeout)
					if (mAdLoaderListener != null) {
						mAdLoaderListener.onAdSuccess(from, data);
					}

				stopTimer();
			}
		}
	};
}
