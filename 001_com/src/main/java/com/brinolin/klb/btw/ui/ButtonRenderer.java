/*
 * Builds one horizontal row holding a link, an invisible placeholder button or a normal button for
 * a node, and appends it to the given parent view. The label is the node's first child text after
 * placeholder resolution. The "position" attribute sets the row's gravity, and the "type"
 * attribute picks the widget. For links and buttons, the request built from the first "go" child
 * is stored as the view tag, and clicks go to the page controller's shared listener. render always
 * returns null; its only result is the view added to the parent.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.Request;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * ButtonRenderer
 * </pre>
 * 
 */
public final class ButtonRenderer extends UiNode {

    private FormHelper resolver;
    private RequestAction loadAction;
    private PageController linkHandler;
    private Context context;

    /**
     * Instantiates a new button renderer.
     * 
     * @param context
     *            the context
     */
    public ButtonRenderer(Context context) {
        this.context = context;
    }

    @Override
    public final Object render(DomNode node, Map bindings, View parentLayout) {
        // The helpers are rebuilt on every call, so one renderer instance keeps nothing between
        // nodes.
        resolver = new FormHelper(context);
        loadAction = new RequestAction(context);
        linkHandler = new PageController(context);
        String content = "";
        String align = "";
        String type = "";
        Map attributes = node.getAttributes();
        if (attributes != null) {
            align = (String) attributes.get("position");
            // A missing position becomes the empty string, which falls through to left gravity
            // below. A missing type stays null and is handled by the button branch.
            align = (align == null ? "" : align);
            type = (String) attributes.get("type");
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        if ("center".equals(align)) {
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if ("right".equals(align)) {
            layout.setGravity(Gravity.RIGHT);
        } else {
            layout.setGravity(Gravity.LEFT);
        }
        // A node with no children, or whose first child has no text, throws here; the error is
        // logged and nothing is added to the parent.
        try {
            content = node.getChildren().get(0).getText().trim();
        } catch (Exception e) {
            Log.e("KLB_CLIENT", e.toString());
            return null;
        }
        content = resolver.resolvePlaceholders(content, null, 2);
        if ("link".equals(type)) {
            TextView linkView = new TextView(context);
            linkView.setText(content);
            linkView.setTextColor(context.getResources().getColor(R.color.green));
            List children = node.getChildren();
            if (children != null) {
                // Only the first "go" child is used because the loop breaks after it; without one
                // the tag stays null.
                for (int i = 0; i < children.size(); i++) {
                    DomNode child = (DomNode) children.get(i);
                    if (child != null && "go".equals(child.getName())) {
                        Request request = (Request) loadAction
                                .render(child, bindings, parentLayout);
                        linkView.setTag(request);
                        break;
                    }
                }
            }
            linkView.setOnClickListener(linkHandler.clickListener);
            layout.addView(linkView);
        } else if ("hidden".equals(type)) {
            Button button = new Button(context, null,
                    R.attr.buttonStyle);
            // INVISIBLE, unlike GONE, keeps the button's space in the row, so the row keeps its
            // height.
            button.setVisibility(View.INVISIBLE);
            layout.addView(button);
        } else if ("".equals(type) || type == null || "button".equals(type)) {
            Button button = new Button(context, null,
                    R.attr.buttonStyle);
            List children = node.getChildren();
            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    DomNode child = (DomNode) children.get(i);
                    if (child != null && "go".equals(child.getName())) {
                        Request request = (Request) loadAction
                                .render(child, bindings, parentLayout);
                        button.setTag(request);
                        break;
                    }
                }
            }
            button.setFocusable(true);
            button.setText(content);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(linkHandler.clickListener);
            layout.addView(button, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // parentLayout must be a ViewGroup or this cast fails.
        ViewGroup parent = (ViewGroup) parentLayout;
        parent.addView(layout);
        return null;
    }
}
