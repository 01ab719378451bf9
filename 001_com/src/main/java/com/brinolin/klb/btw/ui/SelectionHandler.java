/*
 * Draws a selection element in one of three forms and keeps the chosen value in the application
 * cache under the element's name attribute. A "segment" style whose first child is an option with
 * onpick "go" becomes a horizontal row of segment buttons. Any other "segment" style becomes a
 * radio group whose checked button's tag is cached by RadioCheckedListener. Every other node
 * becomes a spinner whose picks are cached by SpinnerItemSelectedListener. The spinner's view id
 * is derived from its name and registered in UiStateManager, so TabChangeListener and
 * VariableBinder can find it again by the same hash.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.BTCCMWApplication;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.OptionSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SelectionHandler extends UiNode {

    Context context;
    private SegmentNode optionHandler;
    private UiStateManager pageState;
    private LoopElement loopHandler;
    private ConditionalAction ifHandler;
    /**
     * Read by RadioCheckedListener to cache the checked value.
     */
    BTCCMWApplication app;

    public SelectionHandler(Context context) {
        this.context = context;
        pageState = UiStateManager.getInstance();
        app = BTCUiActivity.getApp();
    }

    /**
     * 绘制单选按钮组
     * @param uiNode
     * @param parentView
     */
    private void renderRadioGroup(DomNode uiNode, View parentView){
        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        Map<String, String> tmpMap = uiNode.getAttributes();
        String varName = tmpMap.get("name");
        List<DomNode> chilNodes = uiNode.getChildren();
        // Options and "if" children join the group in document order. A fresh SegmentNode or
        // ConditionalAction handles each one and is left in its field.
        for(int i=0;i<chilNodes.size();i++)
        {
            DomNode uiNodechild=chilNodes.get(i);
            if(uiNodechild!=null)
            {
                if("option".equals(uiNodechild.getTagName())){
                    optionHandler = new SegmentNode(this.context);
                    optionHandler.addRadioButton(uiNodechild, radioGroup, this.context);
                }
                if("if".equals(uiNodechild.getTagName())){
                    ifHandler = new ConditionalAction(this.context);
                    ifHandler.render(uiNodechild, null, radioGroup);
                }
            }
        }
        // The listener, which looks the button up under parentView, is set and the group added
        // before the initial check, so the default choice is cached as the one sent.
        radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(this, parentView, varName));
        ((ViewGroup) parentView).addView(radioGroup);
        // Checking the first child fires the listener, so the default choice is cached at once.
        // The group's first child must be a RadioButton for this cast and call to work.
        RadioButton radioButton = (RadioButton)radioGroup.getChildAt(0);
        radioButton.setChecked(true);
    }

    private void renderSpinner(DomNode uiNode, Map pageVariables, View parentView){
        List<OptionSet> list = new ArrayList<OptionSet>();
        LayoutInflater inflater = LayoutInflater.from(this.context);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.spinner, null);
        Spinner spinner = (Spinner) layout.findViewById(R.id.spinner);
        Map<String, String> tmpMap = uiNode.getAttributes();
        String varName = tmpMap.get("name");
        // The id is the absolute value of the name's hashCode, so it is the same on every render;
        // a hash of -42, for example, gives id 42. VariableBinder computes the same value from
        // "$(name)" to read this spinner.
        int id = tmpMap.get("name").hashCode();
        spinner.setId(id < 0 ? -id : id);
        UiStateManager.putInt(varName, id < 0 ? -id : id);
        List<DomNode> chilNodes = uiNode.getChildren();
        for (int i = 0; i < chilNodes.size(); i++) {
            DomNode eachNode = chilNodes.get(i);
            // Each option child adds one entry. A loop child's result list replaces everything
            // gathered before it, and options after the loop append to the loop's list.
            if("option".equals(eachNode.getTagName())) {
                optionHandler = new SegmentNode(context);
                OptionSet optionSet = optionHandler.parseSegment(eachNode, pageVariables,null);
                list.add(optionSet);
            }else if ("loop".equals(eachNode.getTagName())) {
                loopHandler = new LoopElement(context);
                list = (List<OptionSet>) loopHandler.render(eachNode, pageVariables, parentView);
            }
        }
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int index = 0; index < list.size(); index++){
            OptionSet optionSet = list.get(index);
            // Each option's map becomes one adapter row, and its keys content, value, varMap and
            // dbMap fill the four views of the option layout.
            Map map = optionSet.getOptionMap();
            items.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(context, items, R.layout.option,
                new String[]{"content", "value", "varMap", "dbMap"},
                new int[]{R.id.ItemOptionContent, R.id.ItemOptionValue, R.id.ItemVarMap , R.id.ItemDbMap});
        // 只看第一个带selected属性的选项，不是"selected"则选第一项
        int selectIndex = 0;
        // For example, with no selected key on item 0, "no" on item 1 and "selected" on item 2,
        // the search stops at item 1, whose value is not "selected", so item 0 stays chosen.
        for (int index = 0; index < items.size(); index++) {
            Map<String, Object> map = items.get(index);
            if (null == map.get("selected"))
                continue;
            String isSelected = (String)map.get("selected");
            if ("selected".equals(isSelected)) {
                selectIndex = index;
            }
            break;
        }
        spinner.setAdapter(adapter);
        spinner.setSelection(selectIndex);
        // The listener gets the same list the adapter rows came from, so a spinner position
        // indexes the matching OptionSet.
        spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this, list, varName));

        ((ViewGroup) parentView).addView(layout);

        // A 10-pixel-high empty view separates the spinner from what follows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 10);
        ((ViewGroup) parentView).addView(new View(this.context), params);
    }

    @Override
    public Object render(DomNode uiNode, Map pageVariables, View parentView) {
        // Both segment forms return true, while the spinner form returns null.
        Map map = uiNode.getAttributes();
        if(map == null) {
            /**显示spinner*/
            renderSpinner(uiNode, pageVariables, parentView);
        } else if("segment".equals(map.get("style"))){

            //如果第一个选项是直接跳转另外一个页面，即onpick=go
            List<DomNode> uiNodechildList=uiNode.getChildren();
            // The first child decides the form for the whole group, so a segment node needs at
            // least one child.
            DomNode uiNodechildfirst=uiNodechildList.get(0);
            Map<String,String> firstAttrs = uiNodechildfirst.getAttributes();
            String onpick = firstAttrs.get("onpick");
            if("option".equals(uiNodechildfirst.getTagName()) && "go".equals(onpick)) {
                //添加按钮
                Context context = this.context;
                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams paramsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(paramsMain);

                linearLayout.setPadding(0, 0, 3, 0);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                List<DomNode> chilNodes=uiNode.getChildren();
                for(int i=0;i<chilNodes.size();i++)
                {
                    DomNode uiNodechild=chilNodes.get(i);
                    // Non-option children are left out of the button row.
                    if("option".equals(uiNodechild.getTagName())){
                        optionHandler = new SegmentNode(context);
                        optionHandler.addSegmentButton(uiNodechild, linearLayout, context);
                    }
                }
                ((ViewGroup) parentView).addView(linearLayout);
                return true;
            }
            else {//单选按钮组
                renderRadioGroup(uiNode, parentView);
                return true;
            }
        } else {
            /**显示spinner*/
            renderSpinner(uiNode, pageVariables, parentView);
        }
        return null;
    }
}
