/*
 * Runs one of three jobs with the stored message, chosen by kind. Kinds 0 and 1 pass the message
 * to ControlActivity.pollScreenshotTask and ControlActivity.requestScreenshotStatus. Any other
 * kind shows it as a long custom toast near the bottom of the screen, built from the atoast layout
 * with the application context held in AppGlobals.
 */
package com.vallenix.cloudphone;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import views.ViewBindings;

import net.AppGlobals;

public final class ToastRunnable implements Runnable
{
    public final int kind;
    /**
     * Text shown in the toast, or the value given to the ControlActivity method for kinds 0 and 1.
     */
    public final String message;

    public ToastRunnable(String message, int kind)
    {
        this.kind = kind;
        this.message = message;
    }

    @Override
    public final void run()
    {
        switch (kind) {
            default: {
                final Toast toast = new Toast(AppGlobals.applicationContext);

                View view = LayoutInflater.from(AppGlobals.applicationContext)
                        .inflate(com.vallenix.liteblack.R.layout.atoast, null, false);
                int id = com.vallenix.liteblack.R.id.icon;
                // The icon and text views are both required; if either lookup returns null, the
                // code skips the toast and falls through to the throw below.
                ImageView icon = ViewBindings.findChildViewById(view, id);
                if (icon != null) {
                    id = com.vallenix.liteblack.R.id.text;
                    TextView text = ViewBindings.findChildViewById(view, id);
                    if (text != null) {
                        LinearLayout root = (LinearLayout) view;
                        icon.setImageResource(AppGlobals.ICON);
                        text.setText(message);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(root);
                        // Offsets the toast 100 pixels up from the bottom edge.
                        toast.setGravity(Gravity.BOTTOM, 0, 100);
                        toast.show();
                        return;
                    }
                }
                // id still holds the lookup that failed: R.id.icon if the icon was missing, or
                // R.id.text if only the text view was missing.
                String resourceName = view.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            case 0: {
                ControlActivity.pollScreenshotTask(message);
                return;
            }
            case 1: {
                ControlActivity.requestScreenshotStatus(message);
                return;
            }
        }
    }
}
