/*
 * Turns a page node into views inside the given parent and builds alert dialogs from an alert
 * node. render applies the page attributes, then walks the children in order. It merges runs of
 * text, fonts and default-class links into one rendered string with offsets, and collects
 * consecutive buttons into horizontal rows. showAlertDialog renders the alert content into an
 * inflated layout, then collects the close and button-type anchor children into labels, requests
 * and a mode. Those fields stay on this instance and the dialog listeners read them only when
 * clicked, so a later showAlertDialog call replaces what an open dialog's buttons act on.
 */
package com.brinolin.klb.btw.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.btw.config.ConfigConstants;
import com.brinolin.klb.btw.domain.BTCCMWApplication;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Renders the children of a page node and shows alert dialogs.
 * </pre>
 * 
 */
public final class PageRenderer extends UiNode {

    Context context;
    /**
     * The request of the last "go" found under any button-type anchor in the latest alert;
     * CloseDialogListener sends it in mode 2.
     */
    Request selectedAction;
    /**
     * Button labels in the order the alert's close and button-type anchor children appear; their
     * count picks a one, two or three button dialog.
     */
    List buttonLabels;
    /**
     * 0 when the alert has no close or button-type anchor, 1 after a close, 2 after a button-type
     * anchor; the last such child sets the final value.
     */
    int buttonMode;
    /**
     * Parallel to buttonLabels: entry k holds the request for button k, or null for a close or for
     * an anchor without a go.
     */
    public List goActions;
    private TextFlowNode paragraphRenderer;
    private BTCTextNode textNodeRenderer;
    private BTCCMWApplication app;

    /**
     * Instantiates a new page renderer.
     * 
     * @param context
     *            the context
     */
    public PageRenderer(Context context) {
        this.context = context;
        this.app = BTCUiActivity.getApp();
    }

    @Override
    public final Object render(DomNode node, Map bindings, View parentLayout) {
        // A page without children or attributes renders nothing; both branches return null.
        if (node != null && node.getChildren() != null
                && node.getAttributes() != null) {
            // Loop through all the attributes of the page tag and then load
            // these attributes
            Map attributes = node.getAttributes();
            // Only title and newcontext have effects; nav, id and groupsize are accepted and
            // ignored.
            Iterator attrList = attributes.entrySet().iterator();
            while (attrList.hasNext()) {
                Map.Entry pairs = (Map.Entry) attrList.next();
                if ("title".equals(pairs.getKey())) {
                    // The title goes into the activity's top layout rather than into parentLayout.
                    TextView relatedView = (TextView)BTCUiActivity.getTopLayout().findViewById(
                            R.id.title);
                    relatedView.setText((String) pairs.getValue());
                } else if ("newcontext".equals(pairs.getKey())) {
                    if ("true".equals((String) pairs.getValue())) {
                        // The whole attribute map is searched again here, so savecontext is found
                        // whatever order the map iterates in. For savecontext "a,b" the cache is
                        // told to keep the names a and b.
                        Iterator pairsList = attributes.entrySet().iterator();
                        while (pairsList.hasNext()) {
                            Map.Entry saveAttr = (Map.Entry) pairsList.next();
                            if ("savecontext".equals(saveAttr.getKey())) {
                                String savedNames = (String) saveAttr.getValue();
                                if (savedNames != null) {
                                    String[] containers = savedNames.split(",");
                                    BTCCMWApplication.retainCached(containers);
                                }
                            }
                        }
                    }
                } else if ("nav".equals(pairs.getKey())) {
                } else if ("id".equals(pairs.getKey())) {
                } else if ("groupsize".equals(pairs.getKey())) {
                }
            }
            List children = node.getChildren();
            boolean buttonFlag = false;
            LinearLayout buttonLayout = null;
            LinearLayout tempLayout = new LinearLayout(context);
            tempLayout.setOrientation(LinearLayout.VERTICAL);
            // Render the nodes according to their tag name
            for (int i = 0; i < children.size(); i++) {
                DomNode child = (DomNode) children.get(i);
                if (child != null) {
                    String nodeName = child.getName();
                    // ElementFactory is asked for a renderer by tag name; the instanceof checks
                    // below only pick how this page handles it, and a MenuButtonNode child is
                    // skipped entirely.
                    UiNode uiNode = ElementFactory.create(context, nodeName);
                    if (uiNode instanceof MenuButtonNode) {
                    } else if (uiNode instanceof LinkNode) {
                        LinkNode linkNode = new LinkNode(context);
                        String linkClass;
                        String linkText = "";
                        List linkList = new ArrayList();
                        // Load link
                        linkClass = child.getAttributes().get("class") == null ? "default"
                                : (String) child.getAttributes().get("class");
                        // A link with no class counts as "default". Default links are only
                        // collected here, while a link of any other class is rendered at once with
                        // a null parent.
                        if ("default".equals(linkClass)) {
                            // Contain link with default class
                            Map linkAttr = linkNode.buildAttributes(child);
                            // START_KEY records where this link's label begins in linkText; a
                            // default first link starts at 0.
                            linkAttr.put(ConfigConstants.START_KEY, ""
                                    + linkText.length());
                            linkText = linkText
                                    + ((String) linkAttr
                                            .get(ConfigConstants.LABEL_A_TEXT_KEY));
                            linkList.add(linkAttr);
                        } else {
                            uiNode.render(child, bindings, null);
                        }
                        int len = children.size();
                        // link uses default
                        while (i + 2 <= len) {
                            DomNode nextChild = (DomNode) children.get(i + 1);
                            if (!"a".equals(nextChild.getName())) {
                                break;
                            }
                            Map otherLinkAttr = nextChild.getAttributes();
                            if ("default"
                                    .equals(otherLinkAttr.get("class") == null ? "default"
                                            : (String) otherLinkAttr
                                                    .get("class"))) {
                                // A single space separates merged links, and it is counted before
                                // the next offset is taken; the first merged link has none before it.
                                if (linkText.length() > 0) {
                                    linkText = linkText + " ";
                                }
                                Map linkAttr = linkNode
                                        .buildAttributes(nextChild);
                                linkAttr.put(ConfigConstants.START_KEY, ""
                                        + linkText.length());
                                linkText = linkText
                                        + ((String) linkAttr
                                                .get(ConfigConstants.LABEL_A_TEXT_KEY));
                                linkList.add(linkAttr);
                            } else {
                                break;
                            }
                            i++;
                        }
                        // A run whose labels are all blank renders nothing. The page's fontcolor
                        // attribute, which may be null, is passed along for the links.
                        if (linkText.trim().length() > 0) {
                            BTCTextNode linkTextNode = new BTCTextNode(context);
                            linkTextNode.renderLinks(linkText.trim(), linkList,
                                    bindings, parentLayout, (String) attributes
                                            .get("fontcolor"));
                        }
                    } else if (uiNode instanceof ButtonRenderer) {
                        // Load button
                        if (buttonLayout == null) {
                            // A row is opened by the first button and reused by the following
                            // buttons until it is added to the parent below.
                            buttonLayout = new LinearLayout(context);
                            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                        }
                        // buttonFlag becomes true only when the next sibling is an "anchor". That
                        // keeps the row open, so the button after the anchor joins the same row. A
                        // button that is last, or followed by anything else, leaves the flag false
                        // and closes the row.
                        if (i + 2 <= children.size()) {
                            if ("anchor".equals(((DomNode) children.get(i + 1))
                                    .getName())) {
                                uiNode.render(child, bindings, buttonLayout);
                                buttonFlag = true;
                            } else {
                                uiNode.render(child, bindings, buttonLayout);
                                buttonFlag = false;
                            }
                        } else {
                            if (buttonFlag == true) {
                                uiNode.render(child, bindings, buttonLayout);
                                buttonFlag = false;
                            } else {
                                uiNode.render(child, bindings, buttonLayout);
                                buttonFlag = false;
                            }
                        }
                    } else if (uiNode instanceof BTCTextNode) {
                        // Text runs join following textNode texts with no separator, and place
                        // default links and font nodes at offsets into the merged string. For
                        // example, text "(" then link "info" then text ")" gives "(info)" with the
                        // link starting at 1.
                        String mergedText = child.getText().trim();
                        List linkList = new ArrayList();
                        int len = children.size();
                        while (i + 2 <= len) {
                            DomNode nextChild = (DomNode) children.get(i + 1);
                            if ("textNode".equals(nextChild.getName())) {
                                mergedText = mergedText + nextChild.getText().trim();
                                i++;
                                continue;
                            } else if ("a".equals(nextChild.getName())) {
                                // A link of another class ends the run and is left for the outer
                                // loop.
                                Map linkAttr = nextChild.getAttributes();
                                if ("default"
                                        .equals(linkAttr.get("class") == null ? "default"
                                                : (String) linkAttr
                                                        .get("class"))) {
                                    LinkNode linkNode = new LinkNode(context);
                                    Map linkMap = linkNode
                                            .buildAttributes(nextChild);
                                    linkMap.put(ConfigConstants.START_KEY, ""
                                            + mergedText.length());
                                    mergedText = mergedText
                                            + ((String) linkMap
                                                    .get(ConfigConstants.LABEL_A_TEXT_KEY));
                                    linkList.add(linkMap);
                                    i++;
                                } else {
                                    break;
                                }
                            } else if ("font".equals(nextChild.getName())) {
                                // Font nodes are absorbed whatever their attributes, and their
                                // start offset goes into the same list as the links.
                                FontNode fontNode = new FontNode(context);
                                Map fontMap = fontNode
                                        .buildFontAttributes(nextChild);
                                fontMap.put(ConfigConstants.START_KEY, ""
                                        + mergedText.length());
                                mergedText = mergedText
                                        + ((String) fontMap
                                                .get(ConfigConstants.LABEL_A_TEXT_KEY));
                                linkList.add(fontMap);
                                i++;
                            } else {
                                break;
                            }
                        }
                        // Runs here pass no font color, unlike the link-only runs above.
                        if (mergedText.trim().length() > 0) {
                            ((BTCTextNode) uiNode).renderLinks(mergedText,
                                    linkList, bindings, parentLayout, null);
                        }
                    } else {
                        // Every other tag renders straight into parentLayout.
                        uiNode.render(child, bindings, parentLayout);
                    }
                    // Checked after every child, so an open row is added as soon as a button
                    // leaves the flag false, in its place among the other children.
                    if (buttonLayout != null && buttonFlag == false) {
                        // The 10-pixel top padding separates the row from the content above it.
                        buttonLayout.setPadding(0, 10, 0, 0);
                        // Add the finished button row to the parent
                        ((ViewGroup) parentLayout).addView(buttonLayout);
                        buttonLayout = null;
                        buttonFlag = true;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Show alert dialog.
     * 
     * @param node
     *            the node
     */
    public final void showAlertDialog(DomNode node) {
        // process alert tag
        if (context instanceof Activity) {
            // Render the content of the node
            View contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog1, null);
            // Content is built into the inflated layout's alert_content area, and the whole
            // inflated view becomes the dialog body.
            LinearLayout contentLayout = (LinearLayout)contentView.findViewById(R.id.alert_content);
            Context context = this.context;
            if (node != null) {
                List children = node.getChildren();

                for (int i = 0; i < children.size(); i++) {
                    DomNode child = (DomNode) children.get(i);
                    if (child != null) {
                        String nodeName = child.getName();
                        // Close and anchor children become dialog buttons in the second pass, so
                        // they are not rendered as content.
                        if ("close".equals(nodeName)
                                || "anchor".equals(nodeName)) {
                            // ignore these tag on this stage
                        } else if ("p".equals(nodeName)) {
                            paragraphRenderer = new TextFlowNode(context);
                            paragraphRenderer.addTextViews(child, contentLayout,
                                    context);
                        } else if ("textNode".equals(nodeName)) {
                            textNodeRenderer = new BTCTextNode(context);
                            textNodeRenderer.renderPlain(child, contentLayout);
                        } else {
                            // Other tags go through ElementFactory with no bindings.
                            UiNode renderer = ElementFactory
                                    .create(context, nodeName);
                            renderer.render(child, null, contentLayout);
                        }
                    }
                }
            }
            // construct title
            String title = (String) node.getAttributes().get("title");
            // Without a title attribute, the alert string resource is used.
            if (title == null) {
                title = context.getResources()
                        .getString(R.string.alert);
            }
            // Load content and show as dialog
            List childList = node.getChildren();
            // These fields are reset on every call, so the listeners of an earlier dialog see the
            // new values.
            buttonLabels = new ArrayList();
            goActions = new ArrayList();
            HashMap actions = new HashMap();
            String buttonLabel = "";
            buttonMode = 0;
            selectedAction = null;
            // Loop through the children nodes and get its "go" value to a list
            for (int i = 0; i < childList.size(); i++) {
                DomNode child = (DomNode) childList.get(i);
                if (child != null) {
                    // A close's label is its first child's text, and it has no request, so its
                    // goActions entry stays null.
                    if ("close".equals(child.getName())) {
                        // Load close attributes
                        buttonLabel = child.getChildren().get(0)
                                .getText().trim();
                        buttonLabels.add(buttonLabel);
                        goActions.add(null);
                        buttonMode = 1;
                    } else if ("anchor".equals(child.getName())) {
                        // Load go attributes
                        String anchorType = (String) child.getAttributes().get("type");
                        if (anchorType != null
                                && anchorType.equals("button")) {
                            List goList = child.getChildren();
                            // The label is the anchor's first child's text. goActions gets one
                            // entry per button, the request of its go or null, so its indices
                            // follow buttonLabels.
                            buttonLabel = ((DomNode) goList.get(0)).getText()
                                    .trim();
                            buttonLabels.add(buttonLabel);
                            goActions.add(null);
                            for (int j = 0; j < goList.size(); j++) {
                                DomNode goNode = (DomNode) goList.get(j);
                                if (goNode != null
                                        && "go".equals(goNode.getName())) {
                                    // selectedAction ends up as the last go under any button
                                    // anchor. actions maps each label to its request, so a
                                    // repeated label keeps the later one.
                                    selectedAction = (Request) new RequestAction(context)
                                            .render(goNode, null, null);
                                    // Replaces the null just added, so when there are several go
                                    // children this button keeps the last one's request.
                                    goActions.set(goActions.size() - 1, selectedAction);
                                    actions.put(buttonLabel, selectedAction);
                                }
                            }
                            buttonMode = 2;
                        } else {
                            // An anchor of another type only supplies a label, taken from its
                            // nested anchor's first child. It adds no button, so that label is
                            // used only when the dialog ends up with at most one button.
                            if ("anchor"
                                    .equals(child.getChildren().get(
                                            0).getName())) {
                                List goList = child.getChildren()
                                        .get(0).getChildren();
                                buttonLabel = ((DomNode) goList.get(0))
                                        .getText().trim();
                            }
                        }
                    }
                }
            }
            // Control the amount of the button and show the dialog
            if (buttonLabels.size() <= 1) {
                // If no close or anchor supplied a label, the confirm string is used. With
                // buttonMode 0 the button gets no listener and only closes the dialog.
                if (buttonLabel.length() <= 0) {
                    buttonLabel = Main
                        .getMainContext().getString(R.string.confirm);
                }
                new AlertDialog.Builder(context)
                        .setTitle(title).setView(contentView)
                        .setPositiveButton(buttonLabel,
                                buttonMode > 0 ? new CloseDialogListener(this) : null)
                        .setCancelable(false).show();
            } else if (buttonLabels.size() == 2) {
                // Label 0 goes to the positive button and label 1 to the negative one. The
                // negative listener also gets the label-to-request map as a fallback.
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setView(contentView)
                        .setPositiveButton(
                                (CharSequence) buttonLabels.get(0),
                                new TwoButtonPositiveListener(this))
                        .setNegativeButton(
                                (CharSequence) buttonLabels.get(1),
                                new TwoButtonNegativeListener(this, actions))
                        .setCancelable(false).show();
            } else if (buttonLabels.size() == 3) {
                // The positive, neutral and negative buttons take labels 0, 1 and 2, and each
                // listener sends goActions at the same index. With more than three labels none of
                // these branches runs and no dialog is shown.
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setView(contentView)
                        .setPositiveButton(
                                (CharSequence) buttonLabels.get(0),
                                new ThreeButtonPositiveListener(this))
                        .setNeutralButton(
                                (CharSequence) buttonLabels.get(1),
                                new ThreeButtonNeutralListener(this))
                        .setNegativeButton(
                                (CharSequence) buttonLabels.get(2),
                                new ThreeButtonNegativeListener(this))
                        .setCancelable(false).show();
            }
        }
    }
}
