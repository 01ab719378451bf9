/*
 * Lays out a flow of mixed child nodes inside pView, grouping runs of buttons, links and inputs
 * into horizontal rows. Each child's tag is mapped through ElementFactory. Buttons, links and
 * inputs are rendered into pending LinearLayouts, and the preButton, preA and preInput counters
 * say whether the next sibling continues the row. A text node absorbs following text, link, font
 * and image siblings into one text view. After every child, each pending row whose counter is 0 is
 * added to pView and cleared. extractText and addTextViews are separate helpers that resolve
 * text-node placeholders through FormHelper.
 */
package com.brinolin.klb.btw.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.klb.btw.config.ConfigConstants;
import com.brinolin.klb.btw.domain.DomNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TextFlowNode extends UiNode {
	private Context context;
	private FormHelper resolver;

	public TextFlowNode(Context context) {
		this.context = context;
	}

	@Override
	public Object render(DomNode node, Map<String, Object> dbMap, View pView) {
		LinearLayout buttonLayout = null;
		LinearLayout aEventLayout = null;
		LinearLayout inputLayout = null;

		if (node != null) {
			Map<String, String> attrMap = node.getAttributes();
			List<DomNode> children = node.getChildren();
			// 0: 当前组结束, 1: 下一个元素仍属当前组, 3: 布局已添加
			int preButton = 0;
			// preA and preInput use the same 0/1/3 states as preButton, for links and inputs.
			int preA = 0;
			int preInput = 0;
			int numOfInput = 0;
			// Branches that absorb following siblings advance i themselves, so one pass can
			// consume several children.
			for (int i = 0; i < children.size(); i++) {
				DomNode chNode = children.get(i);
				if (chNode != null) {
					UiNode uiNode = ElementFactory.create(context,
							chNode.getTagName());
					if (uiNode instanceof ButtonRenderer) {
						if (buttonLayout == null) {
							buttonLayout = new LinearLayout(context);
							buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

						}
						// i + 2 <= size means a next sibling exists. A following anchor keeps the
						// button row open (counter 1); otherwise the row closes after this button.
						if (i + 2 <= children.size()) {
							if ("anchor"
									.equals(children.get(i + 1).getTagName())) {
								uiNode.render(chNode, dbMap, buttonLayout);
								preButton = 1;
							} else {
								uiNode.render(chNode, dbMap, buttonLayout);
								preButton = 0;
							}
						} else {
							if (preButton == 1) {// 如果是最后一个元素，并且前一个是button,那么，就把buttonLayout渲染了
								uiNode.render(chNode, dbMap, buttonLayout);
								preButton = 0;
							} else {
								uiNode.render(chNode, dbMap, buttonLayout);
								preButton = 0;
							}
						}
					} else if (uiNode instanceof LinkNode) {

						if (aEventLayout == null) {
							aEventLayout = new LinearLayout(context);
							aEventLayout.setOrientation(LinearLayout.HORIZONTAL);
						}
						// A following "a" keeps the link row open. The last child joins the row
						// only if a link came just before; otherwise it goes straight into pView.
						if (i + 2 <= children.size()) {
							if ("a"
									.equals(children.get(i + 1).getTagName())) {
								uiNode.render(chNode, dbMap, aEventLayout);
								preA = 1;
							} else {
								uiNode.render(chNode, dbMap, aEventLayout);
								preA = 0;
							}
						} else {
							if (preA == 1) {// 如果是最后一个元素，并且前一个是a,那么，就把aEventLayout渲染了
								uiNode.render(chNode, dbMap, aEventLayout);
								preA = 0;
							} else {
								uiNode.render(chNode, dbMap, pView);
							}
						}

					} else if (uiNode instanceof BTCTextNode) {
						String texts = chNode.getText().trim();

						// Collects the attribute maps of default-class links merged into this
						// text, each with its start offset.
						List linkAttrList = new ArrayList();
						if (i + 2 <= children.size()) {
							DomNode nChild = children.get(i + 1);
							// A text followed by img becomes one vertically centered row of text
							// then image, and the image sibling is consumed.
							if ("img".equals(nChild
									.getTagName())) {// 多个元素嵌套的实例

								LinearLayout layout = new LinearLayout(context);
								layout.setOrientation(LinearLayout.HORIZONTAL);
								layout.setGravity(Gravity.CENTER_VERTICAL);
								uiNode.render(chNode, dbMap, layout);
								UiNode imageRender = new ImageAction(context);
								imageRender.render(nChild, dbMap, layout);
								((ViewGroup) pView).addView(layout);
								i = i + 1;
								continue;
							}
						}
						// A font sibling switches to a spannable path that folds every remaining
						// sibling into one TextView. Text siblings are appended in black, fonts in
						// their color, and other tags are skipped. i ends at size - 1, so the
						// outer loop stops afterwards.
						if (i + 2 <= children.size()
								&& "font".equals(children.get(i + 1).getTagName())) {

							TextView textView = new TextView(context);
							textView.setTextSize(14);
							SpannableStringBuilder builder = new SpannableStringBuilder(
									texts);
							ForegroundColorSpan colorSpan = new ForegroundColorSpan(
									Color.BLACK);
							builder.setSpan(colorSpan, 0, texts.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							StringBuffer string = new StringBuffer("");
							// colorInt lives outside the loop, so a font without a color attribute
							// reuses the last parsed color, starting from black.
							int colorInt = Color.BLACK;

							// 其后的所有元素都归入这段文本
							for (; i + 2 <= children.size(); i++) {

								DomNode nextNode = children.get(i + 1);
								if ("textNode"
										.equals(nextNode.getTagName())) {
									StringBuffer stringBuff = new StringBuffer(
											nextNode.getText());
									builder.append(stringBuff);
									ForegroundColorSpan span1 = new ForegroundColorSpan(
											Color.BLACK);
									// Spans start at the current length of texts; with "Total " (6
									// chars), an appended "10" is colored from 6 to 8.
									builder.setSpan(span1, texts.length(),
											texts.length() + stringBuff.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

									texts += stringBuff;
								} else if ("font"
										.equals(nextNode.getTagName())
										&& nextNode.getChildren() != null
										&& nextNode.getChildren().size() > 0) {
									StringBuffer fontText = new StringBuffer(
											"");
									for (int k = 0; k < nextNode.getChildren()
											.size(); k++) {
										DomNode fontChild = nextNode.getChildren()
												.get(k);
										fontText.append(fontChild.getText());
									}
									builder.append(fontText);

									Set<Map.Entry<String, String>> attrSet = nextNode
											.getAttributes().entrySet();
									for (Map.Entry<String, String> entry : attrSet) {
										if ("color"
												.equals(entry.getKey())) {
											String color = entry.getValue();
											// Color.parseColor accepts #RRGGBB, #AARRGGBB or a
											// color name, and throws IllegalArgumentException for
											// anything else.
											colorInt = Color
													.parseColor(color);
										}
									}
									ForegroundColorSpan span1 = new ForegroundColorSpan(
											colorInt);
									builder.setSpan(span1, texts.length(),
											texts.length()
													+ fontText.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									texts += fontText;
								}
							}
							textView.setText(builder);

							((ViewGroup) pView).addView(textView);

						} else {
							// Without a font sibling, text, default-class links, fonts and images
							// are merged. The first other tag, or a link with another class, stops
							// the merge and is left to the outer loop.
							while (i + 2 <= children.size()) {
								DomNode nextNode = children.get(i + 1);
								if ("textNode"
										.equals(nextNode.getTagName())) {
									// Merged text siblings are trimmed before they are joined, so
									// spaces at their edges are lost.
									texts += nextNode.getText().trim();

									i++;
								} else if ("a"
										.equals(nextNode.getTagName())) {
									Map linkAttrs = nextNode.getAttributes();
									String classValue = (String) linkAttrs
											.get("class");
									if (classValue == null) {
										classValue = "default";
									}
									if ("default"
											.equals(classValue)) {
										Map linkMap = new LinkNode(context)
												.buildAttributes(nextNode);
										// The link starts at the merged length so far; with texts
										// "Click ", the label starts at offset 6.
										linkMap.put(ConfigConstants.START_KEY,
												"" + texts.length());
										texts += (String) linkMap
												.get(ConfigConstants.LABEL_A_TEXT_KEY);
										linkAttrList.add(linkMap);
										i++;

									} else {
										break;
									}
								} else if ("font"
										.equals(nextNode.getTagName())) {

									FontNode font = new FontNode(context);

									texts += font.getPlainText(nextNode, dbMap,
											pView);
									i++;

								} else if ("img"
										.equals(nextNode.getTagName())) {
									i++;
								} else {
									break;

								}
							}

							// Whitespace-only text draws nothing; renderLinks receives the trimmed
							// text and the parent's fontcolor.
							if (texts.trim().length() > 0) {
								((BTCTextNode) uiNode).renderLinks(texts.trim(),
										linkAttrList, dbMap, pView,
										attrMap.get("fontcolor"));
							}
						}
					} else if (uiNode instanceof FormFieldBuilder) {
						// An input joins a row when the next sibling is an input, or when it
						// directly follows an input that did.
						if (inputLayout == null) {
							inputLayout = new LinearLayout(context);
							inputLayout.setOrientation(LinearLayout.HORIZONTAL);
						}
						if (i + 2 <= children.size()) {
							if ("input"
									.equals(children.get(i + 1).getTagName())) {
								DisplayMetrics displayMetrics = new DisplayMetrics();
								Activity activity = (Activity) context;
								activity.getWindowManager().getDefaultDisplay()
										.getMetrics(displayMetrics);

								// The size depends on screen width: 240 px or less gives "70", up
								// to 320 gives "100", and wider gives "150" (480 px → "150"). The
								// context must be an Activity for the cast.
								int width = displayMetrics.widthPixels;
								String length = "";
								if (width <= 240) {
									length = "70";
								} else if (width > 240 && width <= 320) {
									length = "100";
								} else {
									length = "150";
								}
								Map attrs = chNode.getAttributes();
								attrs.put("size", length);
								chNode.setAttributes(attrs);
								uiNode.render(chNode, dbMap, inputLayout);
								preInput = 1;
								numOfInput++;
							} else {
								// A non-input successor ends the pair: an input following another
								// gets the row size and closes the row, while a lone input goes
								// straight to pView.
								if (preInput == 1) {
									DisplayMetrics displayMetrics = new DisplayMetrics();
									Activity activity = (Activity) context;
									activity.getWindowManager()
											.getDefaultDisplay()
											.getMetrics(displayMetrics);

									int width = displayMetrics.widthPixels;
									String length = "";
									if (width <= 240) {
										length = "70";
									} else if (width > 240 && width <= 320) {
										length = "100";
									} else {
										length = "150";
									}
									Map attrs = chNode.getAttributes();
									attrs.put("size",
											length);
									chNode.setAttributes(attrs);
									uiNode.render(chNode, dbMap, inputLayout);
									preInput = 0;
									numOfInput++;
								} else {
									uiNode.render(chNode, dbMap, pView);
									preInput = 0;
								}
							}
							// After two inputs, a following textNode is drawn into the same row
							// and consumed, so input, input, text share one row before the row is
							// flushed.
							if (numOfInput >= 2) {
								if (i + 2 <= children.size()) {
									DomNode nextChild = children.get(i + 1);
									if ("textNode"
											.equals(nextChild.getTagName())) {
										UiNode textRenderer = new BTCTextNode(
												context);
										textRenderer.render(nextChild, dbMap,
												inputLayout);
										i++;
									}
								}
								numOfInput = 0;
							}
						} else if (preInput == 1) {
							// A last input child after a pending one joins its row.
							uiNode.render(chNode, dbMap, inputLayout);
							preInput = 0;
						} else {
							uiNode.render(chNode, dbMap, pView);
						}

					} else {
						uiNode.render(chNode, dbMap, pView);
					}

					// A counter of 3 marks a row as already added, so it is not added again; the
					// next row of that kind starts in a fresh layout. Button rows get a 10 px top
					// padding.
					if (inputLayout != null && preInput == 0) {
						inputLayout.setPadding(0, 0, 0, 0);
						((ViewGroup) pView).addView(inputLayout);
						inputLayout = null;
						preInput = 3;
					}
					if (aEventLayout != null && preA == 0) {
						aEventLayout.setPadding(0, 0, 0, 0);
						((ViewGroup) pView).addView(aEventLayout);
						aEventLayout = null;
						preA = 3;
					}
					if (buttonLayout != null && preButton == 0) {
						buttonLayout.setPadding(0, 10, 0, 0);
						((ViewGroup) pView).addView(buttonLayout);
						preButton = 3;
						buttonLayout = null;
					}
				}
			}

		}
		return null;
	}

	/**
	 * Returns the resolved text of the last textNode child. It returns "" when there is none, and
	 * null for a null node or child list.
	 */
	protected String extractText(DomNode node, Map<String, Object> dbMap,
			Context context) {
		String value = null;
		if (node != null && node.getChildren() != null) {
			List<DomNode> children = node.getChildren();
			value = "";
			for (int i = 0; i < children.size(); i++) {
				DomNode chNode = children.get(i);
				if ("textNode".equals(chNode.getTagName())) {
					String text = chNode.getText();
					resolver = new FormHelper(context);
					text = resolver.resolvePlaceholders(text, dbMap, 2);
					value = text;
				}
			}
		}

		return value;
	}

	/**
	 * Adds one white 14 sp TextView per textNode child, resolving placeholders without dbMap.
	 */
	protected void addTextViews(DomNode node, View vParent, final Context context) {
		if (node != null) {
			List<DomNode> children = node.getChildren();
			for (int i = 0; i < children.size(); i++) {
				DomNode chNode = children.get(i);
				if (chNode != null) {
					if ("textNode".equals(chNode
							.getTagName())) {
						String text = chNode.getText();
						resolver = new FormHelper(context);
						text = resolver.resolvePlaceholders(text, null, 1);
						TextView textView = new TextView(context);
						textView.setText(text);
						textView.setTextSize(14);
						textView.setTextColor(Color.WHITE);

						((ViewGroup) vParent).addView(textView);
					}
				}
			}
		}
	}
}
