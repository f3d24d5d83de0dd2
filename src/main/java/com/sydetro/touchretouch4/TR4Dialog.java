/*
 * Builds a dialog with no title that holds a message above a single button, inside a vertical
 * layout with 16 dp padding on each side, and returns it already showing.
 */
package com.sydetro.touchretouch4;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's message dialog: a message and one button.
 */
public class TR4Dialog {

    /**
     * Shows the message with a button labelled apply_text; the button calls the listener, then
     * dismisses the dialog.
     */
    public static Dialog showDialog(Activity activity, String message, String apply_text,
            final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity);
        // Window features must be requested before setContentView, which runs further down;
        // requesting one after content is added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Converts 16 dp to pixels by the screen density, so at density 2.0 the padding is 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(activity);
        text.setText(message);
        layout.addView(text);

        Button apply = new Button(activity);
        apply.setText(apply_text);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the button as its view, and the dialog closes only after the
                // listener returns.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        layout.addView(apply);

        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }
}
