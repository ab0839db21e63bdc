/*
 * Inflates the loading layout, finds its image, loads the rotate animation with a constant-speed
 * interpolator, and wraps all three in a LoadingDialog on a non-cancelable, transparent dialog.
 */
package views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.vallenix.liteblack.R;

import dialog.DialogFactory;
import holder.LoadingHolder;
import net.Loading;
import ui.LoadingDialog;

/**
 * Builds the loading dialog of a screen from the aloading layout and the rotate animation.
 */
public class LoadingFactory {

    public static Loading create(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.aloading, null, false);
        LoadingHolder holder = new LoadingHolder();
        // The search covers only the views below the layout's root, so the image cannot be the
        // root itself; if the id is missing, holder.image is null.
        holder.image = ViewBindings.findChildViewById(view, R.id.loading);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // A linear interpolator keeps the spin at a steady speed instead of easing at each turn.
        animation.setInterpolator(new LinearInterpolator());
        // With false, back presses and outside taps do not close it, so it stays until
        // LoadingDialog hides it.
        AlertDialog dialog = DialogFactory.createDialog(context, false, view);
        return new LoadingDialog(dialog, holder, animation);
    }
}
