/*
 * Settings screen with two toggles that write straight into the shared ReaderSettings, one for the
 * page-turn mode and one for fullscreen. onCreate binds the views, reflects the stored values onto
 * them and then attaches click listeners; each click saves the new state at once, with no separate
 * save step.
 */
package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import cn.cydevex.reader.BaseActivity;
import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ReaderSettings;
import cn.cydevex.reader.ui.widget.NavigationBar;

public class ActivityReadSetting extends BaseActivity implements View.OnClickListener {
    public static void start( Context from ) {
        Intent intent = new Intent( from, ActivityReadSetting.class);
        from.startActivity( intent );
    }

        ToggleButton pageTurnToggle;
        ToggleButton fullscreenToggle;
        private ReaderSettings readSettings;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_read_setting );
        readSettings = Reader.getAppInstance().getSettings();
        bindViews();
        loadSettings();
        setListeners();
    }

    private void bindViews() {
        pageTurnToggle = (ToggleButton) findViewById( R.id.tbnPageTurnAnim );
        fullscreenToggle = (ToggleButton) findViewById( R.id.tbnFullscreenAnim );
    }

    private void loadSettings() {

        // The page-turn toggle is checked only when getCurrentPage returns 2; togglePageTurn
        // writes 2 or 1 back through setOrientation.
        pageTurnToggle.setChecked((2 == readSettings.getCurrentPage()));
        // Reads isAnimating, the same flag ActivityRead uses to set FLAG_FULLSCREEN.
        fullscreenToggle.setChecked(readSettings.isAnimating());
    }

    private void setListeners() {
        NavigationBar setNavigationBar = (NavigationBar) findViewById( R.id.NavigationBar );
        setNavigationBar.getLeftBn().setOnClickListener( this );
        pageTurnToggle.setOnClickListener( this );
        fullscreenToggle.setOnClickListener( this );
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.a_2.b( this );
    }


    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.a.a_2.a( this );
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case cn.cydevex.res.ViewIds.bnNavbarLeft: finish(); break;
            case R.id.tbnFullscreenAnim: toggleFullscreen(); break;
            case R.id.tbnPageTurnAnim: togglePageTurn(); break;
        }
    }

    private void togglePageTurn() {
        if (pageTurnToggle.isChecked()) {
            readSettings.setOrientation( 2 );
        }
        else {
            readSettings.setOrientation( 1 );
        }
    }

    private void toggleFullscreen() {
        readSettings.setFullScreen(fullscreenToggle.isChecked());
    }

}
