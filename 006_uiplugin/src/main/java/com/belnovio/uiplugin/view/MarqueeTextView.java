package com.belnovio.uiplugin.view;

import android.content.Context;
import android.widget.TextView;

/** A one-line text that scrolls for ever without needing the focus. */
public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
        // -1 repeats the marquee for ever.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * The marquee scrolls only while the view is focused, so it always claims focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
