/*
 * Renders one form row. FormFieldBuilder fills a RelativeLayout with the field's ordinary
 * elements, and the field can be made read-only. When the "buttontext" attribute is non-empty, a
 * right-aligned button is added that carries the DomNode as its tag. The row is added to the
 * parent at full width. Clicks on the button go to ButtonClickListener, which reads that tag and
 * the context held here.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.config.FieldTags;
import com.brinolin.klb.btw.domain.DomNode;

import java.util.Map;

/**
 *    行, 可以是普通的用于输入的， 也可以是带按钮的用于输入和验证的	      
 */
public final class InputRow extends UiNode {
	Context context;
	
	protected View.OnClickListener  clickListener = new ButtonClickListener(this);
	/**
	 * Static, so each render replaces the builder shared by every InputRow instance.
	 */
	public static FormFieldBuilder helper;
	public EditText editText;
	
	public InputRow(Context c){
		this.context = c;
	}
	
    /**
     * 显示该行
     */
    @Override
    public final Object render(DomNode node, Map parameters, View view){
    	
    	// A null node or null attributes adds nothing, and the method returns null.
    	if(null != node && null != node.getAttributes()){
    		Map   attributes = node.getAttributes();
    		RelativeLayout layout = new RelativeLayout(context);
    		
    		helper = new FormFieldBuilder(context);
    		helper.render(node, parameters, layout);   //先添加普通元素
            String editable = (String)attributes.get(FieldTags.EDITABLE_TAG);  //检查Editable
			// Only the exact string "false" makes the field read-only. Hiding the cursor and
			// removing the key listener stop typing while the field stays visible. editText is
			// assigned only on this path.
			if(editable!=null && editable.equals("false")){//根据属性设置editable属性
				editText = helper.input;
				editText.setCursorVisible(false);   
				editText.setKeyListener(null);
			}
    		// A missing or empty buttontext leaves only the fields built above.
    		if(attributes.get("buttontext") == null || "".equals(attributes.get("buttontext")))
    		{
          		//没有按钮文字时只显示输入框
			}
            else{
				Button btn = new Button(context);
				btn.setBackgroundResource(R.drawable.cpinput);
				btn.setText((CharSequence)attributes.get("buttontext"));
				// ButtonClickListener casts this tag back to a DomNode and reads its "name"
				// attribute and its children.
				btn.setTag(node);
				btn.setOnClickListener(clickListener);
				
	            RelativeLayout.LayoutParams buttonParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);        	
	            buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
	            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            
	    		// The button is wrapped in a LinearLayout with 5 pixels of right padding, which
	    		// keeps it off the row's edge. The wrapper, not the button, gets the centring and
	    		// right-align rules.
	    		LinearLayout linear = new LinearLayout(context);
	            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	            linear.setPadding(0, 0, 5, 0);
	            linear.addView(btn,linearParam);
	            layout.addView(linear,buttonParams);    
			}
    		
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);   
            ((ViewGroup)view).addView(layout,lp);
    	}
        return null;
    }



}
