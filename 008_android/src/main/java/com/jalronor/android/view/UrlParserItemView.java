/*
 * A list row that shows a site's name and icon taken from a UrlParserItem. The child views are
 * found after inflation and again on every attach, and are cleared on detach. bindItem and the two
 * setters therefore touch the children only while those references are set. The bound item itself
 * is always stored for getParserItem, even when the children are missing.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronor.android.model.UrlParserItem;
import com.molitvhd.android.R;

public class UrlParserItemView extends LinearLayout {

    private ImageView siteImage;
    private TextView siteName;
    private UrlParserItem parserItem;

    public final UrlParserItem getParserItem() {
        return this.parserItem;
    }

    public UrlParserItemView(Context context) {
        super(context);
    }

    public UrlParserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UrlParserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Edit mode skips the lookups and leaves the child fields null, so the later null-checked
        // calls do nothing in a layout preview.
        if (!this.isInEditMode()) {
            this.siteImage = (ImageView) this.findViewById(R.id.siteImg);
            this.siteName = (TextView) this.findViewById(R.id.siteName);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Looked up again, since a detach drops them and a reattached row is not inflated again.
        if (!this.isInEditMode()) {
            this.siteImage = (ImageView) this.findViewById(R.id.siteImg);
            this.siteName = (TextView) this.findViewById(R.id.siteName);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the child references after detach turns bind and setter calls into no-ops until
        // the view is attached again.
        this.siteImage = null;
        this.siteName = null;
    }

    /**
     * A null item is ignored and keeps the previous item. Otherwise the item is stored before the
     * null checks. The name is then reset to enabled and unselected, so a reused row does not
     * carry over the state of the item it showed before.
     */
    public final void bindItem(UrlParserItem item) {
        if (item == null)
            return;

        this.parserItem = item;

        if (this.siteName != null)
            this.siteName.setText(item.getSiteName());

        if (this.siteImage != null)
            this.siteImage.setImageResource(item.getSourceSiteImgId());

        this.setNameEnabled(true);
        this.setNameSelected(false);
    }

    public final void setNameEnabled(boolean enabled) {
        if (this.siteName != null)
            this.siteName.setEnabled(enabled);
    }

    public final void setNameSelected(boolean selected) {
        if (this.siteName != null)
            this.siteName.setSelected(selected);
    }
}
