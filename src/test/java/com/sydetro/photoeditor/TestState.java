package com.sydetro.photoeditor;

import java.util.List;

import org.robolectric.util.ReflectionHelpers;

/**
 * Settings and SystemOperations keep process-wide statics that outlive Robolectric's per-test
 * application; each test starts from none.
 */
public class TestState {

    public static void reset() {
        ReflectionHelpers.setStaticField(Settings.class, "mSettings", null);
        ReflectionHelpers.setStaticField(Settings.class, "mEditor", null);
        ReflectionHelpers.setStaticField(Settings.class, "mIsEditing", false);
        List<String> log = ReflectionHelpers.getStaticField(SystemOperations.class, "m_log");
        log.clear();
    }
}
