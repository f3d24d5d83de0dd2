/*
 * Static logging and crash-report entry points gated on the public m_initialized flag. Each method
 * only reads the flag and none sets it. report and log return without further action in both
 * states, and the initializeApp overloads return the flag's current value, ignoring their
 * arguments.
 */
package com.sydetro.photoeditor;

import android.content.Context;

public class FirebaseCrashLocal {

    public static boolean m_initialized;

    public static void report(String msg) {
        if(!m_initialized) {
            return;
        }
    }

    public static void report(Throwable exception) {
        if(!m_initialized) {
            return;
        }
    }

    public static void log(String msg) {
        if(!m_initialized) {
            return;
        }
    }

    public static boolean initializeApp(Context context) {
        if(m_initialized) {
            return true;
        }
        return m_initialized;
    }

    public static boolean initializeApp(Context context, String app_id, String api_key, String gcm_sender_id, String db_url, String storage_bucket) {
        if(m_initialized) {
            return true;
        }
        return m_initialized;
    }
}
