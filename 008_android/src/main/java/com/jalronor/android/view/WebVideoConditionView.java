package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalronor.android.model.WebVideoCondition;
import com.jalronor.android.view.widget.MRTextView;
import com.molitvhd.android.R;

/**
 * Filter condition chip. Its alternate text style is shown when it is selected or disabled.
 */
public class WebVideoConditionView extends LinearLayout {

    private MRTextView conditionText;

    public WebVideoConditionView(Context context) {
        super(context);
    }

    public WebVideoConditionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebVideoConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!this.isInEditMode()) {
            this.conditionText = (MRTextView) this.findViewById(R.id.filterconditiontext);
        }
    }

    /**
     * A null condition, or a missing text view, leaves the current text unchanged.
     */
    public final void setCondition(WebVideoCondition condition) {
        if (condition == null)
            return;

        if (this.conditionText != null)
            this.conditionText.setText(condition.name);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(conditionText != null) {
            conditionText.setEnabled(enabled);
            // A disabled chip switches to the alternate style, and enabling it clears that unless
            // the chip is selected.
            conditionText.setAlternateStyle(!enabled || conditionText.isSelected());
        }
    }

    @Override
    public void setSelected(boolean selected) {

        if (conditionText != null) {
            conditionText.setSelected(selected);
            // Selection forces the alternate style. Deselecting falls back to it only if the text
            // is disabled, so setEnabled(false) is kept after deselection.
            conditionText.setAlternateStyle(selected || !conditionText.isEnabled());
        }

        // The child is updated before the parent's selected state changes.
        super.setSelected(selected);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Looked up again, since a detach drops it and a reattached chip is not inflated again.
        if (!this.isInEditMode()) {
            this.conditionText = (MRTextView) this.findViewById(R.id.filterconditiontext);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach the text reference is null, so setCondition, setEnabled or setSelected
        // calls no longer reach the text until the chip is attached again.
        this.conditionText = null;
    }
}
