package com.vallenix.cloudphone;

import android.view.View;

/**
 * Maps one shared listener class onto ControlActivity click handlers by index. Index 12 and any
 * unknown index fall through to the last handler.
 */
public final class ControlClickRouter implements View.OnClickListener {
    public final int index;
    public final ControlActivity activity;

    public ControlClickRouter(ControlActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Each index must match the handler registered for that view. Reordering the cases changes
        // which button does what.
        switch(this.index) {
            case 0: {
                ControlActivity.onControlClick0(this.activity, view);
                return;
            }
            case 1: {
                ControlActivity.onControlClick1(this.activity, view);
                return;
            }
            case 2: {
                ControlActivity.onControlClick2(this.activity, view);
                return;
            }
            case 3: {
                ControlActivity.onControlClick3(this.activity, view);
                return;
            }
            case 4: {
                ControlActivity.onControlClick4(this.activity, view);
                return;
            }
            case 5: {
                ControlActivity.onControlClick5(this.activity, view);
                return;
            }
            case 6: {
                ControlActivity.onControlClick6(this.activity, view);
                return;
            }
            case 7: {
                ControlActivity.onControlClick7(this.activity, view);
                return;
            }
            case 8: {
                ControlActivity.onControlClick8(this.activity, view);
                return;
            }
            case 9: {
                ControlActivity.onControlClick9(this.activity, view);
                return;
            }
            case 10: {
                ControlActivity.onControlClick10(this.activity, view);
                return;
            }
            case 11: {
                ControlActivity.onControlClick11(this.activity, view);
                return;
            }
        }

        ControlActivity.onControlClick12(this.activity, view);
    }
}
