/*
 * Single click-listener class for the control screen: each instance holds a ControlActivity and an
 * index fixed at construction, and onClick passes the activity and the clicked view to the static
 * ControlActivity handler that the switch pairs with that index. Indexes 0 to 11 each have their
 * own handler.
 */
package com.vallenix.cloudphone;

import android.view.View;

public final class ControlClickRouter implements View.OnClickListener {
    public final int index;
    public final ControlActivity activity;

    public ControlClickRouter(ControlActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(this.index) {
            case 0: {
                ControlActivity.onBackKeyClicked(this.activity, view);
                return;
            }
            case 1: {
                ControlActivity.onHomeKeyClicked(this.activity, view);
                return;
            }
            case 2: {
                ControlActivity.onSwitchKeyClicked(this.activity, view);
                return;
            }
            case 3: {
                ControlActivity.onLastDeviceClicked(this.activity, view);
                return;
            }
            case 4: {
                ControlActivity.onNextDeviceClicked(this.activity, view);
                return;
            }
            case 5: {
                ControlActivity.onFullScreenClicked(this.activity, view);
                return;
            }
            case 6: {
                ControlActivity.onMoreSettingsClicked(this.activity, view);
                return;
            }
            case 7: {
                ControlActivity.onMuteClicked(this.activity, view);
                return;
            }
            case 8: {
                ControlActivity.onFloatBallClicked(this.activity, view);
                return;
            }
            case 9: {
                ControlActivity.onInfoTextClicked(this.activity, view);
                return;
            }
            case 10: {
                ControlActivity.onDelayTextClicked(this.activity, view);
                return;
            }
            case 11: {
                ControlActivity.confirmReboot(this.activity, view);
                return;
            }
        }

        // Any index outside 0 to 11 ends here, so a new button needs its own case in the switch
        // before its index is used, or its clicks will call exitControl.
        ControlActivity.exitControl(this.activity, view);
    }
}
