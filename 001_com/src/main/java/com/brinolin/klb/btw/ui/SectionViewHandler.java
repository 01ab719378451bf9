/*
 * Renders a section node in one of two layouts, chosen by the type attribute of its first "cell"
 * child. With type "view", each child whose factory renderer is a NodeViewRenderer becomes a link
 * row inside a vertical box with a background, with one-pixel gray dividers between rows and an
 * optional title above the box. Any other type goes to renderSection. That path adds header text,
 * renders ordinary children straight into the parent view, and collects cell entities from row and
 * loop children so that one NodeViewRenderer draws them together as a list at the end.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.CellEntity;
import com.brinolin.klb.btw.domain.DomNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SectionViewHandler extends UiNode {

    public SectionViewHandler(Context context) {
        this.context = context;
    }

    /**
     * Work runs in two passes, so all header texts reach the parent view before any child is
     * rendered.
     */
    private void renderSection(DomNode uiNode, Map pageVariables, View parentView, Context context){
        List<CellEntity> cellEntities=new ArrayList<CellEntity>();

        Map<String,String> tmpMap= uiNode.getAttributes();
        List<DomNode> chilNodes=uiNode.getChildren();
        for(int i=0;i<chilNodes.size();i++)
        {
            DomNode uiNodechild=chilNodes.get(i);
            if(uiNodechild!=null)
            {
                // The title tested here is the section's own attribute, not the header child's.
                // Each sectionheaderview child adds one copy of it, and a missing or empty title
                // adds none.
                if(("sectionheaderview".equals(uiNodechild.getTagName()))  && tmpMap.get("title")!=null &&  !(tmpMap.get("title")+"").equals("")){
                    TextView txt = new TextView(context);

                    txt.setText(tmpMap.get("title"));
                    txt.setGravity(Gravity.LEFT);
                    txt.setTextColor(context.getResources().getColor(R.color.black));
                    ((ViewGroup) parentView).addView(txt);
                }

            }
        }
        // The second pass covers all children, header ones included, each drawn by the renderer
        // that ElementFactory picks for its tag.
        chilNodes=uiNode.getChildren();
        for(int i=0;i<chilNodes.size();i++)
        {
            DomNode uiNodechild=chilNodes.get(i);
            if(uiNodechild!=null)
            {
                UiNode renderer = ElementFactory.create(context, uiNodechild.getTagName());
                if (renderer instanceof NodeViewRenderer) {

                    // A NodeViewRenderer's render result is cast to CellEntity and kept for the
                    // list drawn after the loop, instead of being placed directly.
                    cellEntities.add((CellEntity) ((renderer.render(uiNodechild, pageVariables, parentView))));
                }
                else if(renderer instanceof LoopElement){

                    // The loop's cells take the place of the list collected so far, and later row
                    // children append to that new list.
                    cellEntities = ((LoopElement) renderer).buildCells(uiNodechild, parentView,context);
                }
                else {
                    renderer.render(uiNodechild, pageVariables, parentView);
                }
            }
        }

        // 处理loop元素处理的数据有关内容。
        if(cellEntities.size()>0)
        {
            rowBuilder = new NodeViewRenderer(context);
            rowBuilder.renderItemList(cellEntities,parentView);
        }

    }
    @Override
    public Object render(DomNode uiNode, Map pageVariables, View parentView) {
        if(uiNode==null || uiNode.getChildren()==null)
            return null;

        List<DomNode> childNodes = uiNode.getChildren();
        String cellType = "";
        // Only the first "cell" child that has attributes is read. If a cell's attribute map is
        // missing, the exception is logged and the search moves on to the next "cell" child.
        for(int i=0;i<childNodes.size();i++)
        {
            DomNode node=childNodes.get(i);
            if(node != null) {
                if("cell".equals(node.getTagName())){
                    try{
                        Map<String,String> tmpMap= node.getAttributes();
                        cellType = tmpMap.get("type");
                        break;
                    }
                    catch(Exception e){
                        Log.e("KLB_CLIENT",e.toString());
                    }

                }
            }
        }
        // cellType stays empty when there is no cell child and is null when the type attribute is
        // missing, and both cases go to renderSection.
        if ("view".equals(cellType)) {

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.listbg);//非按钮选项的背景
            linearLayout.setPadding(3, 5, 3, 5);

            List<DomNode> chilNodes = uiNode.getChildren();
            String title = (String) uiNode.getAttributes().get("title");
            // The title is added to the parent view ahead of the box, not inside it.
            if (title != null) {
                title = title.trim();
                TextView txt = new TextView(context);
                txt.setText(title);
                txt.setTextColor(Color.BLACK);
                txt.setTextSize(15);
                ((ViewGroup) parentView).addView(txt);
            }

            for (int i = 0; i < chilNodes.size(); i++) {
                DomNode uiNodechild = chilNodes.get(i);
                if (uiNodechild != null) {
                    UiNode renderer = ElementFactory.create(context, uiNodechild.getTagName());
                    if (renderer instanceof NodeViewRenderer) {
                        NodeViewRenderer nodeViewRenderer = (NodeViewRenderer) renderer;
                        nodeViewRenderer.renderLinkNode(uiNodechild, pageVariables, linearLayout, context);

                        // The test uses the child's index among all children, so a divider follows
                        // every row except one drawn from the very last child.
                        if (i < chilNodes.size() - 1) {
                            LinearLayout.LayoutParams splitViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
                            View spaceView = new View(context);
                            spaceView.setBackgroundColor(context.getResources().getColor(R.color.gray));
                            linearLayout.addView(spaceView, splitViewParams);
                        }

                    }
                }
            }
            ((ViewGroup) parentView).addView(linearLayout);
        } else{
            renderSection(uiNode, pageVariables,  parentView,  context);
        }
        return null;
    }
    private Context context;
    private NodeViewRenderer rowBuilder;
}
