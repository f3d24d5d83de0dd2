package com.sydetro.touchretouch4;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base activity of the app's screens. A screen builds its views under m_root and hands that to
 * setCustomContentView.
 */
public class TR4Activity extends Activity {

    protected FrameLayout m_root;

    public void setCustomContentView(View view) {
        setContentView(view);
    }

    /**
     * True while the activity shares the screen in multi-window mode, which exists from API 24.
     */
    public boolean isShowInWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }
}
