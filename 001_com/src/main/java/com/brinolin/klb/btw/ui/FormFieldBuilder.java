/*
 * Turns input DOM nodes into Android widgets: text, password and hidden EditTexts, plus radio and
 * checkbox options. render builds an EditText from the node's attributes and records its id and
 * validation hints in UiStateManager under the field name. It then sets length and format filters,
 * and either pairs the field with a strength label and StrengthTextWatcher (showlevel YES, via
 * addEditField) or places it in a RelativeLayout beside any verification-code view. buildOption
 * registers options in per-group lists on the application object, which CheckboxClickListener and
 * RadioClickListener later read; other option types are sized by screen width and passed to
 * render. The input and strengthLabel fields hold the most recently built widgets and are shared
 * with the listener classes.
 */
package com.brinolin.klb.btw.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.klb.btw.config.FieldTags;
import com.brinolin.klb.btw.domain.BTCCMWApplication;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.EmptyHolder;
import com.brinolin.klb.keyboard.KeyboardHost;
import com.brinolin.klb.btw.network.PasswordChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：负责根据输入元素配置输入框
 */
public final class FormFieldBuilder extends UiNode {

	/**
	 * Most recently built EditText. StrengthTextWatcher reads its text on each change, so it rates
	 * whichever field this builder built last.
	 */
	public EditText input;

	/**
	 * Must be an Activity: buildOption's display-metrics path and RadioClickListener's
	 * findViewById both cast it.
	 */
	Context context;

	/** 密码键盘 */
	private KeyboardHost passwordKeyboard;

	/** 值得格式转换工具 */
	private FormHelper valueCodec;
	/**
	 * Per-field store that maps field names to view ids and to emptyok, minlength and format
	 * hints.
	 */
	private UiStateManager fieldStore;

	private TextWatcher textWatcher;
	/**
	 * Application object that holds the group lists and selected values for radio and checkbox
	 * options.
	 */
	BTCCMWApplication app;

	/**
	 * Created only in render's showlevel branch; showStrength needs it to be set.
	 */
	TextView strengthLabel;

	PasswordChecker strengthChecker = new PasswordChecker();

	private EmptyHolder pendingItem = null;

	/**
	 * Both listeners are shared by every option this builder creates; each reads its data from the
	 * clicked view's tag map.
	 */
	private View.OnClickListener checkboxListener = new CheckboxClickListener(this);

	private View.OnClickListener radioListener = new RadioClickListener(this);

	private RelativeLayout labelLayout;

	/**
	 * Looks up the state manager singleton and the application object once, so every widget built
	 * here shares them.
	 */
	public FormFieldBuilder(Context ctx) {
		super();
		this.context = ctx;
		fieldStore = UiStateManager.getInstance();
		app = BTCUiActivity.getApp();
	}

	/**
	 * <input type="text" name="") size="" format="" maxlength="18">
	 * <input type="text" name="" emptyok="false">
	 * <input type="password" size="" format="" maxlength="">
	 * <input type="password" name="">
	 */
	private Object addEditField(DomNode node, View parentView) {
		// Reset so that a keyboard from an earlier password field does not carry over to this one.
		passwordKeyboard = null;
		Map<String, Object> attrs = node.getAttributes();
		input = new EditText(context);
		input.setSingleLine(true);

		boolean isHidden = false;
		String size = "";

		// The map's iteration order decides the order of these steps, but the format handling
		// below runs after the loop, so a format length always rebinds the password keyboard set
		// here.
		for (Map.Entry<String, Object> entry : attrs.entrySet()) {
			if ("type".equals(entry.getKey()) && "password".equals(entry.getValue())) {
				// 说明是密码框
				passwordKeyboard = new KeyboardHost(context, parentView);
				// A default length of 30, kept until a fixed format length replaces it below.
				passwordKeyboard.bind(input, 30);
			} else if ("type".equals(entry.getKey()) && "hidden".equals(entry.getValue())) {
				// 隐藏式的
				input.setVisibility(View.INVISIBLE);
				isHidden = true;
			} else if ("title".equals(entry.getKey())) {
				input.setHint((String) entry.getValue());
			} else if ("name".equals(entry.getKey())) {
				// 名字处理
				int inputId = ((String) entry.getValue()).hashCode();
				// The widget id is the absolute value of the name's hash; for example, a hash of
				// -42 gives id 42. The id is also stored under the name in fieldStore so the field
				// can be found again.
				inputId = inputId > 0 ? inputId : -inputId;
				input.setId(inputId);
				fieldStore.putInt((String) entry.getValue(), inputId);
			} else if ("value".equals(entry.getKey())) {
				// 转换初始值后填入输入框
				String value = (String) entry.getValue();
				valueCodec = new FormHelper(context);
				// The raw value passes through FormHelper.resolvePlaceholders before it is shown.
				value = valueCodec.resolvePlaceholders(value, null, 2);
				input.setText(value);
			} else if ("size".equals(entry.getKey())) {
				size = (String) entry.getValue();
			}
		}

		// 是否允许有空
		if (null == attrs.get("emptyok") || "null".equals(attrs.get("emptyok"))
				|| "false".equals(attrs.get("emptyok"))) {
			// A missing, "null" or "false" emptyok stores "1", "true" stores "0", and any other
			// value stores nothing. The minlength and format steps below then write under the same
			// name key, in that order.
			fieldStore.putString((String) attrs.get("name"), "1");
		} else if (null != attrs.get("emptyok") && "true".equals(attrs.get("emptyok"))) {
			fieldStore.putString((String) attrs.get("name"), "0");
		}

		// 是否需要最小长度
		if (null != attrs.get("minlength") && !"null".equals(attrs.get("minlength"))) {
			fieldStore.putString((String) attrs.get("name"), (String) attrs.get("minlength"));
		}

		// 获取最大长度
		String maxlengthAttr = (String) attrs.get("maxlength");
		String formatAttr = (String) attrs.get("format");
		if (null != formatAttr) {
			// format is a length followed by one type letter: "6N" gives length "6" and letter N,
			// and "*F" gives no fixed length and letter F. It must be at least one character long,
			// because an empty string makes substring throw.
			String formatString = formatAttr.substring(0, formatAttr.length() - 1);
			String fmtChar = formatAttr.substring(formatAttr.length() - 1);

			if (!"*".equals(formatString)) {

				// A fixed length is recorded under the field name. A non-numeric prefix makes the
				// parse below throw NumberFormatException.
				fieldStore.putString((String) attrs.get("name"), formatString);

				// A password field takes its length through its keyboard instead of through input
				// filters.
				if (null != passwordKeyboard) {
					// 长度
					passwordKeyboard.bind(input, Integer.valueOf(formatString));
				} else {
					InputFilter.LengthFilter filter = new InputFilter.LengthFilter(
							Integer.parseInt(formatString));
					// Android applies filters in array order, so text is cut to length before
					// FormatInputFilter sees it.
					input.setFilters(new InputFilter[] {
							filter, new FormatInputFilter(this, attrs, context, input) });
				}

			} else {

				// With "*" there is no fixed length; the maxlength attribute, if present, caps the
				// length instead.
				InputFilter.LengthFilter filter = null;
				if (null != maxlengthAttr) {
					filter = new InputFilter.LengthFilter(Integer
							.parseInt(maxlengthAttr));
				}
				if (null != filter) {
					input.setFilters(new InputFilter[] {
							filter, new FormatInputFilter(this, attrs, context, input) });
				} else {
					input.setFilters(new InputFilter[] {
						new FormatInputFilter(this, attrs, context, input)});
				}
			}

			// 浮点型数字
			if ("F".equals(fmtChar)) {
				// "F" accepts decimal numbers and tags the view float; "N" below uses the phone
				// keypad.
				input.setTag("float");
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}

			// 数字
			if ("N".equals(fmtChar)) {
				input.setInputType(InputType.TYPE_CLASS_PHONE);
			}

		}

		// Without format, maxlength alone sets the filters. With format, maxlength was handled
		// above.
		if (null == formatAttr && null != maxlengthAttr) {
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer
					.parseInt(maxlengthAttr)) });
		}

		int width = ViewGroup.LayoutParams.FILL_PARENT;
		if (!"".equals(size)) {
			// size is a width in pixels; when it is absent, the field fills its parent.
			width = Integer.parseInt(size);
		}

		// The check attribute is applied last, so Phone overrides any input type and tag that
		// format set.
		if (null != attrs.get("check") && "Phone".equals(attrs.get("check"))) {
			input.setInputType(InputType.TYPE_CLASS_PHONE);
			input.setTag("phone");
		}

		if (null != attrs.get("check") && "Email".equals(attrs.get("check"))) {
			input.setTag("email");
		}

		// 增加输入框
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				isHidden ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
		((ViewGroup) parentView).addView(input, params);
		// Returns null; the result is the EditText added to parentView.
		return null;
	}

	@Override
	public final Object render(DomNode node, Map<String, Object> vars, View parentView) {

		passwordKeyboard = null;
		RelativeLayout widgetLayout = new RelativeLayout(context);
		widgetLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	
		Map<String, Object> attrs = node.getAttributes();
		// With showlevel YES, the field is built through addEditField together with a strength
		// label and a watcher. Any other value builds the field inline and returns before the
		// watcher is attached.
		if (null != attrs.get("showlevel") && "YES".equals(attrs.get("showlevel"))) {
			if (null != node && null != node.getAttributes()) {
				labelLayout = new RelativeLayout(context);
				addEditField(node, labelLayout);
				String editAttr = (String) attrs.get(FieldTags.EDITABLE_TAG);
				if (null != editAttr && editAttr.equals("false")) {
					// editable false keeps the text visible but hides the cursor and removes the
					// key listener, so nothing can be typed.
					input.setCursorVisible(false);
					input.setKeyListener(null);
				}

				strengthLabel = new TextView(context);
				strengthLabel.setPadding(0, 5, 3, 5);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// The strength label sits at the right edge of the same RelativeLayout as the
				// input, centred vertically.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				labelLayout.addView(strengthLabel, layoutParams);

				LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				((ViewGroup) parentView).addView(labelLayout, containerLayoutParams);
			}
		} else {
			// Same attribute handling as addEditField, plus placeholder hints and a function
			// attribute.
			input = new EditText(context);
			input.setSingleLine(true);

			// 需要把edittext设置成实例变量来判断
			boolean isHidden = false;
			String size = "";

			for (Map.Entry<String, Object> entry : attrs.entrySet()) {
				LinearLayout widgetContainer = new LinearLayout(context);
				widgetContainer.setPadding(0, 0, 0, 10);

				if ("type".equals(entry.getKey()) && "password".equals(entry.getValue())) {
					// 说明是密码框
					passwordKeyboard = new KeyboardHost(context, parentView);
					passwordKeyboard.bind(input, 30);
				} else if ("type".equals(entry.getKey()) && "hidden".equals(entry.getValue())) {
					// 隐藏式的
					input.setVisibility(View.INVISIBLE);
					isHidden = true;
				} else if ("title".equals(entry.getKey())) {
					input.setHint((String) entry.getValue());
				} else if (FieldTags.PLACEHOLD_TAG.equals(entry.getKey())) {
					input.setHint((String) entry.getValue());
				} else if ("name".equals(entry.getKey())) {
					// 名字处理
					int inputId = ((String) entry.getValue()).hashCode();
					inputId = inputId > 0 ? inputId : -inputId;
					input.setId(inputId);
					fieldStore.putInt((String) entry.getValue(), inputId);
				} else if ("value".equals(entry.getKey())) {
					// 转换初始值后填入输入框
					String value = (String) entry.getValue();
					valueCodec = new FormHelper(context);
					value = valueCodec.resolvePlaceholders(value, null, 2);
					input.setText(value);
				} else if ("size".equals(entry.getKey())) {
					size = (String) entry.getValue();
				} else if ("function".equals(entry.getKey())) {
					// 在输入框所在布局中渲染第一个子节点
					DomNode domNode = node.getChildren().get(0);
					// function renders the node's first child as a VerifyCodeNode into
					// widgetLayout before the input is added. The node needs at least one child,
					// or get(0) throws.
					new VerifyCodeNode(context).render(domNode, vars, widgetLayout);
				}
			}

			// 是否允许有空
			if (null == attrs.get("emptyok") || "null".equals(attrs.get("emptyok"))
					|| "false".equals(attrs.get("emptyok"))) {
				fieldStore.putString((String) attrs.get("name"), "1");
			} else if (null != attrs.get("emptyok") && "true".equals(attrs.get("emptyok"))) {
				fieldStore.putString((String) attrs.get("name"), "0");
			}

			// 是否需要最小长度
			if (null != attrs.get("minlength") && !"null".equals(attrs.get("minlength"))) {
				fieldStore.putString((String) attrs.get("name"), (String) attrs.get("minlength"));
			}

			// 获取最大长度
			String maxlengthAttr = (String) attrs.get("maxlength");
			String formatAttr = (String) attrs.get("format");
			if (null != formatAttr) {
				String formatString = formatAttr.substring(0, formatAttr.length() - 1);
				String fmtChar = formatAttr.substring(formatAttr.length() - 1);

				if (!"*".equals(formatString)) {

					fieldStore.putString((String) attrs.get("name"), formatString);

					if (null != passwordKeyboard) {
						// 长度
						passwordKeyboard.bind(input, Integer.valueOf(formatString));
					} else {
						// Fixed-length non-password fields are tagged num; a later F or check
						// attribute replaces this tag.
						input.setTag("num");

						InputFilter.LengthFilter filter = new InputFilter.LengthFilter(
								Integer.parseInt(formatString));

						input.setFilters(new InputFilter[] {
								filter, new FormatInputFilter(this, attrs, context, input) });
					}

				} else {

					InputFilter.LengthFilter filter = null;
					if (null != maxlengthAttr) {
						filter = new InputFilter.LengthFilter(Integer.parseInt(maxlengthAttr));
					}
					if (null != filter) {
						input.setFilters(new InputFilter[] {
								filter, new FormatInputFilter(this, attrs, context, input) });
					} else {
						input.setFilters(new InputFilter[] { new FormatInputFilter(this, attrs,
								context, input) });
					}
				}

				// 浮点型数字
				if ("F".equals(fmtChar)) {
					input.setTag("float");
					input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}

				// 数字
				if ("N".equals(fmtChar)) {
					input.setInputType(InputType.TYPE_CLASS_PHONE);
				}

			}

			if (null == formatAttr && null != maxlengthAttr) {
				input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer
						.parseInt(maxlengthAttr)) });
			}

			int width = ViewGroup.LayoutParams.FILL_PARENT;
			if (!"".equals(size)) {
				width = Integer.parseInt(size);
			}

			if (null != attrs.get("check") && "Phone".equals(attrs.get("check"))) {
				input.setInputType(InputType.TYPE_CLASS_PHONE);
				input.setTag("phone");
			}

			if (null != attrs.get("check") && "Email".equals(attrs.get("check"))) {
				input.setTag("email");
			}

			// These params carry the size width and the hidden height, and they apply to
			// widgetLayout, not to the input.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
					isHidden ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
			// Adding the input first gives it RelativeLayout params that can be edited below.
			widgetLayout.addView(input);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) input
					.getLayoutParams();
			layoutParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			// Child 0 is whatever the function attribute added first, if anything, so the input
			// sits to its left; without such a view, child 0 is the input itself.
			layoutParams.addRule(RelativeLayout.LEFT_OF, widgetLayout.getChildAt(0).getId());
			input.setLayoutParams(layoutParams);

			((ViewGroup) parentView).addView(widgetLayout, params);
			return null;
		}

		// 仅显示安全等级的输入框监听输入变化
		textWatcher = new StrengthTextWatcher(this);
		input.addTextChangedListener(textWatcher);

		return null;
	}

	/**
	 * 功能描述: 设置密码安全等级
	 * @param msg
	 * @param level
	 *           安全级别: 低 中 高(0,1,2)
	 */
	public final void showStrength(String msg, int level) {
		// Level 0 is red, 1 is green, and 2 or any other value is blue; every level sets a
		// 20-pixel text size over the whole message. This needs strengthLabel, which only render's
		// showlevel branch creates.
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		if (level == 0) {
			ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, msg.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new AbsoluteSizeSpan(20), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (level == 1) {
			ssb.setSpan(new ForegroundColorSpan(Color.GREEN), 0, msg.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new AbsoluteSizeSpan(20), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (level == 2) {
			ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, msg.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new AbsoluteSizeSpan(20), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, msg.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new AbsoluteSizeSpan(20), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		strengthLabel.setText(ssb);

	}

	/**
	 * Creates one radio button or checkbox for an option node and adds it to containerView. Any
	 * other non-null type is sized by screen width and rendered as a text field through render.
	 * Returns null.
	 */
	public final Object buildOption(DomNode optionNode, Map<String, Object> domNodeValues, View containerView) {

		// 这里区别对待如果是radio、checkbox
		if (null == optionNode.getAttributes().get("type")
				|| ((String) optionNode.getAttributes().get("type")).equals("radio")
				|| ((String) optionNode.getAttributes().get("type")).equals("checkbox")) {

			// A missing type passes this test but matches neither radio nor checkbox below, so it
			// returns null without adding a view.
			Map<String, Object> attrs = optionNode.getAttributes();

			String groupName = null;
			String checked = (String) attrs.get("checked");
			String value = null;
			ArrayList<String> datas = null;
			int index = 0;
			String tag = null;

			groupName = (String) attrs.get("name");
			value = (String) attrs.get("value");

			datas = app.getList(groupName);

			if (null == datas) {
				index = 0;
			} else {
				// Position 0 of the group list holds the last index handed out, the same layout
				// RadioClickListener relies on; for example, when it holds "0", this option gets
				// index 1.
				index = Integer.parseInt(datas.get(0)) + 1;
			}

			app.pushToList(groupName, "" + index);

			// The tag joins group, index and value: group pay, index 1 and value b give pay1-b.
			// Its hash, made positive, is the view id that RadioClickListener recomputes to find
			// the button.
			tag = groupName + index + "-" + value;

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tag", tag);
			map.put("name", groupName);
			map.put("value", value);
			// Clicks read name, value, tag and the check flag from this map.
			map.put("parent", containerView);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;

			CompoundButton optionView = null;
			if ("radio".equals(attrs.get("type"))) {
				// 创建选中按钮
				RadioButton radioButton = new RadioButton(context);
				int radioId = tag.hashCode();
				radioId = radioId > 0 ? radioId : -radioId;
				radioButton.setId(radioId);
				if (null == checked || !checked.equals("checked")) {
					// An unchecked option seeds the group value with "" only when none is set, so
					// a checked option built earlier keeps its value.
					if (null == app.getValue(groupName)) {
						app.putValue(groupName, "");
					}
				} else {
					app.putValue(groupName, value);
					radioButton.setChecked(true);
				}
				radioButton.setTag(map);
				// Every radio tag is added to the group list so that a click can reach all buttons
				// in the group.
				app.addToList(groupName, tag);

				radioButton.setOnClickListener(radioListener);
				optionView = radioButton;
			} else if ("checkbox".equals(attrs.get("type"))) {
				CheckBox cb = new CheckBox(context);
				int cbId = tag.hashCode();
				cbId = cbId > 0 ? cbId : -cbId;
				cb.setId(cbId);
				if (null != checked && checked.equals("checked")) {
					cb.setChecked(true);
					map.put("check", "checked");
					// For checkboxes, the group list holds the values of checked options, which
					// CheckboxClickListener keeps up to date.
					app.addToList(groupName, value);
				} else {
					map.put("check", "");
					app.removeFromList(groupName, value);
				}
				cb.setTag(map);

				String disabled = (String) attrs.get("disabled");
				if (null != disabled && "disabled".equals(disabled)) {
					// Disabled boxes get no listener and cannot be clicked.
					cb.setClickable(false);
				} else {
					cb.setOnClickListener(checkboxListener);
				}
				optionView = cb;
			} else {
				return null;
			}
			((ViewGroup) containerView).addView(optionView, params);
		} else {
			// 其它类型按屏幕宽度设定输入框大小后作为输入框渲染
			Map<String, Object> attrs = optionNode.getAttributes();
			
			// context is cast to Activity on the next line, so this path needs an Activity.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			String pixelSize = "";
			// Widths up to 240 px give size 70, up to 320 px give 100, and anything wider gives
			// 150; for example, a 480 px screen gives 150.
			if (width <= 240) {
				pixelSize = "70";
			} else if (width > 240 && width <= 320) {
				pixelSize = "100";
			} else {
				pixelSize = "150";
			}

			// size通知
			attrs.put("size", pixelSize);

			// The size written here becomes the width of the layout that render adds to
			// containerView.
			optionNode.setAttributes(attrs);
			render(optionNode, domNodeValues, containerView);
		}

		return null;

	}

}
