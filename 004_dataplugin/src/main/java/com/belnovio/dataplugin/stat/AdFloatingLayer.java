/*
 * Shows one floating ad over an Activity in a PopupWindow. The constructor calls prepareLoadAd,
 * which works on the UI thread. It runs initParams to work out gravity, offsets and sizes from the
 * resource's position string and mode, and builds a RelativeLayout inside a popup of that size.
 * loadPartnerAd then fills the layout either through a partner class (modes 4, 5, 8) or with a
 * clickable ImageView. The popup appears when a partner reports a load, or when
 * showFloatingLayerAd passes its foreground and media checks. onDestroy dismisses it and clears
 * the shared state, after which every entry point returns early.
 */
package com.belnovio.dataplugin.stat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovio.android.extend.ad.AdExtendHelper;
import com.belnovio.android.extend.ad.AdPosition;
import com.belnovio.android.util.MRImageListener;
import com.belnovio.android.util.MRImageLoader;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.AdConfig;
import com.belnovio.dataplugin.adpartner.AdImageBean;
import com.belnovio.dataplugin.adpartner.BaiduBannerAdPartner;
import com.belnovio.dataplugin.adpartner.BaiduBigScrnAdPartner;
import com.belnovio.dataplugin.adpartner.BaseAdPartner;
import com.belnovio.dataplugin.adpartner.IFLYNativeAdPartner;
import com.belnovio.dataplugin.adpartner.OnAdListener;

public class AdFloatingLayer {
    private static final String TAG = "AdFloatingLayer";
    /**
     * Created together in prepareLoadAd and cleared together in onDestroy's UI-thread task. The
     * content view is the RelativeLayout that either a partner or the ImageView fills.
     */
    PopupWindow mPopupWindow = null;
    ViewGroup mContentView = null;

    /**
     * Set only when the close label is really added (phone, mode 0, "close" string resource
     * present); while it is null, showPhoneCloseView does nothing.
     */
    private TextView mPhoneCloseView = null;

    private int mWindowWidth = 320;
    private int mWindowHeight = 192;

    int mAdWidth = 0;
    int mAdHeight = 0;
    /**
     * Fallback size chosen per position in initParams. getWindowLayoutParams uses it only when the
     * ad's own width or height is not positive.
     */
    int mAdDefaultWidht = 0;
    int mAdDefaultHeight = 0;

    /**
     * Gravity passed to showAtLocation. It stays RIGHT, with zero offsets, when the position
     * string matches none of the check methods.
     */
    private int mGravity = Gravity.RIGHT;

    AdImageBean mAdResources = null;
    AdImageBean mAdBkResources = null;


    Activity mContext = null;

    private int mX = 0;
    private int mY = 0;

    /**
     * Offsets from the gravity edge, passed to showAtLocation.
     */
    private int mDefaultX = 0;
    private int mDefaultY = 0;

    /**
     * Copied from the resource. Mode 0 takes the plain image path with the close label and
     * auto-close; modes 4, 5 and 8 pick partner classes in loadPartnerAd.
     */
    int mMode = 0;
    private String mPlaceId = "";

    BaseAdPartner mAdPartner = null;

    /**
     * mIsPrepareData gates onDestroy. mIsShowAd stops showFloatingLayerAd from showing an ad that
     * a partner's load callback has already shown. onDestroy resets both.
     */
    boolean mIsPrepareData = false;
    boolean mIsShowAd = false;

    /**
     * With a null context or resources nothing is stored and no load starts, so mContext stays
     * null and every later call returns early.
     */
    public AdFloatingLayer(final Activity context, AdImageBean adResources, AdImageBean adBkResources) {
        if (context == null || adResources == null)
            return;
        this.mContext = context;
        this.mAdResources = adResources;
        this.mAdBkResources = adBkResources;
        prepareLoadAd();
    }

    /**
     * Scales the preset width with Utility.getHSize, then raises it to the pixel size of the
     * dp_200 dimen when that resource exists. Example: if getHSize gives 300 and dp_200 is 400 px,
     * the result is 400. Without the resource the floor is 0.
     */
    private int caculateBaiduAdWidth(int preDefaultWidth) {
        int width = Utility.getHSize(preDefaultWidth);
        int preAdMaxWidth = 0;
        if (mContext != null) {
            int tempId = mContext.getResources().getIdentifier("dp_200", "dimen",
                    mContext.getPackageName());
            if (tempId > 0) {
                preAdMaxWidth = mContext.getResources()
                        .getDimensionPixelSize(tempId);
            }
        }
        return Math.max(width, preAdMaxWidth);
    }

    /**
     * True only when the width is positive, dp_200 resolves to a positive size, and the width is
     * at least that size. If the resource is missing, this is always false, so initWidthHeight
     * recomputes the size for modes 5 and 8.
     */
    private boolean checkBaiduAdDefaultWidthIsValid(int adDefaultWidth) {
        int preAdMaxWidth = 0;
        if (mContext != null) {
            int tempId = mContext.getResources().getIdentifier("dp_200", "dimen",
                    mContext.getPackageName());
            if (tempId > 0) {
                preAdMaxWidth = mContext.getResources()
                        .getDimensionPixelSize(tempId);
            }
        }
        return adDefaultWidth > 0 && preAdMaxWidth > 0
                && adDefaultWidth >= preAdMaxWidth;
    }


    /**
     * Each position test compares case-insensitively against enum names and returns false on empty
     * input. initParams tries top, bottom, left-top, right-top, left-bottom and right-bottom in
     * that order, so the first match wins.
     */
    public static boolean checkTopAd(String addPos) {
        if (Utility.stringIsEmpty(addPos))
            return false;
        return AdPosition.mt_home_top_float.name().equalsIgnoreCase(addPos)
                || AdPosition.mt_video_category_top_float.name().equalsIgnoreCase(addPos)
                || AdPosition.mt_playlist_category_top_float.name().equalsIgnoreCase(addPos)
                || AdPosition.mt_video_detail_top_float.name().equalsIgnoreCase(addPos);
    }

    public static boolean checkRightTopAd(String addPos) {
        if (Utility.stringIsEmpty(addPos))
            return false;
        return AdPosition.mt_video_category_right_top_float.name().equalsIgnoreCase(addPos)
                || AdPosition.mt_playlist_category_right_top_float.name().equalsIgnoreCase(addPos)
                || AdPosition.mt_search_right_top_float.name().equalsIgnoreCase(addPos)
                || AdPosition.mt_video_detail_right_top_float.name().equalsIgnoreCase(addPos)
                || AdPosition.mt_metro_right_top_float.name().equalsIgnoreCase(addPos);
    }

    public static boolean checkBottomAd(String addPos) {
        if (Utility.stringIsEmpty(addPos))
            return false;
        return AdPosition.mt_home_buttom_float.name().equalsIgnoreCase(addPos)
                || AdPosition.mt_metro_buttom_float.name().equalsIgnoreCase(addPos);
    }

    public static boolean checkRightBottomAd(String addPos) {
        if (Utility.stringIsEmpty(addPos))
            return false;
        return AdPosition.mt_home_right_buttom_float.name().equalsIgnoreCase(addPos)
                || AdPosition.mt_metro_right_buttom_float.name().equalsIgnoreCase(addPos);
    }

    public static boolean checkLeftTopAd(String addPos) {
        if (Utility.stringIsEmpty(addPos))
            return false;
        return "test".equalsIgnoreCase(addPos);
    }

    public static boolean checkLeftBottomAd(String addPos) {
        if (Utility.stringIsEmpty(addPos))
            return false;
        return AdPosition.mt_search_left_buttom_float.name().equalsIgnoreCase(addPos)
                || AdPosition.mt_metro_left_buttom_float.name().equalsIgnoreCase(addPos);
    }


    /**
     * Width and height are chosen each on their own: ad size if positive, else the position
     * default, else WRAP_CONTENT. Example: a top ad with mAdWidth 0 gets the width
     * Utility.getSize(522).
     */
    final WindowManager.LayoutParams getWindowLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (mAdWidth > 0) ? mAdWidth : ((mAdDefaultWidht > 0) ? mAdDefaultWidht
                : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = mAdHeight > 0 ? mAdHeight : (mAdDefaultHeight > 0 ? mAdDefaultHeight
                : ViewGroup.LayoutParams.WRAP_CONTENT);
        return params;
    }

    /**
     * Mode 8 passes only on TV for two package names, with version codes 136–199 and 200–299. The
     * third package passes for any mode, only off TV, with versions 136–199. Modes 4 and 5 can
     * therefore pass only through that second test.
     */
    private boolean checkSupportThirdAd() {
        int versionCode = Utility.getVersionCode();
        if ((mMode == 8 && mContext != null && (("com.jalronor.android".equalsIgnoreCase(mContext.getPackageName()) && versionCode >= 136 && versionCode < 200) ||
                ("com.jalronor.android.v2".equalsIgnoreCase(mContext.getPackageName()) && versionCode >= 200 && versionCode < 300))
                && Utility.isTV())) {
            return true;
        }
        if ((mContext != null && "com.molitvhd.android".equalsIgnoreCase(mContext.getPackageName())
                && versionCode >= 136 && versionCode < 200 && !Utility.isTV())) {
            return true;

        }
        return false;
    }

    /**
     * Must run before the popup is built, because getWindowLayoutParams reads the sizes set here.
     * With an empty position, gravity and offsets keep their initial values and initWidthHeight
     * changes nothing.
     */
    final void initParams() {
        if (mAdResources == null)
            return;
        mAdWidth = mAdResources.mAdWidth;
        mAdHeight = mAdResources.mAdHeight;
        mMode = mAdResources.mMode;
        mPlaceId = mAdResources.mPlaceId;
        String addPos = mAdResources.mAdPos;

        if (Utility.stringIsEmpty(addPos)) {
            initWidthHeight(addPos);
            return;
        }
        if (checkTopAd(addPos)) {
            mDefaultX = 0;
            mDefaultY = Utility.getSize(36);
            mGravity = Gravity.TOP;
            mAdDefaultWidht = Utility.getSize(522);
            mAdDefaultHeight = Utility.getSize(108);
        } else if (checkBottomAd(addPos)) {
            mDefaultX = 0;
            mDefaultY = Utility.getSize(36);
            mGravity = Gravity.BOTTOM;
            mAdDefaultWidht = Utility.getSize(522);
            mAdDefaultHeight = Utility.getSize(108);
        } else if (checkLeftTopAd(addPos)) {
            mDefaultX = Utility.getSize(36);
            mDefaultY = Utility.getSize(36);
            mGravity = Gravity.LEFT | Gravity.TOP;
            mAdDefaultWidht = Utility.getSize(320);
            mAdDefaultHeight = Utility.getSize(192);
        } else if (checkRightTopAd(addPos)) {
            mDefaultX = Utility.getSize(36);
            mDefaultY = Utility.getSize(36);
            mGravity = Gravity.RIGHT | Gravity.TOP;
            mAdDefaultWidht = Utility.getSize(320);
            mAdDefaultHeight = Utility.getSize(192);
        } else if (checkLeftBottomAd(addPos)) {
            mDefaultX = Utility.getSize(36);
            mDefaultY = Utility.getSize(36);
            mGravity = Gravity.LEFT | Gravity.BOTTOM;
            mAdDefaultWidht = Utility.getSize(320);
            mAdDefaultHeight = Utility.getSize(192);
        } else if (checkRightBottomAd(addPos)) {
            mDefaultX = Utility.getSize(36);
            mDefaultY = Utility.getSize(36);
            mGravity = Gravity.RIGHT | Gravity.BOTTOM;
            mAdDefaultWidht = Utility.getSize(320);
            mAdDefaultHeight = Utility.getSize(192);
        }
        initWidthHeight(addPos);
    }

    /**
     * Modes 4, 5 and 8 replace the ad size for listed positions only. Mode 4 replaces it when a
     * dimension is missing; modes 5 and 8 also replace it when the width fails the dp_200 check.
     * Any other mode zeroes the size so the position default is used. Positions not listed keep
     * the resource size.
     */
    private void initWidthHeight(String addPos) {
        if (!Utility.stringIsEmpty(addPos)) {
            if (mMode == 4) {
                if (AdPosition.mt_home_right_buttom_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_video_category_right_top_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_playlist_category_right_top_float.name().equalsIgnoreCase(addPos)) {
                    if (mAdWidth <= 0 || mAdHeight <= 0) {
                        mAdWidth = Utility.getSize(480);
                        mAdHeight = Utility.getSize(320);
                    }
                } else if (AdPosition.mt_home_buttom_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_home_top_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_video_category_top_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_playlist_category_top_float.name().equalsIgnoreCase(addPos)) {
                    if (mAdWidth <= 0 || mAdHeight <= 0) {
                        mAdWidth = Utility.getSize(640);
                        mAdHeight = Utility.getSize(160);
                    }
                }
            } else if (mMode == 5) {
                if (AdPosition.mt_home_right_buttom_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_video_category_right_top_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_playlist_category_right_top_float.name().equalsIgnoreCase(addPos)) {
                    if (mAdWidth <= 0 || mAdHeight <= 0 || !checkBaiduAdDefaultWidthIsValid(mAdWidth)) {
                        mAdWidth = caculateBaiduAdWidth(600);
                        // Height is half the width, rounded; a width of 600 gives 300.
                        mAdHeight = (int) (mAdWidth / 2f + 0.5);
                    }
                } else if (AdPosition.mt_home_top_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_home_buttom_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_video_category_top_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_playlist_category_top_float.name().equalsIgnoreCase(addPos)) {
                    if (mAdWidth <= 0 || mAdHeight <= 0 || !checkBaiduAdDefaultWidthIsValid(mAdWidth)) {
                        mAdWidth = caculateBaiduAdWidth(800);
                        // 800:120 ratio; a width of 800 gives 120.
                        mAdHeight = (int) (mAdWidth * 120f / 800f + 0.5);
                    }
                }
            } else if (mMode == 8) {
                if (AdPosition.mt_home_right_buttom_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_video_category_right_top_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_playlist_category_right_top_float.name().equalsIgnoreCase(addPos)) {
                    if (mAdWidth <= 0 || mAdHeight <= 0 || !checkBaiduAdDefaultWidthIsValid(mAdWidth)) {
                        mAdWidth = caculateBaiduAdWidth(320);
                        // 5:3 ratio; a width of 320 gives 192.
                        mAdHeight = (int) (mAdWidth * 3f / 5f + 0.5);
                    }
                } else if (AdPosition.mt_home_top_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_home_buttom_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_video_category_top_float.name().equalsIgnoreCase(addPos)
                        || AdPosition.mt_playlist_category_top_float.name().equalsIgnoreCase(addPos)) {
                    if (mAdWidth <= 0 || mAdHeight <= 0 || !checkBaiduAdDefaultWidthIsValid(mAdWidth)) {
                        mAdWidth = caculateBaiduAdWidth(532);
                        // 4:1 ratio; a width of 532 gives 133.
                        mAdHeight = (int) (mAdWidth / 4f + 0.5);
                    }
                }
            } else {
                mAdWidth = 0;
                mAdHeight = 0;
            }
        }
    }

    /**
     * A load error destroys the layer. A loaded bitmap is applied only when the target view is an
     * ImageView. Exceptions thrown by the loader call are printed and swallowed.
     */
    private void loadImg(String tag, final String adUrl, final View parentView, int imageViewRequestCode) {
        try {
            MRImageLoader.getImageLoader().loadImage(
                    tag,
                    adUrl,
                    AdConfig.getImageCachePath(adUrl),
                    imageViewRequestCode,
                    new MRImageListener() {

                        @Override
                        public void onError(final String request, ImageView view) {
                            // Acts only once mIsPrepareData is set; before that, onDestroy returns
                            // immediately.
                            onDestroy();
                        }

                        @Override
                        public void onLoad(final String request, ImageView view, final Bitmap image, boolean immediate) {
                            if (image != null && parentView instanceof ImageView) {
                                ((ImageView) parentView).setImageBitmap(image);
                            }
                        }

                    }, Utility.getWidth() > 1280 && !AdConfig.isLowEndDevice() ? 1
                            : 2, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the content view and context from prepareLoadAd. Partner modes also need a non-empty
     * place id; otherwise they fall through to the image path. Partners receive the content view
     * and report back through mAdListener.
     */
    final void loadPartnerAd() {

        if (mContentView == null || mContext == null) return;
        if (mMode == 4 && !Utility.stringIsEmpty(mPlaceId)) {
            if (!checkSupportThirdAd()) {
                // Set before onDestroy so the teardown really runs; the return also skips the
                // close label.
                mIsPrepareData = true;
                onDestroy();
                return;
            }
            mAdPartner = new IFLYNativeAdPartner(mContext, mPlaceId, mContentView, mAdListener);
            mAdPartner.loadAd();
        } else if (mMode == 5 && !Utility.stringIsEmpty(mPlaceId)) {
            if (!checkSupportThirdAd()) {
                mIsPrepareData = true;
                onDestroy();
                return;
            }
            mAdPartner = new BaiduBannerAdPartner(mContext, mPlaceId, mContentView, mAdListener, mAdWidth, mAdHeight);
            mAdPartner.loadAd();
        } else if (mMode == 8 && !Utility.stringIsEmpty(mPlaceId)) {
            if (!checkSupportThirdAd()) {
                mIsPrepareData = true;
                onDestroy();
                return;
            }
            mAdPartner = new BaiduBigScrnAdPartner(mContext, mPlaceId, mContentView, mAdListener, mAdWidth, mAdHeight);
            mAdPartner.loadAd();
        } else {
            // The window params double as child layout params, since WindowManager.LayoutParams
            // extends ViewGroup.LayoutParams.
            WindowManager.LayoutParams params = getWindowLayoutParams();
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The click is processed only while the app is in the foreground, but the
                        // layer is dismissed either way.
                        if (Utility.isForeground(mContext, mContext.getPackageName())) {
                            AdExtendHelper.processAdClick(mContext, mAdResources.linkUrl, mAdResources.clickLog);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    onDestroy();
                }
            });
            mContentView.addView(imageView, params);
            // The view's hash code serves as the loader's request code.
            loadImg(getClass().getSimpleName(), mAdResources.imageUrl, imageView, imageView.hashCode());
        }
        TextView closeAdView = new TextView(mContext);
        // Stays invisible until showPhoneCloseView reveals it after the popup is shown.
        closeAdView.setId(100000);
        closeAdView.setTextSize(Utility.getSize(12));
        closeAdView.setTextColor(Color.parseColor("#cc000000"));
        closeAdView.setVisibility(View.INVISIBLE);
        int tempId = mContext.getResources().getIdentifier("close", "string",
                mContext.getPackageName());
        // Added only for mode 0 on phones when a "close" string exists; otherwise the label is
        // created but never attached.
        if (tempId > 0 && !Utility.isTV() && mMode == 0) {
            closeAdView.setText(mContext.getResources()
                    .getString(tempId));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeAdView.setGravity(Gravity.CENTER);
            closeAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDestroy();
                }
            });
            closeAdView.setMinWidth(Utility.getSize(72));
            closeAdView.setMinHeight(Utility.getSize(36));
            closeAdView.setBackgroundColor(Color.parseColor("#33000000"));
            mPhoneCloseView = closeAdView;
            mContentView.addView(closeAdView, params);
        }
    }

    /**
     * Anchors at the Activity's content view with the computed gravity and offsets.
     */
    final void showFloatPopup() {
        if (mContext == null || mAdResources == null || mContext.isFinishing()) return;
        mPopupWindow.showAtLocation(mContext.findViewById(android.R.id.content), mGravity, mDefaultX, mDefaultY);
        // Auto-close is scheduled only for mode 0 with a positive duration, given in milliseconds.
        if (Utility.getMainHandler() != null && mAdResources.duration > 0 && mMode == 0) {
            Utility.getMainHandler().postDelayed(mAutoCloseAd, mAdResources.duration);
        }
    }

    /**
     * Brings the label above the ad image, which was added to the layout first.
     */
    final void showPhoneCloseView() {
        if (mPhoneCloseView == null || Utility.isTV())
            return;
        mPhoneCloseView.setVisibility(View.VISIBLE);
        mPhoneCloseView.bringToFront();
    }

    /**
     * Partner callbacks: a load failure tears down, a successful load shows the popup at once, and
     * exposure is ignored.
     */
    private OnAdListener mAdListener = new OnAdListener() {

        @Override
        public void onAdLoadFailed(BaseAdPartner adPartner) {
            onDestroy();
        }

        @Override
        public void onAdLoaded(BaseAdPartner adPartner) {
            // Set before showing, so a pending showFloatingLayerAd returns without showing again.
            mIsShowAd = true;
            showFloatPopup();
            showPhoneCloseView();
        }

        @Override
        public void onAdStartExposure(BaseAdPartner adPartner) {
        }

    };

    /**
     * Returns early until prepareLoadAd has finished or an unsupported partner has forced
     * teardown. Clearing mContext makes every later call a no-op.
     */
    public void onDestroy() {
        if (mContext == null || !mIsPrepareData)
            return;
        if (Utility.getMainHandler() != null) {
            // The pending auto-close is removed first so it cannot call onDestroy again later.
            Utility.getMainHandler().removeCallbacks(mAutoCloseAd);
        }
        // Dismissal runs on the UI thread; the other fields below are reset right away in the
        // calling thread.
        Utility.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                    mContentView = null;
                }
            }
        });
        if (mAdResources != null) {
            mAdResources = null;
        }
        mContext = null;
        mIsPrepareData = false;
        mIsShowAd = false;
        mMode = 0;
        mPlaceId = "";
    }

    /**
     * Posted by showFloatPopup for mode 0 ads with a duration; removed in onDestroy.
     */
    Runnable mAutoCloseAd = new Runnable() {
        @Override
        public void run() {
            onDestroy();
        }

    };

    /**
     * All setup runs on the UI thread, because views and the popup are created here. Skipped if
     * onDestroy has already cleared the context.
     */
    public void prepareLoadAd() {
        Utility.runInUIThread(new Runnable() {

            @Override
            public void run() {
                if (mContext == null)
                    return;
                initParams();
                mContentView = new RelativeLayout(mContext);
                // The third argument makes the popup focusable.
                mPopupWindow = new PopupWindow(mContentView, getWindowLayoutParams().width, getWindowLayoutParams().height, true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                loadPartnerAd();
                // Set last, so onDestroy ignores partner failures raised during the loadPartnerAd
                // call above; an unsupported partner mode sets it itself to be destroyed.
                mIsPrepareData = true;
            }
        });
    }


    /**
     * Checks after a delay of 1000 ms. It destroys the layer if media is playing or the app is in
     * the background, and otherwise shows it. It does nothing if a partner already showed the ad.
     */
    public void showFloatingLayerAd() {
        Utility.postInUIThread(new Runnable() {

            @Override
            public void run() {
                if (mIsShowAd || mContext == null)
                    return;
                if (Utility.isMediasPlaying(false))
                    onDestroy();
                else if (Utility.isForeground(mContext, mContext.getPackageName())) {
                    showFloatPopup();
                    showPhoneCloseView();
                } else
                    onDestroy();
            }
        }, 1000L);

    }
}
