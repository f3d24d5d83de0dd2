package com.sydetro.touchretouch4;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.photoeditor.utils.Device;

/**
 * Fills a root view with the tutorial list or one tutorial page. Each page has a plain and an _mw
 * layout; the _mw one is used on a large tablet in portrait outside a window, the same rule that
 * TutorialsActivity applies when it restores a page.
 */
public class TutorialsQuick implements View.OnClickListener {

    // list button id, plain page layout, _mw page layout
    private static final int[][] PAGES = {
            {R.id.btnTutorialRemoveObjects, R.layout.view_tutorials_remove_objects, R.layout.view_tutorials_remove_objects_mw},
            {R.id.btnTutorialRemoveLines, R.layout.view_tutorials_remove_lines, R.layout.view_tutorials_remove_lines_mw},
            {R.id.btnTutorialRemoveObjectsQuick, R.layout.view_tutorials_remove_objects_quick, R.layout.view_tutorials_remove_objects_quick_mw},
            {R.id.btnTutorialRemoveBlemishes, R.layout.view_tutorials_remove_blemishes, R.layout.view_tutorials_remove_blemishes_mw},
            {R.id.btnTutorialCloneStamp, R.layout.view_tutorials_using_clone_stamp, R.layout.view_tutorials_using_clone_stamp_mw},
    };

    private final TR4Activity m_activity;
    private final ViewGroup m_root;
    // Kept as the caller passes it; nothing here reads it.
    private final boolean m_flag;
    private int m_layout;

    public TutorialsQuick(TR4Activity activity, ViewGroup root, boolean flag) {
        m_activity = activity;
        m_root = root;
        m_flag = flag;
        showList();
    }

    public int getCurrentLayout() {
        return m_layout;
    }

    public void setCurrentLayout(int layout) {
        m_layout = layout;
        m_root.removeAllViews();
        LayoutInflater.from(m_activity).inflate(layout, m_root, true);

        for (int[] page : PAGES) {
            View button = m_root.findViewById(page[0]);
            if (button != null)
                button.setOnClickListener(this);
        }
        View back = m_root.findViewById(R.id.btnTutorialBack);
        if (back != null)
            back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnTutorialBack) {
            showList();
            return;
        }
        for (int[] page : PAGES) {
            if (v.getId() == page[0]) {
                setCurrentLayout(useMwLayout() ? page[2] : page[1]);
                return;
            }
        }
    }

    private void showList() {
        setCurrentLayout(useMwLayout() ? R.layout.view_tutorials_main_quick_mw : R.layout.view_tutorials_main_quick);
    }

    private boolean useMwLayout() {
        return !m_activity.isShowInWindow() && Device.getOrientation(m_activity) == Configuration.ORIENTATION_PORTRAIT
                && Device.getRealType(m_activity) == 2;
    }
}
