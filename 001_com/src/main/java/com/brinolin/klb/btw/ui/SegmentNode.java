/*
 * Turns one segment option node into an OptionSet and offers helpers that build segment controls.
 * render delegates to parseSegment. parseSegment resolves the option's content and value
 * placeholders against dbMap, collects setvar children into a variable map, and packs content,
 * value, selected, varMap and dbMap into the option map. addSegmentButton and addRadioButton are
 * not used by render; they build views into a layout or RadioGroup passed in. The button sends
 * clicks to PageController with a Request tag, while the radio button carries its resolved value
 * as tag and a hash-based id.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.KeyValuePair;
import com.brinolin.klb.btw.domain.OptionSet;
import com.brinolin.klb.btw.domain.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * select控件
 *
 */
public final class SegmentNode extends UiNode {

    private Context context;
    private VariableBinder varNode;
    private RequestAction actionNode;// 点击链接
    private PageController clickHandler;
    private FormHelper resolver;

    public SegmentNode(Context context) {
        this.context = context;
    }

    @Override
    public Object render(DomNode node, Map<String, Object> dbMap, View pView) {
        return parseSegment(node, dbMap, pView);
    }

    /**
     * 添加<go>的buttonGroup中的按钮
     */
    public void addSegmentButton(DomNode node, LinearLayout layout,
                                 Context context) {

        Button button = new Button(context, null, R.attr.segmentCellGo);
        button.setClickable(true);
        // The label is read from the first child, so the node must have at least one child.
        button.setText(node.getChildren().get(0).getText());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        List<DomNode> children = node.getChildren();
        // Only the first go child is used; it is rendered with no dbMap and no parent view, and
        // its Request becomes the button tag.
        for (int index = 0; index < children.size(); index++) {
            DomNode chNode = children.get(index);
            if ("go".equals(chNode.getTagName())) {
                actionNode = new RequestAction(context);
                Request request = (Request) actionNode.render(chNode, null,
                        null);
                button.setTag(request);
                break;
            }

        }
        clickHandler = new PageController(context);
        button.setOnClickListener(clickHandler.clickListener);
        layout.addView(button, params);
    }

    /**
     * 按钮组增加radiobutton
     */
    public void addRadioButton(DomNode node, RadioGroup group, Context context) {
        Map<String, String> attrMap = node.getAttributes();
        resolver = new FormHelper(context);

        String valueString = attrMap.get("value");
        valueString = resolver.resolvePlaceholders(valueString, null, 2);
        // The id is the absolute hash of the resolved value, so equal values get equal ids; a hash
        // of -42 becomes 42. Integer.MIN_VALUE stays negative, because its negation overflows.
        int id = valueString.hashCode();
        if (id < 0) {
            id = -id;
        }
        RadioButton radio = new RadioButton(context, null, R.attr.myStyle);

        String label = attrMap.get("title");
        label = resolver.resolvePlaceholders(label, null, 2);
        radio.setText(label);
        radio.setTextColor(context.getResources().getColor(R.color.black));

        radio.setGravity(Gravity.CENTER);
        radio.setId(id);
        radio.setClickable(true);
        radio.setTag(valueString);

        group.addView(radio, new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
    }

    public OptionSet parseSegment(DomNode node, Map<String, Object> dbMap,
                                  View pView) {
        OptionSet opt = new OptionSet();
        Map<String, Object> optionMap = new HashMap<String, Object>();
        Map<String, Object> varMap = new HashMap<String, Object>();

        Map<String, String> attrMap = node.getAttributes();

        // 是否有非空的子节点文本
        boolean flag = false;
        if (node.getChildren().size() > 0) {
            flag = false;
            for (int i = 0; i < node.getChildren().size(); i++) {
                if (node.getChildren().get(i).getText() != null
                        && !"".equals(node.getChildren().get(i).getText())) {
                    flag = true;
                }
            }

        }
        String value = attrMap.get("value");
        if (flag) {
            // Content always comes from the first child's trimmed text, even when a later child
            // set the flag. The value is only resolved in this branch.
            String content = node.getChildren().get(0).getText().trim();
            resolver = new FormHelper(context);
            optionMap.put("content", resolver.resolvePlaceholders(content, dbMap, 2));
            value = resolver.resolvePlaceholders(value, dbMap, 2);
        } else {
            // When no child has text, content is empty and value keeps the raw attribute string.
            optionMap.put("content", "");
        }

        optionMap.put("value", value);
        optionMap.put("selected", attrMap.get("selected"));
        opt.setDbMap(dbMap);
        List<DomNode> children = node.getChildren();
        for (int index = 0; index < children.size(); index++) {
            DomNode chNode = children.get(index);
            // Each setvar child is rendered by VariableBinder into a KeyValuePair; a later
            // duplicate name overwrites an earlier one.
            if ("setvar".equals(chNode.getTagName())) {
                varNode = new VariableBinder(context);
                KeyValuePair var = (KeyValuePair) varNode.render(chNode, dbMap,
                        pView);
                varMap.put(var.getName(), var.getValue());
            }
        }
        // varMap and dbMap are stored inside the option map and are also set directly on the
        // OptionSet.
        optionMap.put("varMap", varMap);
        optionMap.put("dbMap", dbMap);
        opt.setOptionMap(optionMap);
        opt.setVarMap(varMap);

        return opt;
    }

}
