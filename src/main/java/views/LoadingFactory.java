package views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.liteblack.R;

import dialog.DialogFactory;
import holder.LoadingHolder;
import net.Loading;
import ui.LoadingDialog;

/**
 * Builds the loading dialog: the aloading layout, its image turned by the rotate animation.
 */
public class LoadingFactory {

    public static Loading create(Context activity) {
        // Inflated detached with a null parent because it becomes dialog content.
        View view = LayoutInflater.from(activity).inflate(R.layout.aloading, null, false);
        int id = R.id.loading;
        ImageView loadingImage = ViewBindings.findChildViewById(view, R.id.loading);
        if (loadingImage != null) {
            id = R.id.process;
            if ((TextView) ViewBindings.findChildViewById(view, R.id.process) != null) {
                FrameLayout layout = (FrameLayout) view;
                LoadingHolder holder = new LoadingHolder();
                holder.image = loadingImage;
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
                LinearInterpolator interpolator = new LinearInterpolator();
                animation.setInterpolator(interpolator);
                AlertDialog alertDialog = DialogFactory.createDialog(activity, false, layout);
                return new LoadingDialog(alertDialog, holder, animation);
            }
        }
        // Reached only when the loading or process view is absent from the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
