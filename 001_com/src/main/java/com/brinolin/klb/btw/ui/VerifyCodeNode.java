/*
 * Renders a button that requests a verification code, with an optional countdown of maxtime
 * seconds. render creates a new FormHelper, RequestAction and PageController, and uses the first
 * go child's Request as the button tag. When maxtime is set, a VerifyCodeTimer starts at once.
 * Clicks go through VerifyClickListener, which reads the package-visible timer and controller
 * fields, so render must run before any click.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.btw.network.VerifyCodeTimer;

import java.util.List;
import java.util.Map;

/**
 * 倒数maxtime秒之后，可以重新获取验证码
 *
 */
public final class VerifyCodeNode extends UiNode {
    private Context context;
    /**
     * Package-visible so VerifyClickListener can reach it; it stays null without maxtime.
     */
    VerifyCodeTimer timer;
    private boolean counting = false;
    private FormHelper resolver;
    private String maxTime;// 间隔秒数
    PageController controller;
    private RequestAction actionNode;// 点击Action

    public VerifyCodeNode(Context context) {
        this.context = context;
    }

    @Override
    public Object render(DomNode node, Map<String, Object> dbMap, View pView) {

        resolver = new FormHelper(context);
        actionNode = new RequestAction(context);
        controller = new PageController(context);

        Map<String, String> attrMap = node.getAttributes();
        String position = "";
        if (attrMap != null) {
            position = attrMap.get("position");
            if (position == null) {
                position = "";
            }
            maxTime = attrMap.get("maxtime");
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        if ("center".equals(position)) {
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if ("right".equals(position)) {
            layout.setGravity(Gravity.RIGHT);
        } else {
            layout.setGravity(Gravity.LEFT);
        }

        // With maxtime "60" the label reads "获取验证码(60)" before its placeholders are resolved;
        // without maxtime there is no countdown.
        String label = maxTime == null ? "获取验证码" : "获取验证码(" + maxTime + ")";
        label = resolver.resolvePlaceholders(label, null, 2);

        Button button = new Button(context);

        List<DomNode> children = node.getChildren();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                DomNode chNode = children.get(i);
                if (chNode != null) {
                    if ("go".equals(chNode.getTagName())) {
                        // Only the first go child becomes the button's Request tag.
                        Request request = (Request) actionNode.render(chNode, dbMap, pView);
                        button.setTag(request);
                        break;
                    }
                }
            }
        }
        button.setFocusable(true);
        button.setBackgroundResource(R.drawable.cpinput);
        button.setText(label);
        button.setTextColor(Color.BLACK);
        button.setGravity(Gravity.CENTER);

        if (maxTime != null) {
            // maxtime is in seconds and is converted to milliseconds, so "60" gives 60000;
            // non-numeric text throws NumberFormatException. The countdown starts at render time,
            // before any click.
            int times = Integer.parseInt(maxTime) * 1000;
            timer = new VerifyCodeTimer(times);
            timer.startCountdown(button);
        }
        button.setOnClickListener(new VerifyClickListener(this));
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The right alignment only takes effect if pView lays out children as a RelativeLayout.
        rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        button.setLayoutParams(rllp);

        // Every button from this class gets the same view id, so two of them in one hierarchy
        // share it.
        button.setId(10010);

        ((ViewGroup) pView).addView(button);
        return null;
    }
}
