/*
 * Shows a page's notice only once for each newer version. The node's id attribute is a dotted
 * version compared part by part with the last version stored for the current host, and only a
 * newer id is saved and processed. Its "p" children are gathered into one text shown in an alert,
 * and its "page" children are passed to PageSaveNode.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.List;
import java.util.Map;

public final class VersionedPageHandler extends UiNode {

    private SharedPreferences prefs;

    private Context context;

    public VersionedPageHandler(Context context) {


        this.context = context;
    }

    @Override
    public Object render(DomNode uiNode, Map pageVariables, View parentView) {

        if(uiNode == null || uiNode.getChildren() == null || uiNode.getAttributes() == null)
            return null;
        boolean isNewer = false;

        if(uiNode.getAttributes().get("id") == null || "".equals((String)uiNode.getAttributes().get("id")))
            return null;
        String version = (String)uiNode.getAttributes().get("id");
        prefs = context.getSharedPreferences("pversion",Context.MODE_PRIVATE);
        SharedPreferences prefsmain = context.getSharedPreferences("cmw",Context.MODE_PRIVATE);
        // The host key comes from the "cmw" preferences and defaults to "pversion". Each host
        // keeps its own last version, which defaults to "1.0.0".
        String host = prefsmain.getString("HOST", "pversion");
        String lastversion = prefs.getString(host,"1.0.0");

        String versionParts[] = version.split("\\.");
        String lastParts[] = lastversion.split("\\.");
        int length = Math.min(versionParts.length,lastParts.length);
        // With all shared parts equal, the id with more parts is the newer one.
        isNewer = versionParts.length > lastParts.length;

        // Parts compare as integers, so "1.10" beats "1.9". "1.2" against "1.0.0" is newer at the
        // second part, and "1.0" against "1.0.0" is not newer. A non-numeric part makes
        // Integer.parseInt throw NumberFormatException.
        for(int i=0;i<length;i++){
            if(Integer.parseInt(versionParts[i])>Integer.parseInt(lastParts[i])){
                isNewer= true;break;
            }
            else if(Integer.parseInt(versionParts[i])<Integer.parseInt(lastParts[i])){
                isNewer=false;break;
            }
        }

        if(isNewer){//存储当前的版本值
            // The version is saved before any child runs, so the same id is not processed again
            // for that host even if later steps fail.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(host,version);
            editor.commit();
        }
        else
            return null;

        String message="";
        StringBuffer sb = new StringBuffer(message);
        List<DomNode> childNodes = uiNode.getChildren();
        for(int i=0;i<childNodes.size();i++)
        {
            DomNode node=childNodes.get(i);
            if(node != null) {
                if("p".equals(node.getTagName())){
                    TextFlowNode txt = new TextFlowNode(context);
                    message = txt.extractText(node, pageVariables, this.context);
                    sb.append(message).append("\n");
                }
                else if("page".equals(node.getTagName())){
                    PageSaveNode pageSave = new PageSaveNode(context);
                    pageSave.render(node, pageVariables, parentView);
                }

            }
        }

        // Each paragraph ends with a newline. Trimming drops the last one and suppresses the alert
        // when no paragraph has text.
        if(!"".equals(sb.toString().trim())){
            //提示框
            FormHelper helper = new FormHelper(context);

            helper.showAlert(sb.toString().trim());
        }


        return null;
    }
}
