/*
 * Builds a row of one or two control buttons from a DomNode's children and adds it to the given
 * parent view, followed by a blank spacer 10 pixels high. render picks the layout from the number
 * of children. bindButton labels each button with its node's first child text and sets its click
 * action. An "anchor" of type "button" stores a Request, built by RequestAction from its first
 * "go" child, as the button's tag and uses a PageController listener. A "close" node logs the user
 * out.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.Request;

import java.util.List;
import java.util.Map;

/**
 * 用来显示控制按钮行，一个按钮或左右两个按钮，如返回等按钮
 */
public final class ButtonRow extends UiNode {
	private Context context;
	
	public ButtonRow(Context c){
		this.context = c;
	}
	
	/**
	 * The node must have at least one child with text, because the label is read from
	 * children.get(0).
	 */
	private void bindButton(Button button,DomNode node,Map parameters,View view){
		button.setGravity(Gravity.CENTER);
		button.setText(node.getChildren().get(0).getText().trim());
				
		if("anchor".equals(node.getName())){
			String    type = (String)node.getAttributes().get("type");
			
			if(type != null && "button".equals(type)){
	            List<DomNode> children = node.getChildren();
	            if(children != null){
					for(int i=0;i<children.size();i++){
		                DomNode child = children.get(i);
		                if(child != null){
			                if("go".equals(child.getName())){
								//定义一个请求动作
								RequestAction requestAction = new RequestAction(context);
								// The Request is kept as the button's tag and is not handed to the
								// listener directly.
								Request request = (Request)requestAction.render(child, parameters, view);
								button.setTag(request);
			                	break;
			                }
		                }
					}
	            }
				// The listener is attached even when there is no "go" child, and in that case the
				// tag stays unset.
				button.setOnClickListener((new PageController(context)).clickListener);
			}
			
		}else if("close".equals(node.getName())){
			button.setOnClickListener(new CloseClickListener(this));
		}		
	}

    /**
     * 渲染该控件
     */
    @Override
    public final Object render(DomNode node, Map parameters, View view){
    	
    	List<DomNode> children = node.getChildren();
    	Button leftButton ,rightButton ;
    	switch(children.size())
    	{
    	case 1:   //只有一个按钮，直接add就OK
    		Button singleButton = new Button(context,null,R.attr.wbuttonStyle);
        	bindButton(singleButton,children.get(0),parameters,view);
        	((ViewGroup)view).addView(singleButton); 
    		break;
    	case 2 ://定义两个button,左右各一个
            // With two buttons, both come from the relative_button layout by their left and right
            // ids, and the whole layout is added as one child.
            RelativeLayout layout=(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.relative_button, null);
            leftButton=(Button)layout.findViewById(R.id.leftbutton);
            rightButton=(Button)layout.findViewById(R.id.rightbutton);
        	
        	bindButton(leftButton,children.get(0),parameters,view);
        	bindButton(rightButton,children.get(1),parameters,view);
        	((ViewGroup)view).addView(layout); 
    		break;
        // Any other child count, including zero, adds no buttons, but the spacer below is still
        // added.
        default :
        	break;
    	}    	
    	LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,10);		
        ((ViewGroup)view).addView(new View(context),lp);  //加了个空白行
        return null;
    }

}
