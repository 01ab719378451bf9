package com.brinolin.klb.b2c;

import android.view.View;

import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.RequestHelper;

/**
 * Ends the countdown, restarts it on the pressed button, then starts request 10 in mode 3.
 */
final class CancelClick implements View.OnClickListener {
    /** Outer instance reference. */
    final B2C_Commond owner;

    /**
     * Constructs the listener.
     *
     * @param commond the owning Activity
     */
    CancelClick(final B2C_Commond commond) {
        owner = commond;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View button) {
        // The countdown's finish handling runs before it restarts on the button and the request is sent.
        if (owner.countdownTimer != null) {
            owner.countdownTimer.onFinish();
            owner.countdownTimer.startCountdown(button);
        }
        Updater.setMode(3);
        RequestHelper.startRequest(10);
    }
}
