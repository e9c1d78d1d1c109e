/*
 * A focusable list of user messages that keeps the focused or selected row at full alpha and dims
 * rows whose message is read. onFinishInflate sets up the base list and wires three listeners. The
 * focus listener toggles the marquee and the alpha of the selected row. The selection listener
 * dims the row being left if its message is read and brightens the new one. The click listener
 * marks an unread message read, notifies observers and opens a dialog. selectedIndex is shared by
 * the focus and selection listeners, and initializing changes only how the first selection event
 * is handled.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.MessageActionHandler;
import com.jalronor.android.adapter.MessageListAdapter;
import com.jalronor.android.model.UserMessage;
import com.jalronor.android.view.widget.MRListView;
import com.jalronor.android.view.widget.MessageDialogBuilder;
import com.molitvhd.android.R;

public class UserMessageListView extends MRListView {

    /**
     * Holds the adapter position of the last selected row and is changed only by the selection
     * listener. To find the row's child view, the first visible position is subtracted from it;
     * the lookup yields no row view when that row is off screen.
     */
    private int selectedIndex = 0;
    /**
     * Stays true until the first selection event. That event only stops the marquee on position 0
     * and changes neither selectedIndex nor any alpha.
     */
    private boolean initializing = true;

    public UserMessageListView(Context context) {
        super(context);
    }

    public UserMessageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserMessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {

            super.initList(getContext().getResources().getDimensionPixelSize(R.dimen.dp_84), null);

            listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    UserMessageListView.this.setListFocused(hasFocus);
                    // update item state
                    View selectedView = listView.getSelectedView();
                    if (selectedView != null && selectedView instanceof UserMessageItemView) {
                        ((UserMessageItemView) selectedView).setMarqueeEnabled(hasFocus);
                    }

                    if (getListAdapter() instanceof MessageListAdapter) {
                        if (getListAdapter() != null) {
                            MessageListAdapter adapter = (MessageListAdapter) getListAdapter();

                            UserMessageItemView view = null;
                            // Converts the adapter position to a child index. For example, with
                            // first visible position 3 and selectedIndex 5, the row is child 2.
                            if (listView.getChildAt(selectedIndex - listView.getFirstVisiblePosition()) instanceof UserMessageItemView) {
                                view = (UserMessageItemView) listView.getChildAt(selectedIndex - listView.getFirstVisiblePosition());
                            }

                            // Gaining focus brings the selected row to full alpha. Losing focus
                            // dims it to half only if its message is read, so an unread row stays
                            // bright.
                            if (hasFocus) {
                                if (view != null) {
                                    view.setContentAlpha(1.0f);
                                }
                            } else if (view != null && adapter.isItemRead(selectedIndex)) {
                                view.setContentAlpha(0.5f);
                            }
                        }
                    }
                }
            });

            super.setItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first event is consumed here, whatever its position.
                    if(initializing) {
                        if(position == 0 && view != null && view instanceof UserMessageItemView) {
                            ((UserMessageItemView)view).setMarqueeEnabled(false);
                        }
                        initializing = false;
                    } else {
                        if (getListAdapter() instanceof MessageListAdapter) {
                            if (getListAdapter() != null) {
                                MessageListAdapter adapter = (MessageListAdapter) getListAdapter();

                                // view2 is the row being left. It is found from the old
                                // selectedIndex, so this lookup must run before selectedIndex is
                                // overwritten below.
                                UserMessageItemView view2 = null;
                                if (listView.getChildAt(selectedIndex - listView.getFirstVisiblePosition()) instanceof UserMessageItemView) {
                                    view2 = (UserMessageItemView) listView.getChildAt(selectedIndex - listView.getFirstVisiblePosition());
                                }

                                // change old view
                                if (view2 != null && adapter.isItemRead(selectedIndex)) {
                                    view2.setContentAlpha(0.5f);
                                }

                                // highlight new view
                                if (view != null && view instanceof UserMessageItemView) {
                                    ((UserMessageItemView) view).setContentAlpha(1.0f);
                                }

                                // Assigned last, so the lookup above still finds the previous row.
                                selectedIndex = position;
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            super.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here the adapter is cast without an instanceof check, so clicks require a
                    // MessageListAdapter.
                    MessageListAdapter adapter = (MessageListAdapter) getListAdapter();
                    if (adapter != null) {
                        final UserMessage message = (UserMessage) adapter.getItem(position);
                        if (message != null) {

                            // set message state
                            if (message.getMsgState() == UserMessage.MessageState.UNREAD) {
                                // Only an unread message changes. Its stored state is updated by
                                // id, the in-memory object is set to READ so later clicks skip
                                // this block, and notify_userinfo_changed is sent once.
                                UserMessage.changedUserMessageState(message.getMsgId(), UserMessage.MessageState.READ);
                                message.setMsgState(UserMessage.MessageState.READ);
                                ObserverManager.getInstance().notify("notify_userinfo_changed", null, null);
                            }

                            // Off TV the clicked row dims at once. On TV it keeps full alpha and
                            // is dimmed by the focus or selection listener when they leave it.
                            if (!Utility.isTV() && view instanceof UserMessageItemView) {
                                // change state
                                UserMessageItemView view2 = (UserMessageItemView) view;
                                if (view2 != null) {
                                    view2.setContentAlpha(0.5f);
                                }
                            }

                            // show message dialog
                            if (message.getMsgBehavior() != null) {
                                // A message with a behavior gets an OK button, which hands the
                                // behavior to MessageActionHandler, plus a close button, and OK's
                                // id is passed to build. Without a behavior only the close button
                                // is offered, and its id is passed instead.
                                Utility.showDialog(new MessageDialogBuilder(getContext(),
                                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_868), (byte) 0)
                                        .withTitle(message.getTitle())
                                        .withMessage(message.getDesc())
                                        .withButton(R.id.DialogButton1, R.string.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MessageActionHandler.handleBehavior(message.getMsgBehavior());
                                            }
                                        })
                                        .withButton(R.id.DialogButton2, R.string.close, null)
                                        .build(R.id.DialogButton1));
                            } else {
                                Utility.showDialog(new MessageDialogBuilder(getContext(), getContext().getResources()
                                        .getDimensionPixelSize(R.dimen.dp_868), (byte) 0)
                                        .withTitle(message.getTitle())
                                        .withMessage(message.getDesc())
                                        .withButton(R.id.DialogButton2, R.string.close, null)
                                        .build(R.id.DialogButton2));
                            }
                        }
                    }
                }
            });

            // The list starts unfocused, and the focus listener updates this state from then on.
            super.setListFocused(false);
        }
    }

    @Override
    protected final void initAdapter() {
        // Only stores whatever createAdapter returns; the click listener later casts it to
        // MessageListAdapter.
        this.listAdapter = createAdapter();
    }

}
