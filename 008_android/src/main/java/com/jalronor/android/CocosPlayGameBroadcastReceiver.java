/*
 * Receives a broadcast and, when its integer extra "game_action_key" equals 100, logs a
 * "GameShortcut_Click" event; any other value, including a missing extra (read as -1), does
 * nothing.
 */
package com.jalronor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnovio.android.util.EventLogger;

public class CocosPlayGameBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive( Context context, Intent intent )
    {
        switch ( intent.getIntExtra( "game_action_key", -1 ) )
        {
            case 100 :
            {
                EventLogger.logEvent( context, "GameShortcut_Click" );
            }
            break;
        }
    }
}
