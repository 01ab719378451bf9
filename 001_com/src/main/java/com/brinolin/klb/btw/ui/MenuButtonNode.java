/*
 * Builds one menu button from a DOM node and adds it to the parent view, aligned to the right.
 * Each child's tag is mapped through ElementFactory, and the type it returns decides the child's
 * role. A text child supplies the trimmed label, shown in black. A request-action child is
 * rendered into a Request that becomes the button's tag, and a PageController click listener is
 * attached to the button. The method always returns null; its only effect is the added view.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.Request;

import java.util.List;
import java.util.Map;

/**
 * 菜单按钮
 *
 */
public final class MenuButtonNode extends UiNode {
    private Context context;
    private RequestAction actionNode;// 点击链接
    private PageController clickHandler;

    public MenuButtonNode(Context context) {
        this.context = context;
    }

    @Override
    public Object render(DomNode node, Map<String, Object> dbMap, View pView) {
        // Without a child list there is neither label nor action, so no button is added.
        if (node == null || node.getChildren() == null) {
            return null;
        }
        Button button = new Button(context);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.mainmenu);
        List<DomNode> children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            DomNode chNode = children.get(i);
            if (chNode != null) {
                // The factory instance is only type-tested to choose the child's role; it is never
                // rendered itself.
                UiNode uiNode = ElementFactory.create(context, chNode.getTagName());
                if (uiNode instanceof BTCTextNode) {
                    button.setText(chNode.getText().trim());
                    button.setTextColor(Color.BLACK);
                } else if (uiNode instanceof RequestAction) {
                    actionNode = new RequestAction(context);
                    Request request = (Request) actionNode.render(chNode,
                            dbMap, pView);
                    button.setTag(request);
                    clickHandler = new PageController(context);
                    button.setOnClickListener(clickHandler.clickListener);
                }
            }
        }
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_RIGHT only takes effect when pView arranges children as a RelativeLayout.
        rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ((ViewGroup) pView).addView(button, rllp);
        return null;
    }

}
