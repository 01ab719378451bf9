/*
 * Builds a TabHost from a node, with one tab for each "segmentcell" child, titled by its title
 * attribute or an empty string. Tab content is produced on demand by a SegmentTabContentFactory
 * holding that child. Once the tabs exist, the content shown first is attached to UiStateManager
 * and a TabChangeListener is registered to attach later content and rebind spinner variables. The
 * host is then added to the parent view.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.DomNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TabHostBuilder extends UiNode {

    Context context;
    private SegmentHandler segmentHandler;
    UiStateManager pageState;

    public TabHostBuilder(Context context) {
        this.context = context;
        pageState = UiStateManager.getInstance();
    }

    @Override
    public Object render(DomNode uiNode, Map pageVariables, View parentView) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        TabHost tabHost = (TabHost) inflater.inflate(R.layout.tab, null);

        // setup must run on the inflated host before any addTab call.
        tabHost.setup();
        List<DomNode> uiNodes = uiNode.getChildren();
        int count = uiNodes.size();

        // With no children nothing is added and null is returned; otherwise render returns true.
        if(uiNodes==null || count==0)
            return null;
        List<TabSpec> tabSpecs = new ArrayList<TabSpec>();

        for(int i = 0;i<count;i++){
            DomNode childNode =uiNodes.get(i);
            if(childNode != null) {
                if("segmentcell".equals(childNode.getTagName())){
                    this.segmentHandler = new SegmentHandler(this.context);

                    Map<String, String> tmpMap = childNode.getAttributes();
                    String title = tmpMap.get("title");
                    if(null==title){
                        title = "";
                    }
                    TabSpec tabSpec = tabHost.newTabSpec(title)
                            .setIndicator(title)
                            .setContent(new SegmentTabContentFactory(this.segmentHandler, this.context, childNode));
                    tabSpecs.add(tabSpec);
                    tabHost.addTab(tabSpec);
                }

            }
        }

        FrameLayout tfl = tabHost.getTabContentView();	//内容的容器
        int index = tabHost.getCurrentTab();			//当前选中项索引
        TabWidget tw = tabHost.getTabWidget();				//取出标题
        for(int j=0;j<tw.getChildCount();j++){
            // Every tab indicator gets the same height, read from the tabWidget_height dimension
            // resource.
            tw.getChildAt(j).getLayoutParams().height = (int)this.context.getResources().getDimension(R.dimen.tabWidget_height);		//修改标题高度
        }
        // The current tab's content is the frame child at that index. It is attached here because
        // the listener that attaches content on later switches is registered only afterwards.
        UiStateManager.attachView(tfl.getChildAt(index));
        tabHost.setOnTabChangedListener(new TabChangeListener(this, tabHost));
        ((ViewGroup) parentView).addView(tabHost);
        return true;
    }
}
