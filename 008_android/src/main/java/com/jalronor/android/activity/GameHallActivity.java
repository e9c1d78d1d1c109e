/*
 * Shows a grid of Cocos Play games once the SDK reports success, and launches a chosen game
 * through the SDK. onCreate rejects, with a toast and finish, devices below Ice Cream Sandwich, TV
 * devices and any app type other than MoliTVHD; otherwise it inflates the grid and retry views.
 * When onSuccess fires, the activity sets cocosReady, initialises the SDK, requests the game list
 * and registers its listeners, and the list callback then fills the grid through GameListAdapter.
 * cocosReady gates the SDK calls made from pause, resume and destroy, so they reach the SDK only
 * after initialisation.
 */
package com.jalronor.android.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.chukong.cocosplay.tiny.CocosPlayGameInfo;
import com.chukong.cocosplay.tiny.CocosPlayGameModeEnum;
import com.chukong.cocosplay.tiny.CocosPlayTiny;
import com.chukong.cocosplay.tiny.callback.CocosPlayRequestGameInfoListListener;
import com.chukong.cocosplay.tiny.callback.OnCocosPlaySDKDownloadListener;
import com.jalronor.android.adapter.GameListAdapter;
import com.jalronor.android.view.widget.DialogBuilder;
import com.belnovio.android.common.AppType;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;
import com.molitvhd.android.R;

import java.util.ArrayList;
import java.util.List;

public class GameHallActivity extends MRBaseActivity implements CocosPlayRequestGameInfoListListener, OnCocosPlaySDKDownloadListener
{
    /**
     * When either flag is set, the game list is narrowed to the 2x modes they enable; with both
     * false the SDK's list is shown as it is.
     */
    private boolean showTry2x = false;
    private boolean showFull2x = false;

    private GridView gameGrid = null;
    private RelativeLayout retryLayout = null;
    private List gameList = null;
    /**
     * Set in onSuccess; pause, resume, destroy and the prompt dialog touch the SDK only while it
     * is true.
     */
    boolean cocosReady = false;
    /**
     * A game waiting for the SDK: when onSuccess finds a non-empty key it launches this game with
     * the stored name and orientation, then clears all three fields.
     */
    private String pendingGameKey = null;
    private String pendingGameName = null;
    private int pendingOrientation = 0;

    // Shows the prompt dialog once the SDK is ready and the activity is still valid
    static void showPromptDialog( GameHallActivity activity )
    {
        if ( activity.cocosReady && !activity.isInvalid() )
        {
            DialogBuilder builder = new DialogBuilder( activity ).setTitle( R.string.download ).setMessage( R.string.game_mobile_network_prompt );
            Dialog dialog = builder.create( (View.OnClickListener) null );
            // Both button listeners receive the activity so their clicks can act on it.
            builder.setPositiveButton( R.string.download, new PromptConfirmListener( activity ) ).setNegativeButton( R.string.cancel, new PromptCancelListener( activity ) );
            Utility.showDialog( dialog );
        }
    }

    private void startGame( String gameName, String gameKey, int orientation )
    {
        EventLogger.logEventWithLabel( this, "Game_Click", gameName );
        int place;
        // Orientation 0 picks the portrait loading image; every other value picks landscape.
        if ( orientation == 0 )
            place = R.drawable.game_loading_portrait;
        else
            place = R.drawable.game_loading_landscape;
        // Loading music and background are enabled for this game key before runGame, which is
        // passed the chosen drawable.
        CocosPlayTiny.setLoadingMusicPlayEnabled( gameKey, true, null );
        CocosPlayTiny.setLoadingBgShowEnabled( gameKey, true );// 启动loading背景图
        CocosPlayTiny.runGame( this, gameKey, getResources().getDrawable( place ) );
    }
    
    public final void startGameAt( int i )
    {
        // Ignored when the list has not arrived or the index is at or past its end; the item is
        // cast to CocosPlayGameInfo to read its name, key and orientation.
        if ( gameList != null && i < gameList.size() )
        {
            startGame(((CocosPlayGameInfo) gameList.get( i )).mGameName, ((CocosPlayGameInfo) gameList.get( i )).mGameKey, ((CocosPlayGameInfo) gameList.get( i )).mOrientation );
        }
    }

    @Override
    public final void handleMessage( Message msg )
    {
        // Message 0 ends the loading state and, if it carries a string, shows that string as a
        // bottom toast; other message codes are ignored.
        if ( msg.what == 0 )
        {
            dismissLoading();
            if ( msg.obj != null )
            {
                showToast( (String) msg.obj, Gravity.BOTTOM );
            }
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if ( rootView != null )
        {
            // Posting defers PostAttachRunnable to a later turn of the UI thread's message queue
            // instead of running it during attachment; nothing is posted without a root view.
            rootView.post( new PostAttachRunnable( this ) );
        }
    }

    @Override
    public void onCancel()
    {
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Each rejected case shows a bottom toast and finishes; only the last branch inflates the
        // layout, so gameGrid and retryLayout stay null after a rejection.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH )
        {
            showToast( getString( R.string.game_needs_newer_android ), Gravity.BOTTOM );
            finish();
        }
        else if ( Utility.isTV() )
        {
            showToast( getString( R.string.game_not_on_tv ), Gravity.BOTTOM );
            finish();
        }
        else if ( Utility.getAppType() != AppType.MoliTVHD )
        {
            showToast( getString( R.string.game_hd_app_only ), Gravity.BOTTOM );
            finish();
        }
        else
        {
            setContentView( R.layout.game_hall );
            gameGrid = (GridView) findViewById( R.id.game_grid );
            retryLayout = (RelativeLayout) findViewById( R.id.game_retry_layout );
        }
    }

    @Override
    protected void onDestroy()
    {
        // The SDK is destroyed only if it was initialised; the loading indicator is dismissed
        // before super.onDestroy.
        if ( cocosReady )
        {
            CocosPlayTiny.destroy();
        }
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void onFailed( String reason )
    {
        // Ignored once isInvalid reports true; otherwise the loading indicator ends and a
        // load-failed toast is shown, the same handling as a failed list request.
        if ( !isInvalid() )
        {
            dismissLoading();
            showToast( getResources().getString( R.string.game_load_failed ), Gravity.BOTTOM );
        }
    }

    @Override
    public void onFailureOfRequestGameInfoList()
    {
        if ( !isInvalid() )
        {
            dismissLoading();
            showToast( getResources().getString( R.string.game_load_failed ), Gravity.BOTTOM );
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if ( cocosReady )
        {
            CocosPlayTiny.pause();
        }
    }

    @Override
    public void onProgress( int current, int total )
    {
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if ( cocosReady )
        {
            CocosPlayTiny.resume();
        }
    }

    @Override
    public void onStart( String info )
    {
    }

    @Override
    public void onSuccess( String info )
    {
        if ( !isInvalid() )
        {
            // cocosReady is set first, so the lifecycle methods start forwarding to the SDK from
            // here on.
            cocosReady = true;
            CocosPlayTiny.initCocosPlaySDK( this );
            // Because this activity is passed as the listener, the answer arrives in
            // onSuccessOfRequestGameInfoList or onFailureOfRequestGameInfoList.
            CocosPlayTiny.requestGameInfoList( 0, Integer.MAX_VALUE, this );
            retryLayout.setOnClickListener( new RetryClickListener( this ) );
            CocosPlayTiny.setAnalyseDownloadListener( new AnalyseDownloadListener( this ) );
            CocosPlayTiny.setDemoGameEndedListener( new DemoGameEndedListener( this ) );
            CocosPlayTiny.setOnGameExitListener( new GameExitListener( this ) );
            CocosPlayTiny.setOnDownloadCancelListener( new DownloadCancelListener( this ) );
            CocosPlayTiny.setOnDownloadInMobileNetworkListener( new MobileNetworkDownloadListener( this ) );
            CocosPlayTiny.setOnIncompatibleListener( new IncompatibleListener( this ) );
            CocosPlayTiny.setOnLoadingGameFailedListener( new LoadingFailedListener( this ) );
            CocosPlayTiny.setAutoAddShortcutEnabled( true );
            CocosPlayTiny.setNetworkStatusPromptEnabled( true );
            if ( !Utility.stringIsEmpty( pendingGameKey ) )
            {
                startGame( pendingGameName, pendingGameKey, pendingOrientation );
                pendingGameKey = null;
                pendingGameName = null;
                pendingOrientation = 0;
            }
        }
    }

    @Override
    public void onSuccessOfRequestGameInfoList( List games )
    {
        if ( !isInvalid() )
        {
            EventLogger.logEvent( this, "GameCenter_View" );
            gameList = games;
            // Example: with showTry2x true and showFull2x false, only TRY_FOR_2X games are copied
            // into a new list; each game has one mode, so it is added at most once.
            if ( showTry2x || showFull2x )
            {
                gameList = new ArrayList();
                for ( int i = 0; i < games.size(); i++ )
                {
                    CocosPlayGameInfo gameInfo = (CocosPlayGameInfo) games.get( i );
                    if ( gameInfo.mGameMode == CocosPlayGameModeEnum.TRY_FOR_2X && showTry2x )
                    {
                        gameList.add( gameInfo );
                    }

                    if ( gameInfo.mGameMode == CocosPlayGameModeEnum.FULL_FOR_2X && showFull2x )
                    {
                        gameList.add( gameInfo );
                    }
                }
            }
            dismissLoading();
            // The grid and retry layout become visible only after a successful list; item clicks
            // go to GameItemClickListener, which holds the activity.
            retryLayout.setVisibility( View.VISIBLE );
            gameGrid.setVisibility( View.VISIBLE );
            GameListAdapter gameListAdapter = new GameListAdapter( this, gameList );
            gameGrid.setAdapter( gameListAdapter );
            gameGrid.setOnItemClickListener( new GameItemClickListener( this ) );
        }
    }
}
