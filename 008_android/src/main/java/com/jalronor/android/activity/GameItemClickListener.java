package com.jalronor.android.activity;

import android.view.View;
import android.widget.AdapterView;

/** Starts the game the user clicked in the hall's grid. */
final class GameItemClickListener implements AdapterView.OnItemClickListener {
    final GameHallActivity activity;

    GameItemClickListener(GameHallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is the index into the hall's list; the row id is ignored.
        activity.startGameAt(position);
    }
}
