/*
 * Restarts the owner's countdown on the clicked view when a timer exists, then forwards the click
 * to the owner's PageController listener.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;

final class VerifyClickListener implements View.OnClickListener {
    final VerifyCodeNode verifyCodeNode;

    VerifyClickListener(VerifyCodeNode verifyCodeNode) {
        this.verifyCodeNode = verifyCodeNode;
    }

    @Override
    public void onClick(View v) {
        if (verifyCodeNode.timer != null)
            verifyCodeNode.timer.startCountdown(v);
        verifyCodeNode.controller.clickListener.onClick(v);
        System.out.println("button 被点击了");
    }

}
