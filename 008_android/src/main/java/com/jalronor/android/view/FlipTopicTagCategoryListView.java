/*
 * Shows a list of topics on top of MRListView and keeps up and down arrow views in step with how
 * far the list is scrolled. Items reach a TopicListAdapter through setItems, and updateArrows has
 * no effect until setArrows has supplied both arrows. onFinishInflate wires scroll, focus and
 * selection listeners that hold this view, puts the list in single-choice mode at position 0 and
 * hides the footer.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalronor.android.adapter.TopicListAdapter;
import com.jalronor.android.view.widget.MRListView;

import java.util.ArrayList;

public class FlipTopicTagCategoryListView extends MRListView
{
    private View upArrow = null;
    private View downArrow = null;

    public FlipTopicTagCategoryListView( Context context )
    {
        super( context );
    }

    public FlipTopicTagCategoryListView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public FlipTopicTagCategoryListView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }
    public final void updateArrows()
    {
        // Example: with 10 rows and positions 3 to 7 visible, both arrows show; at the top with
        // rows 0 to 9 visible, both are hidden.
        if ( upArrow != null && downArrow != null )
        {
            if ( listView.getFirstVisiblePosition() > 0 )
            {
                upArrow.setVisibility( View.VISIBLE );
            }
            else
            {
                upArrow.setVisibility( View.INVISIBLE );
            }
            if ( listView.getCount() > 0 && listView.getLastVisiblePosition() < listView.getCount() - 1 )
            {
                downArrow.setVisibility( View.VISIBLE );
            }
            else
            {
                downArrow.setVisibility( View.INVISIBLE );
            }
        }
    }

    public final void setArrows( View view, View view1 )
    {
        upArrow = view;
        downArrow = view1;
    }

    public final void setItems( ArrayList arraylist )
    {
        if ( listAdapter != null && (listAdapter instanceof TopicListAdapter) )
        {
            ((TopicListAdapter) listAdapter).setTopics( arraylist );
        }
        syncSelection();
        // When rows extend past the visible area the list is taken to be at its top, so the up
        // arrow hides and the down arrow shows; both arrows must already be set by setArrows here.
        if ( listView.getLastVisiblePosition() < listView.getCount() - 1 )
        {
            upArrow.setVisibility( View.INVISIBLE );
            downArrow.setVisibility( View.VISIBLE );
        }
    }

    @Override
    protected final void syncSelection()
    {
        // The base class's selection hook; the selected index simply follows currentIndex().
        selectedIndex = currentIndex();
    }

    public final void clickFirstItem()
    {
        if ( listView != null && listView.getCount() != 0 )
        {
            int first = listView.getFirstVisiblePosition();
            // Position 0 is turned into a child index by subtracting the first visible position,
            // and the click is reported for position 0 with its item id.
            View view = listView.getChildAt( 0 - first );
            listView.performItemClick( view, 0, listView.getItemIdAtPosition( 0 ) );
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        if ( !isInEditMode() )
        {
            // Skipped in the layout editor; the scroll listener is given a pixel size read from
            // resources.
            setScrollListener( getContext().getResources().getDimensionPixelSize( 0x7f09007b ), new ListScrollListener( this ) );
        }
        listView.setOnFocusChangeListener( new ListFocusListener( this ) );
        // 1 is ListView.CHOICE_MODE_SINGLE.
        listView.setChoiceMode( 1 );
        listView.setSelection( 0 );
        setSelectionListener( new ListSelectionListener( this ) );
        setFooterVisible( false );
    }
}
