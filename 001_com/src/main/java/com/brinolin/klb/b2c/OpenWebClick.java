package com.brinolin.klb.b2c;

import android.view.View;

final class OpenWebClick implements View.OnClickListener {
    /** Outer instance reference. */
    final B2C_DynamicCode owner;

    /**
     * Constructs the listener.
     *
     * @param dynamicCode the owning Activity
     */
    OpenWebClick(final B2C_DynamicCode dynamicCode) {
        owner = dynamicCode;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View button) {
        // Ends the countdown and restarts it on the button before opening the page built from the fixed
        // base path plus dyCodeUrl.
        if (owner.countdownTimer != null) {
            owner.countdownTimer.onFinish();
            owner.countdownTimer.startCountdown(button);
        }

        new B2cFlowHandler();
        B2cFlowHandler.fetchAndShowResult("https://wap.bank.example/mobilebank/"
                + B2cFlowHandler.dyCodeUrl);
    }
}
