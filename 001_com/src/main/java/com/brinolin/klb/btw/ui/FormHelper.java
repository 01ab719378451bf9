/*
 * Turns a page's declared request into a new Request, checking user input on the way, and offers
 * small UI helpers for alerts, list sizing and text wrapping. buildRequest first copies the
 * current values of the page's bound EditText and Spinner views into the app cache, then splits
 * query pairs off the URL, then resolves each parameter from the cache, the request's dbMap or as
 * a literal. Field views are found through UiStateManager's root view, or its activity when there
 * is no root view. The first failed check shows an alert and makes buildRequest return null.
 */
package com.brinolin.klb.btw.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.BTCCMWApplication;
import com.brinolin.klb.btw.domain.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class FormHelper {
	private Context context;
	private BTCCMWApplication app;
	/**
	 * UiStateManager singleton that supplies the field-key-to-view-id map, the root view or
	 * activity to search, and stored per-field values.
	 */
	private UiStateManager pageHolder;
	/**
	 * Created anew inside buildRequest, and only when the request carries a varMap.
	 */
	private VariableBinder variableBinder;
	public FormHelper(Context context) {
		this.context = context;
		this.app = BTCUiActivity.getApp();
		this.pageHolder = UiStateManager.getInstance();
	}

	/**
	 * Preprocess the request, resolve the parameters
	 * 
	 * 	存储参数 处理下一个请求需要的参数
	 */
	public Request buildRequest(Request req) {
		// The result is a fresh Request and req is only read, except that query pairs from the URL
		// are put into req's own params map when that map is non-null.
		Request request = new Request();
		// Variable binding happens only when a varMap exists, and always before the cache and
		// views are read below.
		if(null != req.getVarMap()){
			variableBinder = new VariableBinder(context);
			variableBinder.bindVariables(req.getVarMap(),req.getDbMap());
		}
		// Maps each field key to the integer id of its view. Each field's current value is stored
		// in the app cache under that key, so later $(key) lookups see what the user entered. An
		// EditText gives its text and a Spinner gives its selected item's "value" entry; views of
		// other types are ignored.
		Map values = pageHolder.getMap();
		if(values != null){
			for(Map.Entry entry : (Set< Map.Entry >)values.entrySet()){
				View editor;
				// When a root view is present, it takes precedence over the activity for the id
				// lookup.
				if (pageHolder.getRootView()!=null) {
					editor = pageHolder.getRootView().findViewById(((Integer)entry.getValue()).intValue());
				}else{
					
					editor = pageHolder.getActivity().findViewById(((Integer)entry.getValue()).intValue());
				}
				if((editor instanceof EditText)){
					String str = ((EditText)editor).getText().toString();
					app.putCached((String)entry.getKey(), str);
				}else if((editor instanceof Spinner)){
					// Spinner items must be maps; the cached value is the item's "value" entry.
					String selectedValue = (String)(((Map)((Spinner)editor).getSelectedItem()).get("value"));
					app.putCached((String)entry.getKey(), selectedValue);
				}
			}
		}
		
		
		// A null params map is replaced by an empty one so the query pairs below have somewhere to
		// go.
		Map params = req.getParams();
		if (params == null) {
			params = new HashMap();
		}
		String url = req.getUrl();
		// Example: "a.do?x=1&y" leaves url "a.do" and puts x→"1" and y→"" into params; "x=" also
		// gives "" because split drops the trailing empty piece. A query pair replaces a declared
		// param of the same name.
		String[] urlParts = url.split("\\?");
		if ((urlParts != null) && (urlParts.length > 1)) {
			url = urlParts[0];
			String[] pairs = urlParts[1].split("\\&");
			for (int i = 0; i < pairs.length; i++) {
				String[] pair = pairs[i].split("\\=");
				if (pair.length==1) {
					params.put(pair[0], "");
				}else{
					params.put(pair[0], pair[1]);
				}
			}
		}
		// A relative URL gets the fixed base address prepended; anything starting with "http"
		// (which covers "https") is used as is.
		if ((!url.startsWith("http")) && (!url.startsWith("https"))) {
			request.setUrl("https://wap.bank.example/mobilebank/" + url);
		}else{
			request.setUrl(url);
		}
		// 解析后的参数
		Map p = new HashMap();
		if (params!=null&&params.size()>0) {
			for (Map.Entry entry : (Set< Map.Entry >) params.entrySet()) {
				String param = (String) entry.getValue();
				//１．　"$(key)"_格式 _从缓存中取参数
				if (param != null && param.startsWith("$(") && param.endsWith(")")) {
					// "$(amount)" becomes "amount"; the UiStateManager value under that name, when
					// present, is used as a minimum length.
					param = param.substring(2, param.length() - 1);
					String value = pageHolder.getValue(param);
					// A field's view id is the absolute value of its name's hashCode, so example
					// hashes -42 and 0 look up ids 42 and 0. Integer.MIN_VALUE stays negative
					// after negation.
					int id = param.hashCode();
					if (id <= 0) {
						id = -id;
					}
					View editor;
					if (pageHolder.getRootView()!=null) {
						editor = pageHolder.getRootView().findViewById(id);
					}else{
						
						editor = pageHolder.getActivity().findViewById(id);
					}
					if ((editor instanceof EditText)) {
						// Text containing '&', the same character that splits query pairs above,
						// is rejected before any other check.
						if(((EditText) editor).getText().toString().indexOf("&")>=0){
							showAlert(context.getResources().getString(R.string.notAt));
							editor.requestFocus();
							return null;
						} 
						// The stored value must parse as an int, or parseInt throws. An empty
						// field forces the minimum to "0", so empty input passes this check.
						// Example: minimum "6" with text "123" fails because 6 > 3.
						if (value!=null) {
							int textValueLength = 0;
							textValueLength = ((EditText) editor).getText().length();
							if (!(textValueLength > 0)) {
								value="0";
							}
							int minlength = Integer.parseInt(value);
							if(minlength > textValueLength) {
								// An untagged field gets the generic min_length message. A "num"
								// or "phone" field gets the digit-count message. A field with any
								// other tag gets no alert here and goes on to the format checks.
								if((editor== null || editor.getTag() == null || "".equals(editor.getTag()))){
									showAlert(context.getResources().getString(R.string.min_length)+value+context.getResources().getString(R.string.wei));
									editor.requestFocus();
									return null;
								}else{
									String textValue = ((EditText)editor).getText().toString();
									if(!"".equals(textValue) && textValue != null){
										String type = editor.getTag().toString();
										if(type.equals("num")||type.equals("phone")){
											showAlert(context.getResources().getString(R.string.only)+value+context.getResources().getString(R.string.weiNumber));
											editor.requestFocus();
											return null;
										}
									}
								}
							}
						}
						// 按 tag 类型校验手机、邮箱、金额格式
					if((editor== null || editor.getTag() == null || "".equals(editor.getTag()))){
						}else{
							// Format checks apply only to tagged fields with non-empty text, so an
							// empty tagged field passes.
							String textValue = ((EditText)editor).getText().toString();
							if(!"".equals(textValue) && textValue != null){
								String type = editor.getTag().toString();
								if(type.equals("phone")){
									// A phone value must be exactly 11 digits beginning with '1';
									// a 10-digit value or one starting with '2' fails.
									if(!(textValue.length() == 11 && textValue.charAt(0)=='1' && isAllDigits(textValue))){
										showAlert(context.getResources().getString(R.string.phoneNumber));
										editor.requestFocus();
										return null;
									}
								}else if(type.equals("email")){
									Integer index = textValue.indexOf("@");
									Integer dotIndex = textValue.indexOf(".",index-1);
									if(!(index != -1 && dotIndex != -1 && index<=dotIndex)){
										showAlert(context.getResources().getString(R.string.email));
										editor.requestFocus();
										return null;
									}
								}else if(type.equals("float")){
									// Without a point an amount may have at most 16 digits. With a
									// point, both sides must be digits, there may be at most two
									// after it, and no second point is allowed. "12.5" and "12."
									// pass; "12.345" and "1.2.3" fail.
									Integer index = textValue.indexOf(".");
									if(index == -1){
										if(!(textValue.length() <= 16 && isAllDigits(textValue))){
											showAlert(context.getResources().getString(R.string.money));
											editor.requestFocus();
											return null;
										}
									}else{
										int textLength = textValue.length();
										Integer secondPointIndex =  textValue.indexOf(".",index+1);
										String decimalStr = textValue.substring(index+1,textLength);
										String integerStr = textValue.substring(0,index);
										if(!(secondPointIndex == -1 && decimalStr.length()<=2 && isAllDigits(decimalStr) && isAllDigits(integerStr))){
											showAlert(context.getResources().getString(R.string.money));
											editor.requestFocus();
											return null;
										}
									}
								}
							}
						}
					}
					// After validation the sent value comes from the app cache first, which was
					// filled from the views at the start. If that is empty, app.getValue is tried,
					// then app.getList: an empty list is sent as "on" and a non-empty one as its
					// toString, such as "[a, b]". If none has it, the key is put with null.
					String paramValue = app.getCached(param);
					if (paramValue == null){
						if (app.getValue(param) != null) {
							paramValue = app.getValue(param);
						}else if(app.getList(param)!=null){
							ArrayList item = app.getList(param);
							if(item.size()==0){
								paramValue = "on";
							}else{
								paramValue = item.toString();
							}
						}
					}
					p.put((String) entry.getKey(), paramValue);
				//2,"key" 格式 key 为protocol key
				//从内存中取 参数
				} else if (param != null && param.startsWith("${") && param.endsWith("}")) {
					// For ${name} the value comes from the request's dbMap and is cached under the
					// param's own key, not under name. Without a dbMap the param is left out of
					// the result.
					Map m = req.getDbMap();
					if (m != null) {
						String paramValue = (String) m.get(param.substring(2, param.length() - 1));
						app.putCached((String) entry.getKey(), paramValue);
						p.put((String) entry.getKey(), paramValue);
					}
				} else {
					//3  常量 key 直接过去value 值 为常量
					p.put((String) entry.getKey(), param);
				}
			}
		}
		
		// Method, dbMap and varMap pass through from req unchanged.
		request.setMethod(req.getMethod());
		request.setParams(p);
		request.setDbMap(req.getDbMap());
		request.setVarMap(req.getVarMap());
		
		return request;
	}
	
	private static boolean isAllDigits(String text) {
		// Scans from the end. An empty string returns true, which lets "12." pass the amount
		// check; Character.isDigit also accepts non-ASCII digits.
		for (int i = text.length(); --i >= 0;) {
			int chr = text.charAt(i);
			if (!Character.isDigit(chr)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 替换文本中的 ${key} 与 $(key) 占位符
	 * 
	 * @param text
	 * @param cache
	 * @param mode
	 *            为 1 时 $(key) 只从缓存中取值
	 * @return
	 */
	protected String resolvePlaceholders(String text, Map cache,int mode) {
		// A null text yields "", never null.
		if (null == text) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		// A '$' directly followed by '(' or '{' marks a start, and the next ')' or '}' after it
		// closes a token; brackets need not match. "$(a}" fits neither branch below, so it is
		// copied as itself. Example: "Pay ${amt} now" with amt→"5" in cache gives "Pay 5 now".
		if (text.contains("$")) {
			int len = text.length();
			int leftPatternStart = -1;
			int rightPatternEnd = -1;
			boolean leftPatternMet = false; 
			boolean rightPatternMet = false;
			int donePatternEnd = 0;
			for (int pos = 0; pos < len; pos++) {
				char c = text.charAt(pos);
				if (c == '$') {
					if ((pos + 1 < len)
							&& ((text.charAt(pos + 1) == '(') || (text
									.charAt(pos + 1) == '{'))) {
						leftPatternStart = pos;
						leftPatternMet = true;
					}
				} else if ((c == ')') || (c == '}')) {
					rightPatternEnd = pos;
					rightPatternMet = true;
				}
				if ((leftPatternMet) && (rightPatternMet)
						&& (rightPatternEnd > leftPatternStart)) {
					buf.append(text.substring(donePatternEnd,
							leftPatternStart));
					String s = text.substring(leftPatternStart,
							rightPatternEnd + 1);
					// Missing keys give "". When mode is 1, "$(key)" is read only from the app cache.
					if (mode == 1) {
						if ((s.startsWith("${")) && (s.endsWith("}"))) {
							s = (String) cache
									.get(s.substring(2, s.length() - 1));
							if (s == null) {
								s = "";
							}
						}else if((s.startsWith("$(")) && (s.endsWith(")"))){
							String temp = s.substring(2, s.length() - 1);
							s = app.getCached(temp);
							if(s == null){
								s = "";
							}
						}
					}else{
						if ((s.startsWith("${")) && (s.endsWith("}"))) {
							// ${key}
							s = (String) cache
									.get(s.substring(2, s.length() - 1));
							if (s == null) {
								s = "";
							}
							// "$(key)"
						} else if ((s.startsWith("$(")) && (s.endsWith(")"))) {
							// Otherwise $(key) prefers a live view, looked up in the activity
							// only, whose id is the key's hashCode. An EditText gives its text and
							// a Spinner its item's "value"; a view of another type leaves the
							// token text unchanged. The app cache is used only when no such view
							// exists.
							String str = s.substring(2, s.length() - 1);
							View editor = pageHolder.getActivity().findViewById(str.hashCode());
								if(editor != null){
									if((editor instanceof EditText)){
										s = ((EditText)editor).getText().toString();
									}
									if((editor instanceof Spinner)){
										Map selected = (Map)((Spinner)editor).getSelectedItem();
										s = (String)selected.get("value");
									}
								}else{
										s = app.getCached(str);
								if (s == null) {
									s = "";
								}
							}
						}
					}
					buf.append(s);
					// Moving the copy point past the token and clearing both flags lets the next
					// token be found.
					donePatternEnd = rightPatternEnd + 1;
					leftPatternMet = false;
					rightPatternMet = false;
				}
			}

			// Copies the text after the last token, or the whole text when no token closed.
			if (donePatternEnd < len) {
				buf.append(text.substring(donePatternEnd, len));
			}
		} else {
			buf.append(text);
		}
		return buf.toString();
	}

	/**
	 * 按各条目的高度重新设置 listView 的高度
	 * 
	 * @param listView
	 */
	public static void fitListHeight(ListView listView) {

		// Sums each row's measured height, the dividers between rows and 10 extra pixels, then
		// sets that as a fixed height that replaces any existing layout params. Example: 3 rows of
		// 40 px with 1 px dividers give 120 + 2 + 10 = 132. An empty adapter gives 10 minus one
		// divider height.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// Both arguments are MeasureSpecs in UNSPECIFIED mode (top bits zero), so each row
			// takes its natural height.
			listItem.measure(0, 40);
			totalHeight += listItem.getMeasuredHeight();
		}

		int height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				+ 10;
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				height));

	}

	/** 弹出提示对话框
	 * 
	 * @param alert  
	 */
	public void showAlert(String alert){
        // The alert is shown only while this helper's context is current according to
        // UiStateManager; otherwise it is dropped. The message sits in a white 14sp TextView
        // inside the alert_dialog1 layout, and the confirm button only closes it.
        if(UiStateManager.getInstance().isCurrentContext(context)){
    		LayoutInflater inflate = LayoutInflater.from(context);
    		View layout = inflate.inflate(R.layout.alert_dialog1, null);
    		
    		LinearLayout alertContent = (LinearLayout) layout.findViewById(R.id.alert_content);
    		TextView tv = new TextView(context);
    		tv.setText(alert);
    		tv.setTextSize(14);
    		tv.setTextColor(Color.WHITE);
    		alertContent.addView(tv);
    		
    		new AlertDialog.Builder(context).setTitle(R.string.alert).setIcon(
    						android.R.drawable.ic_menu_more).setView(layout).setPositiveButton(R.string.confirm, null)
    						.show();
        }
	}
	/**
	 * 换行显示 文字宽度超过 200 像素时换行
	 * 
	 * @param content
	 */
	public static String wrapText(String content) {
	        // Measures each character with a default Paint, not the target TextView's paint. Once
	        // the running width passes 200 px, a newline goes in before the next character, so the
	        // character that crossed the limit stays on the earlier line. Empty content returns
	        // "".
	        Paint paint = new Paint();
	        StringBuffer strBf = new StringBuffer("");
	        float textWidth = 0;
	        int index = 0;
	        for (int j = 0; j < content.length(); j++) {
	            char ch = content.charAt(j);
	            if (textWidth > 200) {
	                String wrapped = content.substring(index, j);
	                strBf.append(wrapped);
	                strBf.append("\n");
	                index = j;
	                textWidth = 0;
	            }
	            textWidth += paint.measureText(ch + "");
	        }
	        String wrapped = content.substring(index);
	        strBf.append(wrapped);
	        return strBf.toString();

	}

}
