/*
 * Handles a click on the button that InputRow adds beside an input field. The button's tag holds
 * the row's DomNode, and that node's "name" attribute is hashed into an id. The first non-null
 * child of the node is built through ElementFactory and shown in one of three ways: as an
 * item-list dialog that also gets the button's text, as a dialog action, or by a plain render with
 * no parameters or parent view.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;
import android.widget.Button;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.List;

final class ButtonClickListener implements android.view.View.OnClickListener
{
	
	final InputRow inputRow;

	ButtonClickListener(InputRow inputrow)
	{
		inputRow = inputrow;
	}

	@Override
	public final void onClick(View view)
				{
					Button btn = (Button)view;
                    DomNode node = (DomNode)view.getTag();
					int id;
					
		            // The tag must be a DomNode with a "name" attribute, as InputRow.render sets
		            // it.
		            String name = (String)node.getAttributes().get("name");
	                id=name.hashCode();
	                // A negative hash is negated before it is passed to the dialogs, so a hash of
	                // -42 becomes 42.
	                if(id<=0)
	                {
	                	id=-id;
	                }
	                List<DomNode>     list=node.getChildren();
	                if(list != null){
	                    for(int i=0;i<list.size();i++){
	                        DomNode child = list.get(i);
	                       
	        				if(child != null)            				
	        				{
		    		              	
		        		                String element = child.getName();
		        		                UiNode uiNode = ElementFactory.create(inputRow.context, element);
		        		                if(uiNode instanceof ItemListDialog){
			        		                ItemListDialog listDialog = (ItemListDialog)uiNode;
			        		                listDialog.showItemDialog(child, id,btn.getText().toString());
		        		                }else if(uiNode instanceof DialogAction){
		        		                DialogAction action = (DialogAction)uiNode;
		        		                action.showDialog(child ,id);		        		                
		        		                }else{
		        		                	uiNode.render(child,null,null);
		        		                }  
		        		                
	            				// Only the first non-null child is handled, and any later children
	            				// are ignored.
	            				break;
	        				}
	                    }
	                }
				}
}
