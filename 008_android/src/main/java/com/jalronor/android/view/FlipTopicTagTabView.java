/*
 * Builds a horizontal strip of text tags and manages its indicator, edge arrows and shadows in one
 * of two modes. setTags or addTags inflates one view per string into the tag container, storing
 * its index and a click listener on it. The mode chooses the layouts and margins, and decides
 * whether the indicator and arrows are used. The child views are found in onFinishInflate, so the
 * other methods expect inflation to have happened. indicatorOffset is shared by animateIndicatorTo
 * and moveIndicator as the indicator's last target x, and in NORMAL_TAG mode onMeasure also sizes
 * the height to the arrow or tag text.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;

public class FlipTopicTagTabView extends RelativeLayout
{
    LinearLayout tagContainer = null;
    ImageView indicator = null;
    FlipTopicHorizontalListView tagListView = null;
    private ImageView leftArrow = null;
    private ImageView rightArrow = null;
    ImageView leftShadow = null;
    ImageView rightShadow = null;
    boolean hasPendingFocus = false;
    /**
     * setTags resets this and focusedTagIndex to 0; focusedTagIndex is also reset when the view
     * leaves the window.
     */
    int selectedTagIndex = 0;
    int indicatorOffset = 0;
    public int focusedTagIndex = 0;
    /**
     * Defaults to TOP_TAG; set the mode before adding tags, since addTag reads it for each new
     * view.
     */
    TagMode tagMode = TagMode.TOP_TAG;
    TagListener tagListener;
    TagCallback tagCallback = null;

    public FlipTopicTagTabView( Context context, AttributeSet attributeset )
    {
        super( context, attributeset );
    }

    public FlipTopicTagTabView( Context context )
    {
        super( context );
    }

    private void addTag( String name, int index, boolean isLast )
    {
        int layoutRes;
        RelativeLayout tagView;
        int rightMarginRes;
        // TOP_TAG and the other mode use separate layout and spacing resources.
        if ( tagMode == TagMode.TOP_TAG )
        {
            layoutRes = 0x7f03001d;
            rightMarginRes = 0x7f09007e;
        }
        else
        {
            layoutRes = 0x7f030076;
            rightMarginRes = 0x7f09005b;
        }
        tagView = (RelativeLayout) LayoutInflater.from( getContext() ).inflate( layoutRes, null );
        // Each tag fills the container height.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT );
        // Only tags before the last get a right margin, so spacing sits between tags and not after
        // the final one.
        if ( !isLast )
        {
            param.rightMargin = getResources().getDimensionPixelSize( rightMarginRes );
        }
        ( (TextView) tagView.findViewById( 0x7f07005b ) ).setText( name );
        // The index is stored as the view's tag, and the click listener is given both this view
        // and the tag view.
        tagView.setTag( Integer.valueOf( index ) );
        tagView.setOnClickListener( new TagClickListener( this, tagView ) );

        tagContainer.addView( tagView, param );
    }

    public final void showIndicator()
    {
        // Off TV nothing happens; on TV the indicator appears in every mode except NORMAL_TAG.
        if ( Utility.isTV() )
        {
            if ( tagMode == TagMode.NORMAL_TAG )
            {
                return;
            }
            else
            {
                indicator.setVisibility( View.VISIBLE );
            }
        }
    }

    public final void animateIndicatorTo( float x )
    {
        if ( tagMode == TagMode.NORMAL_TAG )
        {
            return;
        }
        else
        {
            // The offset is stored truncated to int, and cancelling first stops any running move
            // so the new 200 ms move starts from the indicator's current x.
            indicatorOffset = (int) x;
            ViewPropertyAnimator animator = indicator.animate();
            animator.cancel();
            animator.x( x ).setDuration( 200L ).start();
        }
    }

    public final void moveIndicator( int x )
    {
        if ( tagMode == TagMode.NORMAL_TAG )
        {
            return;
        }
        else
        {
            indicator.clearAnimation();

            // Example: with offset 0, moveIndicator(120) slides from 0 to 120, and a following
            // call with 200 slides from 120 to 200, because the offset is updated before the
            // animation starts. setFillAfter keeps the indicator drawn at the end position, since
            // a view animation does not move the view itself.
            TranslateAnimation translateanimation = new TranslateAnimation( indicatorOffset, x, 0.0F, 0.0F );
            indicatorOffset = x;
            translateanimation.setFillAfter( true );
            translateanimation.setDuration( 200L );
            indicator.startAnimation( translateanimation );
        }
    }

    public final void setTagListener( TagListener taglistener )
    {
        tagListener = taglistener;
    }

    public final void setTagCallback( TagCallback tagcallback )
    {
        tagCallback = tagcallback;
    }

    public final void setTagMode( TagMode tagmode )
    {
        tagMode = tagmode;
        // NORMAL_TAG hides both arrows; switching back to another mode does not show them again
        // here.
        if ( tagMode == TagMode.NORMAL_TAG )
        {
            leftArrow.setVisibility( View.INVISIBLE );
            rightArrow.setVisibility( View.INVISIBLE );
        }
    }

    public final void addTags( ArrayList arrlist )
    {
        // Appends without clearing; indices restart at 0 for each call, and only the last item of
        // this list gets no right margin.
        for ( int i = 0; i < arrlist.size(); i++ )
        {
            addTag( (String) arrlist.get( i ), i, i == arrlist.size() - 1 );
        }

    }

    public final void setLeftArrowVisible( boolean visible )
    {
        int visibility;
        // Hidden means GONE in TOP_TAG mode, which frees the space. In other modes it means
        // INVISIBLE, which keeps the space.
        if ( tagMode == TagMode.TOP_TAG )
        {
            visibility = View.GONE;
        }
        else
        {
            visibility = View.INVISIBLE;
        }
        // Visibility is changed only when it differs from the current value; the shadow is
        // optional and is skipped when absent.
        if ( visible )
        {
            if ( leftArrow.getVisibility() != View.VISIBLE )
            {
                leftArrow.setVisibility( View.VISIBLE );
            }
            if ( leftShadow != null && leftShadow.getVisibility() != View.VISIBLE )
            {
                leftShadow.setVisibility( View.VISIBLE );
            }
        }
        else
        {
            if ( leftArrow.getVisibility() != visibility )
            {
                leftArrow.setVisibility( visibility );
            }
            if ( leftShadow != null && leftShadow.getVisibility() != visibility )
            {
                leftShadow.setVisibility( visibility );
            }
        }
    }

    public final void relayout()
    {
        // Posting runs RelayoutRunnable later on the UI thread rather than inside the current
        // call.
        post( new RelayoutRunnable( this ) );
    }

    public final void setTags( ArrayList arrlist )
    {
        // Clearing the views and resetting selection, focus and indicator offset gives the new
        // tags a fresh start at index 0.
        tagContainer.removeAllViews();
        selectedTagIndex = 0;
        indicatorOffset = 0;
        focusedTagIndex = 0;
        for ( int i = 0; i < arrlist.size(); i++ )
        {
            addTag( (String) arrlist.get( i ), i, i == arrlist.size() - 1 );
        }
    }

    public final void setRightArrowVisible( boolean visible )
    {
        int visibility;
        // Same rule as setLeftArrowVisible: hidden means GONE in TOP_TAG and INVISIBLE otherwise.
        if ( tagMode == TagMode.TOP_TAG )
        {
            visibility = View.GONE;
        }
        else
        {
            visibility = View.INVISIBLE;
        }
        if ( visible )
        {
            if ( rightArrow.getVisibility() != View.VISIBLE )
            {
                rightArrow.setVisibility( View.VISIBLE );
            }
            if ( rightShadow != null && rightShadow.getVisibility() != View.VISIBLE )
            {
                rightShadow.setVisibility( View.VISIBLE );
            }
        }
        else
        {
            if ( rightArrow.getVisibility() != visibility )
            {
                rightArrow.setVisibility( visibility );
            }
            if ( rightShadow != null && rightShadow.getVisibility() != visibility )
            {
                rightShadow.setVisibility( visibility );
            }
        }
    }

    public final void hideLeftShadow()
    {
        // Nothing changes in NORMAL_TAG mode or when the shadow is already gone.
        if ( tagMode != TagMode.NORMAL_TAG && leftShadow.getVisibility() != View.GONE )
        {
            leftShadow.setVisibility( View.GONE );
        }
    }

    public final void hideRightShadow()
    {
        if ( tagMode != TagMode.NORMAL_TAG && rightShadow.getVisibility() != View.GONE )
        {
            rightShadow.setVisibility( View.GONE );
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // focusedTagIndex returns to 0 each time the view is detached.
        focusedTagIndex = 0;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // In the layout editor no children are looked up, so the fields stay null there. The
        // horizontal list gets focus and key listeners that hold this view, and its scroll
        // listener is added only on non-TV devices.
        if ( !isInEditMode() )
        {
            tagContainer = (LinearLayout) findViewById( 0x7f07005e );
            leftArrow = (ImageView) findViewById( 0x7f070061 );
            rightArrow = (ImageView) findViewById( 0x7f070062 );
            leftShadow = (ImageView) findViewById( 0x7f07005f );
            rightShadow = (ImageView) findViewById( 0x7f070060 );
            indicator = (ImageView) findViewById( 0x7f07005c );
            tagListView = (FlipTopicHorizontalListView) findViewById( 0x7f07005d );
            tagListView.setSmoothScrollingEnabled( true );
            tagListView.setOnFocusChangeListener( new TabFocusListener( this ) );
            tagListView.setOnKeyListener( new TabKeyListener( this ) );
            if ( !Utility.isTV() )
            {
                tagListView.setScrollListener( new TabScrollListener( this ) );
            }
        }
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        // Only NORMAL_TAG mode overrides the size from super. The needed height is the larger of
        // the left arrow's height and the first tag's text height, which is 0 with no tags.
        // Example: an arrow of 40 px and text of 32 px under an AT_MOST 100 spec give 40; an
        // EXACTLY spec keeps its own size. Width is always the spec size.
        if ( tagMode == TagMode.NORMAL_TAG )
        {
            int width = View.MeasureSpec.getSize( widthMeasureSpec );
            int widthMode = View.MeasureSpec.getMode( widthMeasureSpec );
            int height = View.MeasureSpec.getSize( heightMeasureSpec );
            int heightMode = View.MeasureSpec.getMode( heightMeasureSpec );
            measureChildren( widthMeasureSpec, heightMeasureSpec );
            int leftArrowHeight = leftArrow.getMeasuredHeight();
            int tagTextHeight = 0;
            View firstTagView = tagContainer.getChildAt( 0 );
            if ( firstTagView != null )
            {
                tagTextHeight = firstTagView.findViewById( 0x7f07005b ).getMeasuredHeight();
            }
            int needHeight = Math.max( leftArrowHeight, tagTextHeight );
            int targetHeight = height;
            if ( heightMode == MeasureSpec.AT_MOST )
            {
                targetHeight = needHeight;
            }
            setMeasuredDimension( width, targetHeight );
        }
    }
}
