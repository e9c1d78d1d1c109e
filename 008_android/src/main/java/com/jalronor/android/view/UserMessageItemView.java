/*
 * A message row that shows a title, an optional detail line and how long ago the message arrived,
 * plus a divider and controls for dimming and marquee scrolling. onFinishInflate looks up the
 * children once. bindMessage then fills them from a UserMessage and a current time in milliseconds
 * supplied by the caller. UserMessageListView calls setContentAlpha and setMarqueeEnabled on its
 * rows as focus, selection and clicks change.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.belnovio.android.util.Utility;
import com.jalronor.android.model.UserMessage;
import com.jalronor.android.view.widget.MRTextView;
import com.molitvhd.android.R;

public class UserMessageItemView extends RelativeLayout {

    private MRTextView titleView;
    private MRTextView detailView;
    private MRTextView timeView;

    private View dividerView;

    public UserMessageItemView(Context context) {
        super(context);
    }

    public UserMessageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            this.titleView = (MRTextView) this.findViewById(R.id.UserMsgTitle);
            this.detailView = (MRTextView) this.findViewById(R.id.UserMsgDetail);
            this.timeView = (MRTextView) this.findViewById(R.id.UserMsgTime);
            this.dividerView = this.findViewById(R.id.line);
        }
    }

    public final void bindMessage(UserMessage msg, long currentTime) {
        if (msg != null) {

            // Unlike the other methods, bindMessage does not null-check the children, so it relies
            // on onFinishInflate having found them.
            this.titleView.setText(msg.getTitle());

            // INVISIBLE rather than GONE keeps the space the detail line takes up, even when there
            // is no text.
            if (Utility.stringIsEmpty(msg.getDesc())) {
                // hide
                this.detailView.setVisibility(View.INVISIBLE);
            } else {
                // show
                this.detailView.setVisibility(View.VISIBLE);
                this.detailView.setText(msg.getDesc());
            }

            // The result uses only the largest unit that is not zero. For 90,061,000 ms this gives
            // Days 1, Hours 25-24=1, Minutes 1501-1440-60=1 and Seconds 90061-86400-3600-60=1, so
            // "1" plus the day string is shown. A span under one second, or a date after
            // currentTime, leaves every unit at or below zero and falls through to the "just now"
            // text.
            long timeSpan = currentTime - msg.getDate();
            // Months are counted as 30 days. The 30L is needed because 30*86,400,000 =
            // 2,592,000,000 overflows int, while the day divisor of 86,400,000 still fits.
            long Months = timeSpan / (30L * 24 * 60 * 60 * 1000);
            long Days = timeSpan / (24 * 60 * 60 * 1000);
            long Hours = (timeSpan / (60 * 60 * 1000) - Days * 24);
            long Minutes = (timeSpan / (60 * 1000) - Days * 24 * 60 - Hours * 60);
            long Seconds = (timeSpan / 1000 - Days * 24 * 60 * 60 - Hours * 60 * 60 - Minutes * 60);

            StringBuffer sb = new StringBuffer();

            if (Months > 0) {
                sb.append(Months + Utility.getContext().getString(R.string.user_message_month_before));
            } else if (Days > 0) {
                sb.append(Days + Utility.getContext().getString(R.string.user_message_day_before));
            } else if (Hours > 0) {
                sb.append(Hours + Utility.getContext().getString(R.string.user_message_hour_before));
            } else if (Minutes > 0) {
                sb.append(Minutes + Utility.getContext().getString(R.string.user_message_minutes_before));
            } else if (Seconds > 0) {
                sb.append(Seconds + Utility.getContext().getString(R.string.user_message_seconds_before));
            } else {
                sb.append(Utility.getContext().getString(R.string.user_message_justnow));
            }

            this.timeView.setText(sb.toString());
        }
    }

    public final void setDividerVisible(boolean visible) {
        if (dividerView != null) {
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setContentAlpha(float alpha) {
        // On SDK 14 and above the alpha is set directly on each child that was found.
        if (Build.VERSION.SDK_INT >= 14) {
            if (this.titleView != null) {
                this.titleView.setAlpha(alpha);
            }

            if (this.detailView != null) {
                this.detailView.setAlpha(alpha);
            }

            if (this.timeView != null) {
                this.timeView.setAlpha(alpha);
            }
        } else {
            // Older versions run a zero-length animation from alpha to alpha. fillAfter holds that
            // alpha after the animation ends, and the same instance is shared by all three
            // children.
            AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);

            if (this.titleView != null) {
                this.titleView.startAnimation(animation);
            }

            if (this.detailView != null) {
                this.detailView.startAnimation(animation);
            }

            if (this.timeView != null) {
                this.timeView.startAnimation(animation);
            }
        }
    }

    /**
     * The marquee is changed only when both title and detail were found. If either is missing, the
     * call does nothing.
     */
    public final void setMarqueeEnabled(boolean enabled) {
        if (this.titleView != null && this.detailView != null) {
            if (enabled) {
                this.titleView.startMarquee();
                this.detailView.startMarquee();
            } else {
                this.titleView.stopMarquee(TextUtils.TruncateAt.END);
                this.detailView.stopMarquee(TextUtils.TruncateAt.END);
            }
        }
    }
}
