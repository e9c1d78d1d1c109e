/*
 * Feeds the hall's grid from a raw list of game infos: count and item come straight from the list,
 * the id is the position, and each cell is a text view with the game's name. A null list gives an
 * empty grid.
 */
package com.jalronor.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chukong.cocosplay.tiny.CocosPlayGameInfo;

import java.util.List;

/** The game hall's grid: one cell with each game's name. */
public class GameListAdapter extends BaseAdapter {
    private final Context context;
    private final List games;

    public GameListAdapter(Context context, List games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public int getCount() {
        return games == null ? 0 : games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled TextView is reused, so every style below is set again on each call.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 72 density-independent pixels: at density 2.0 that is 144 pixels.
        cell.setMinHeight((int) (72 * density));
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.WHITE);
        cell.setTextSize(18);
        cell.setBackgroundColor(Color.rgb(0x3f, 0x7f, 0xbf));
        cell.setText(((CocosPlayGameInfo) games.get(position)).mGameName);
        return cell;
    }
}
