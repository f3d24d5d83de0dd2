package com.sydetro.photoeditor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Fonts {

    private static final Map<String, Typeface> m_fonts = new HashMap<String, Typeface>();

    /**
     * Loads each asset font once; callers compare the result by reference.
     */
    public static synchronized Typeface get(Context context, String path) {
        Typeface tf = m_fonts.get(path);
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), path);
            m_fonts.put(path, tf);
        }
        return tf;
    }

    /**
     * True when the default locale's language is written in Cyrillic: its script says so, or, with
     * no script given, the language's own name is written in it (Russian, Ukrainian, Bulgarian…).
     */
    public static boolean isCyrillic() {
        Locale locale = Locale.getDefault();
        if (!locale.getScript().isEmpty()) {
            return locale.getScript().equals("Cyrl");
        }
        String name = locale.getDisplayLanguage(locale);
        return !name.isEmpty() && Character.UnicodeScript.of(name.codePointAt(0)) == Character.UnicodeScript.CYRILLIC;
    }

    public static void setUppercase(TextView text) {
        text.setText(text.getText().toString().toUpperCase(Locale.getDefault()));
    }

    public static void setLowercase(TextView text) {
        text.setText(text.getText().toString().toLowerCase(Locale.getDefault()));
    }
}
