/*
 * Tutorial screen that rebuilds itself on each configuration change and keeps the open tutorial
 * page across the rebuild. onConfigurationChanged saves the current layout in the static m_layout
 * and then calls recreate(). The next onCreate reads that layout, switches it to or from its _mw
 * variant for the new orientation and window state, and applies it. It then resets m_layout to 0.
 */
package com.sydetro.touchretouch4;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sydetro.photoeditor.utils.Device;

public class TutorialsActivity extends TR4Activity {

    private TutorialsQuick m_tutorials;
    /**
     * Static so the saved layout survives into the recreated instance; 0 means there is nothing to
     * restore.
     */
    private static int m_layout;

    public static boolean m_expanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_root = new FrameLayout(this);

        m_tutorials = new TutorialsQuick(this, m_root, false);
        setCustomContentView(m_root);

        //FireBaseAdclass for setup Ads from Firebase
        new FireBaseAdclass().DistributAds(this);

        // Only layouts other than the two quick main pages are restored; 0 or a main page leaves
        // the page TutorialsQuick starts with.
        if (m_layout != 0 && m_layout != R.layout.view_tutorials_main_quick && m_layout != R.layout.view_tutorials_main_quick_mw) {
            // The _mw variants are chosen in portrait, outside window mode, when
            // Device.getRealType returns 2. In any other case a _mw layout goes back to its plain
            // one, so rotating away and back returns the starting layout.
            if (!isShowInWindow() && Device.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT && Device.getRealType(this) == 2) {
                if (m_layout == R.layout.view_tutorials_remove_objects)
                    m_layout = R.layout.view_tutorials_remove_objects_mw;
                else if (m_layout == R.layout.view_tutorials_remove_lines)
                    m_layout = R.layout.view_tutorials_remove_lines_mw;
                else if (m_layout == R.layout.view_tutorials_remove_objects_quick)
                    m_layout = R.layout.view_tutorials_remove_objects_quick_mw;
                else if (m_layout == R.layout.view_tutorials_remove_blemishes)
                    m_layout = R.layout.view_tutorials_remove_blemishes_mw;
                else if (m_layout == R.layout.view_tutorials_using_clone_stamp)
                    m_layout = R.layout.view_tutorials_using_clone_stamp_mw;
            } else {
                if (m_layout == R.layout.view_tutorials_remove_objects_mw)
                    m_layout = R.layout.view_tutorials_remove_objects;
                else if (m_layout == R.layout.view_tutorials_remove_lines_mw)
                    m_layout = R.layout.view_tutorials_remove_lines;
                else if (m_layout == R.layout.view_tutorials_remove_objects_quick_mw)
                    m_layout = R.layout.view_tutorials_remove_objects_quick;
                else if (m_layout == R.layout.view_tutorials_remove_blemishes_mw)
                    m_layout = R.layout.view_tutorials_remove_blemishes;
                else if (m_layout == R.layout.view_tutorials_using_clone_stamp_mw)
                    m_layout = R.layout.view_tutorials_using_clone_stamp;
            }

            m_tutorials.setCurrentLayout(m_layout);
            // Cleared so a later fresh launch of the activity does not reopen this page.
            m_layout = 0;
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (m_tutorials != null)
            m_layout = m_tutorials.getCurrentLayout();
        // Dropped before recreate(), because the new onCreate builds a fresh TutorialsQuick.
        m_tutorials = null;
        super.onConfigurationChanged(newConfig);

        recreate();

    }
}
