/*
 * Deletes saved pages as a DOM node directs. A node with an empty child list removes the whole
 * pages directory under the app's files folder. Otherwise each textNode child's text is passed to
 * PageLoader.deletePages, with a new loader per child. Nothing is drawn, and null is returned.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.page.PageLoader;
import com.brinolin.klb.btw.storage.PageStorage;

import java.util.List;
import java.util.Map;

/**
 * 删除已保存页面的界面组件
 *
 */
public final class PageSaveNode extends UiNode {
    private Context context;
    private PageLoader store;

    public PageSaveNode(Context context) {
        this.context = context;
    }

    @Override
    public Object render(DomNode node, Map<String, Object> dbMap, View pView) {
        if (node == null || node.getChildren() == null) {
            return null;
        }

        List<DomNode> children = node.getChildren();
        // An empty child list means everything is deleted; the loop below then has nothing to
        // visit.
        if (children.size() == 0) {

            String path = "/data/data/com.brinolin.klb/files/pages";
            PageStorage.deleteRecursively(path);
        }

        for (int i = 0; i < children.size(); i++) {
            DomNode chNode = children.get(i);
            if (chNode != null
                    && "textNode".equals(chNode.getTagName())) {

                store = new PageLoader(context);

                store.deletePages(context, chNode.getText());

            }
        }
        return null;
    }
}
