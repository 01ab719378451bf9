/*
 * Drives a B2C payment flow through a series of numbered server steps. buildRequest turns a step
 * id into a Request with a URL and form parameters, taking values from the array given to
 * setParams or from the "keychain" shared preferences. handleResponse takes the parsed XML reply
 * for that step, with the step id in Message.what and the root Element in Message.obj. It checks
 * the first card's returnCode and messages, then copies response fields into public static fields
 * and collections, and refreshes and opens the tab screen for the next step. Because all state is
 * static, setParams must run before buildRequest for any step that reads params, and screens read
 * their data from these fields afterwards; steps 1, 3 and 4 can chain straight into step 2.
 */
package com.brinolin.klb.b2c;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brinolin.klb.Logo;
import com.brinolin.klb.Main;
import com.brinolin.klb.btw.net.HttpConnector;
import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.login.LoginManager;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Every member is static, so the class holds one flow's state at a time and later responses
 * overwrite values left by earlier ones.
 */
public final class B2cFlowHandler {

	/**
	 * Step 0 rebuilds these: fieldNames records every field-list name in document order,
	 * displayList and descList collect the display and des values, and displayByName and
	 * descByName map each field-list name to them, keeping the last value when a name repeats.
	 */
	public static Map infoMap;
	public static List displayList;
	public static List descList;
	public static List fieldNames;
	public static Map displayByName;
	public static Map descByName;
	/**
	 * Held by reference from setParams and read by position in buildRequest: steps 0, 1 and 4 need
	 * at least two, three for step 4, and steps 3, 5, 6, 7 and 8 need one, or an
	 * ArrayIndexOutOfBoundsException is thrown; steps 2, 9 and 10 ignore it.
	 */
	private static String[] params;
	/**
	 * Package-visible so B2cLogoutListener can reuse it; reassigned on every buildRequest call and
	 * again when step 1 succeeds.
	 */
	static SharedPreferences keychainPrefs;
	/**
	 * Step 2 maps each field-list's content value to its isSign value here, and to the
	 * field-list's name in groupByContent.
	 */
	public static Map signByContent;

	public static Map groupByContent;

	public static Map extraByContent;

	/**
	 * The content values of step 2 in document order, one entry per content field found.
	 */
	public static List contentList;

	/**
	 * handleResponse only ever sets this to true, and only when step 0 or step 3 fails.
	 */
	public static boolean hasError = false;

	/**
	 * Typed Object but holding Strings, so String.equals(Object) in the parse loops still compares
	 * text.
	 */
	private static final Object keyReturnCode = "returnCode";
	private static final Object keyReturnInfo = "returnInfo";
	private static final Object keyMerchantUrl = "merchantUrl";
	private static final Object keyIdNumber = "idNumber";
	private static final Object keyDyCodeUrl = "dyCodeURL";
	private static final Object keySnType = "snType";
	private static final Object keyMaxTime = "maxTime";
	private static final Object keyDisplay = "display";
	private static final Object keyDes = "des";
	private static final Object keyIsPassFlag = "isPassFlag";
	private static final Object keyAccNo = "accNo";
	private static final Object keyDate = "date";
	private static final Object keyTranFlow = "tranFlow";
	private static final Object keyPerTransLimit = "perTransLimit";
	private static final Object keyPerDayLimit = "perDayLimit";
	/**
	 * Filled from steps 0, 5, 7 and 9; dyCodeUrl is a path that step 10 appends to the base URL.
	 */
	public static String idNumber = "";
	public static String dyCodeUrl = "";
	public static String snType = "";
	public static String maxTime = "";

	/**
	 * Taken from the param items of the step 1 reply and also saved under UserToken, PubKey and MN
	 * in the keychain preferences.
	 */
	public static String userToken = "";
	public static String pubKey = "";
	public static String modulus = "";
	/**
	 * Set by the mere presence of an isPassFlag field, whatever its value, and cleared again
	 * before the easy-password screen opens.
	 */
	private static boolean passFlag = false;
	public static String warmInfo = "";
	public static String amount = "";
	public static String orderDate = "";
	public static String merchantName = "";
	public static String orderNo = "";
	public static String content = "";
	public static String isSign = "";
	public static String accNo = "";
	public static String date = "";
	public static String tranFlow = "";
	public static String perTransLimit = "";
	public static String perDayLimit = "";
	public static String display = "";
	public static String des = "";
	public static String fieldListName = "";
	public static String title = "";

	// Builds the request for the given step of the B2C flow, filled from the stored params.
	public static Request buildRequest(int requestId) {
		Request request;

		// Reloaded on every call so the stored-value steps 2 and 3 see the latest commits.
		keychainPrefs = Main.getMainContext().getSharedPreferences("keychain",
				Activity.MODE_PRIVATE);

		switch (requestId) {

		case 0:
			request = new Request();
			request.setUrl("https://wap.bank.example/mobilebank/com.brinolin.mbp.logn.trs_lognFirstLogn_b2c.flow");
			Map firstLoginParams = new HashMap();
			// Step 0 sends phone, password, the device id from TelephonyManager and the operator
			// from LoginManager.
			firstLoginParams.put("phone", params[0]);
			firstLoginParams.put("password", params[1]);
			firstLoginParams.put(
					"deviceid",
					((TelephonyManager) Main.getMainContext()
							.getSystemService(android.content.Context.TELEPHONY_SERVICE))
							.getDeviceId());
			firstLoginParams.put("op", LoginManager.getOperator());
			request.setParams(firstLoginParams);
			break;

		case 1:
			request = new Request();
			request.setUrl("https://wap.bank.example/mobilebank/com.brinolin.mbp.logn.trs_lognFirstLogn_b2c.flow");
			Map bindParams = new HashMap();
			// Same flow URL as step 0; the _eosFlowAction value picks the server action, here
			// binding with a dynamic password and account index.
			bindParams.put("_eosFlowAction", "lognBNDResAction");
			bindParams.put("dynamicPass", params[0]);
			bindParams.put("accNoIndex", params[1]);
			request.setParams(bindParams);
			break;

		case 2:
			request = new Request();
			request.setUrl("https://wap.bank.example/mobilebank/com.brinolin.mbp.pay.trs_pay_pay.flow");
			Map orderParams = new HashMap();
			// Step 2 sends the plain and signature values saved in preferences, defaulting each to
			// an empty string when absent.
			orderParams.put("plain", keychainPrefs.getString("plain", ""));
			orderParams.put("signature", keychainPrefs.getString("signature", ""));
			request.setParams(orderParams);
			break;

		case 3:
			request = new Request();
			request.setUrl("https://wap.bank.example/mobilebank/com.brinolin.mbp.logn.trs_logn_b2c.flow");
			Map loginParams = new HashMap();
			loginParams.put("password", params[0]);
			// Reads the token that step 1 saved; with no saved token the value is null rather than
			// empty.
			loginParams.put("UserToken",
					keychainPrefs.getString("UserToken", null));
			request.setParams(loginParams);
			break;

		case 4:
			request = new Request();
			request.setUrl("https://wap.bank.example/mobilebank/com.brinolin.mbp.logn.trs_lognFirstLogn_b2c.flow");
			Map passwordParams = new HashMap();
			passwordParams.put("lognPassword", params[0]);
			passwordParams.put("newLognPassword", params[1]);
			passwordParams.put("newLognPasswordAgain", params[2]);
			// Step 4 changes the login password: params[0] is the old password, params[1] and
			// params[2] the new one and its repeat.
			passwordParams.put("_eosFlowAction", "lognLONPswModAction");
			request.setParams(passwordParams);
			break;

		case 5:
		case 7:
			request = new Request();
			request.setUrl("https://wap.bank.example/mobilebank/com.brinolin.mbp.pay.trs_pay_pay.flow");
			Map payInfoParams = new HashMap();
			payInfoParams.put("accNoIndex", params[0]);
			payInfoParams.put("_eosFlowAction", "payPayInfoAction");
			request.setParams(payInfoParams);
			break;

		case 6:
			request = new Request();
			request.setUrl("https://wap.bank.example/mobilebank/com.brinolin.mbp.pay.trs_pay_pay.flow");
			Map payParams = new HashMap();
			payParams.put("dynamicCode", params[0]);
			payParams.put("_eosFlowAction", "payPayAction");
			request.setParams(payParams);
			break;

		case 8:
			request = new Request();
			request.setUrl("https://wap.bank.example/mobilebank/com.brinolin.mbp.pay.trs_pay_pay.flow");
			Map signParams = new HashMap();
			signParams.put("dynamicCode", params[0]);
			signParams.put("_eosFlowAction", "payPaySignAcion");
			request.setParams(signParams);
			break;

		case 9:
			request = new Request();
			request.setUrl("https://wap.bank.example/mobilebank/com.brinolin.mbp.pay.trs_pay_pay.flow");
			Map checkParams = new HashMap();
			checkParams.put("_eosFlowAction", "payPayChkAction");
			request.setParams(checkParams);
			break;

		case 10:
			request = new Request();
			// dyCodeUrl comes from an earlier step 0, 5, 7 or 9 reply; no parameters are sent.
			request.setUrl("https://wap.bank.example/mobilebank/" + dyCodeUrl);
			request.setParams(null);
			break;

		default:
			request = null;
		}

		return request;
	}

	// Parses the response of a B2C flow step and opens the matching screen.
	public static void handleResponse(Message response) {

		// The step id must match the one used with buildRequest; obj must be an Element or the
		// cast throws ClassCastException.
		int requestId = response.what;
		Element root = (Element) response.obj;

		// Only the first card is read; a reply with no card leaves every field unchanged and opens
		// no screen.
		NodeList cards = root.getElementsByTagName("card");
		NodeList formCards = root.getElementsByTagName("card");
		if (cards.getLength() > 0) {

			Element resultCard = (Element) cards.item(0);
			Element formCard = (Element) formCards.item(0);

			// getElementsByTagName searches all descendants, so fields nested inside info lists
			// also appear here and are told apart only by their name attribute.
			NodeList returnFields = resultCard.getElementsByTagName("field");
			NodeList messages = resultCard.getElementsByTagName("message");

			String returnCode = "";
			String returnInfo = "";

			for (int i = 0; i < returnFields.getLength(); i++) {
				Element returnField = (Element) returnFields.item(i);

				if (returnField.getAttribute("name").equals(keyReturnCode)) {
					if (returnField.getFirstChild() != null) {
						returnCode = returnField.getFirstChild().getNodeValue();
					}
				} else if (returnField.getAttribute("name").equals(
						keyReturnInfo)) {
					if (returnField.getFirstChild() != null) {
						returnInfo = returnField.getFirstChild().getNodeValue();
					}
				} else if (returnField.getAttribute("name").equals(
						keyMerchantUrl)) {
					// merchantUrl is handed to B2C_PaySuccess on every step, even before the
					// return code is checked.
					B2C_PaySuccess.setMerchantUrl(returnField.getTextContent());
				}

			}

			// The first message whose afterShow is close or whose showType is alert ends handling
			// before the return code matters; close uses the dialog whose confirm button logs the
			// user out.
			if (messages != null) {
				for (int i = 0; i < messages.getLength(); i++) {
					Element message = (Element) messages.item(i);
					String afterShow = message.getAttribute("afterShow");
					String showType = message.getAttribute("showType");

					if ("close".equals(afterShow)) {

						showAlertDialog(returnCode + "\n" + returnInfo);
						return;
					}

					if ("alert".equals(showType)) {

						AppUtils.showAlert(returnCode + "\n" + returnInfo);
						return;
					}
				}
			}

			// MBP000000 ends the flow: on most steps through the logout dialog, while on steps 0
			// and 3 a plain alert is shown and hasError is set.
			if ("MBP000000".equals(returnCode)) {

				if (requestId != 3 && requestId != 0) {

					showAlertDialog(returnCode + "\n" + returnInfo);
				} else {

					AppUtils.showAlert(returnCode + "\n" + returnInfo);
					hasError = true;
				}

				return;
			}

			// Any code other than 000000 counts as failure; for example returnCode E01 with info
			// "denied" shows "E01\ndenied", and on step 3 also sets hasError.
			if (!"000000".equals(returnCode)) {

				if (requestId == 3 || requestId == 0) {

					hasError = true;
				}

				AppUtils.showAlert(returnCode + "\n" + returnInfo);
				return;
			}

			String fieldName;

			// Success handling; step 10 has no case here, so a successful reply to it opens no
			// screen.
			switch (requestId) {

			case 0:
				// Fresh collections stop a second pass through step 0 from appending to the
				// previous run's lists.
				infoMap = new HashMap();
				displayByName = new HashMap();
				descByName = new HashMap();
				fieldNames = new ArrayList();
				displayList = new ArrayList();
				descList = new ArrayList();

				for (int i = 0; i < returnFields.getLength(); i++) {
					Element field = (Element) returnFields.item(i);
					NodeList childFields = field
							.getElementsByTagName("field");

					if (field.getAttribute("name").equals(keyIdNumber)) {
						if (field.getFirstChild() != null) {
							idNumber = field.getFirstChild().getNodeValue();
						}
					} else if (field.getAttribute("name").equals(keyDyCodeUrl)) {
						// getTextContent yields an empty string for an empty element, while the
						// firstChild branches above leave the old value in place.
						dyCodeUrl = field.getTextContent();
					} else if (field.getAttribute("name").equals(keySnType)) {
						if (field.getFirstChild() != null) {
							snType = field.getFirstChild().getNodeValue();
						}
					} else if (field.getAttribute("name").equals(keyMaxTime)) {
						maxTime = field.getTextContent();
					}
				}

				// title keeps only the last title field found across all info lists.
				NodeList infoLists = root.getElementsByTagName("info_list");
				for (int i = 0; i < infoLists.getLength(); i++) {
					Element infoList = (Element) infoLists.item(i);
					String listName = infoList.getAttribute("name");

					NodeList infoFields = infoList.getElementsByTagName("field");
					Element infoField;
					for (int j = 0; j < infoFields.getLength(); j++) {

						infoField = (Element) infoFields.item(j);
						fieldName = infoField.getAttribute("name");

						if (fieldName.equals("title")
								&& infoField.getFirstChild() != null) {
							title = infoField.getFirstChild().getNodeValue();
						}

					}

					NodeList fieldLists = infoList
							.getElementsByTagName("field-list");
					for (int j = 0; j < fieldLists.getLength(); j++) {

						Element fieldList = (Element) fieldLists.item(j);
						// fieldListName is static and ends up holding the last field-list name
						// seen.
						fieldListName = fieldList.getAttribute("name");
						fieldNames.add(fieldListName);

						NodeList listFields = fieldList
								.getElementsByTagName("field");
						for (int k = 0; k < listFields.getLength(); k++) {

							Element listField = (Element) listFields.item(k);
							fieldName = listField.getAttribute("name");

							// Example: a field-list named acc1 with display "Card" and des "Debit"
							// gives fieldNames [acc1], displayList [Card], displayByName
							// {acc1=Card}; a list lacking display still adds its name, so
							// fieldNames can be longer than displayList.
							if (fieldName.equals(keyDisplay)) {
								display = listField.getFirstChild().getNodeValue();
								displayList.add(display);
								displayByName.put(fieldListName, display);
							} else if (fieldName.equals(keyDes)) {
								des = listField.getFirstChild().getNodeValue();
								descList.add(des);
								descByName.put(fieldListName, des);
							}

						}
					}
				}

				// An already created screen is refreshed first so the reused activity shows the
				// new data once it becomes the current tab.
				if (Main.hasActivity("b2c_dynamiccode")) {
					B2C_DynamicCode.getInstance().populateView();
				}

				Main.startTabActivity("b2c_dynamiccode", new Intent()
						.setClass(Main.getMainContext(), B2C_DynamicCode.class));
				break;

			case 1:

				keychainPrefs = Main.getMainContext().getSharedPreferences(
						"keychain", Activity.MODE_PRIVATE);

				// Only item elements under param elements are read, by their value attribute;
				// unknown names are ignored.
				NodeList paramList = root.getElementsByTagName("param");
				Element param = null;
				for (int i = 0; i < paramList.getLength(); i++) {
					param = (Element) paramList.item(i);
					NodeList items = param.getElementsByTagName("item");
					for (int j = 0; j < items.getLength(); j++) {
						Element value = (Element) items.item(j);
						String name = value.getAttribute("name");
						if (name.equals("UserToken")) {

							userToken = value.getAttribute("value");

						} else if (name.equals("PubKey")) {

							pubKey = value.getAttribute("value");

						} else if (name.equals("MN")) {

							modulus = value.getAttribute("value");

						}
					}
				}
				// Each commit writes synchronously, so the token, key and modulus are stored
				// before step 2 or later step 3 read preferences.
				keychainPrefs.edit().putString("UserToken", userToken)
						.commit();
				keychainPrefs.edit().putString("PubKey", pubKey).commit();
				keychainPrefs.edit().putString("MN", modulus).commit();

				for (int i = 0; i < returnFields.getLength(); i++) {
					Element field = (Element) returnFields.item(i);

					if (field.getAttribute("name").equals("warmInfo")) {
						warmInfo = field.getFirstChild().getNodeValue();
					} else if (field.getAttribute("name").equals(keyIsPassFlag)) {

						passFlag = true;
					}
				}

				// An isPassFlag field sends the user to the easy-password screen; otherwise mode 3
				// is set and step 2 starts to fetch the order.
				if (passFlag == true) {
					passFlag = false;
					if (Main.hasActivity("b2c_easypwd")) {
						B2C_EasyPwd.getInstance().clearInputs();
					}

					Main.startTabActivity("b2c_easypwd",
							new Intent().setClass(Main.getMainContext(),
									B2C_EasyPwd.class));

				} else {

					Updater.setMode(3);
					RequestHelper.startRequest(2);
				}

				break;

			case 4:

				// A successful password change goes straight on to fetching the order.
				Updater.setMode(3);
				RequestHelper.startRequest(2);
				break;

			case 3:

				// Same decision as step 1, without saving any token.
				for (int i = 0; i < returnFields.getLength(); i++) {
					Element field = (Element) returnFields.item(i);

					if (field.getAttribute("name").equals("warmInfo")) {
						warmInfo = field.getFirstChild().getNodeValue();
					} else if (field.getAttribute("name").equals(keyIsPassFlag)) {

						passFlag = true;
					}
				}
				if (passFlag) {
					passFlag = false;
					if (Main.hasActivity("b2c_easypwd")) {
						B2C_EasyPwd.getInstance().clearInputs();
					}
					Main.startTabActivity("b2c_easypwd",
							new Intent().setClass(Main.getMainContext(),
									B2C_EasyPwd.class));
				} else {

					Updater.setMode(3);
					RequestHelper.startRequest(2);
				}
				break;

			case 2:

				// Rebuilt on each step 2 reply so earlier order lines do not linger.
				contentList = new ArrayList();
				signByContent = new HashMap();
				groupByContent = new HashMap();
				extraByContent = new HashMap();

				for (int i = 0; i < returnFields.getLength(); i++) {
					Element field = (Element) returnFields.item(i);

					if (field.getAttribute("name").equals("orderNo")) {
						orderNo = field.getFirstChild().getNodeValue();

					} else if (field.getAttribute("name").equals("merchantName")) {
						merchantName = field.getTextContent();

					} else if (field.getAttribute("name").equals("orderDate")) {
						orderDate = field.getFirstChild().getNodeValue();

					} else if (field.getAttribute("name").equals("amount")) {
						amount = field.getFirstChild().getNodeValue();

					}
				}

				NodeList orderInfoLists = root.getElementsByTagName("info_list");
				for (int i = 0; i < orderInfoLists.getLength(); i++) {

					Element infoList = (Element) orderInfoLists.item(i);

					NodeList fieldLists = infoList
							.getElementsByTagName("field-list");
					for (int index = 0; index < fieldLists.getLength(); index++) {

						Element fieldList = (Element) fieldLists.item(index);
						String attrName = fieldList.getAttribute("name");

						NodeList listFields = fieldList
								.getElementsByTagName("field");
						// Reset for each field-list so a list missing isSign or content maps null
						// instead of the previous list's value.
						isSign = null;
						content = null;

						for (int j = 0; j < listFields.getLength(); j++) {
							Element listField = (Element) listFields.item(j);
							fieldName = listField.getAttribute("name");

							if (fieldName.equals("isSign")) {
								isSign = listField.getFirstChild().getNodeValue();
								System.out.println("isSign = " + isSign);

							} else if (fieldName.equals("content")) {
								content = listField.getFirstChild().getNodeValue();
								contentList.add(content);
							}
						}

						// A repeated content value overwrites its earlier entry, while contentList
						// keeps both copies.
						signByContent.put(content, isSign);
						groupByContent.put(content, attrName);

					}

				}
				if (Main.hasActivity("b2c_pay")) {
					B2C_Pay.getInstance().setupList();
				}
				Main.startTabActivity("b2c_pay", new Intent()
						.setClass(Main.getMainContext(), B2C_Pay.class));
				break;

			case 5:
			case 9:

				// Steps 5 and 9 share this parse: order details plus account and dynamic-code
				// settings, then the pay-confirm screen.
				for (int i = 0; i < returnFields.getLength(); i++) {
					Element field = (Element) returnFields.item(i);

					if (field.getAttribute("name").equals("orderNo")) {
						orderNo = field.getFirstChild().getNodeValue();

					} else if (field.getAttribute("name").equals("merchantName")) {
						merchantName = field.getTextContent();

					} else if (field.getAttribute("name").equals("orderDate")) {
						orderDate = field.getFirstChild().getNodeValue();

					} else if (field.getAttribute("name").equals("amount")) {
						amount = field.getFirstChild().getNodeValue();

					} else if (field.getAttribute("name").equals(keyAccNo)) {
						accNo = field.getFirstChild().getNodeValue();

					} else if (field.getAttribute("name").equals(keyDyCodeUrl)) {
						dyCodeUrl = field.getTextContent();

					} else if (field.getAttribute("name").equals(keySnType)) {
						snType = field.getFirstChild().getNodeValue();

					} else if (field.getAttribute("name").equals(keyMaxTime)) {
						maxTime = field.getTextContent();

					}

				}

				if (Main.hasActivity("b2c_payconfirm")) {
					B2C_PayConfirm.getInstance().refresh();
				}

				Main.startTabActivity("b2c_payconfirm",
						new Intent().setClass(Main.getMainContext(),
								B2C_PayConfirm.class));
				break;

			case 6:

				// Step 6 keeps the payment result fields for the success screen.
				for (int i = 0; i < returnFields.getLength(); i++) {
					Element field = (Element) returnFields.item(i);
					if (field.getAttribute("name").equals("orderNo")) {
						orderNo = field.getFirstChild().getNodeValue();
					} else if (field.getAttribute("name").equals("amount")) {
						amount = field.getFirstChild().getNodeValue();
					} else if (field.getAttribute("name").equals(keyAccNo)) {
						accNo = field.getFirstChild().getNodeValue();
					} else if (field.getAttribute("name").equals(keyDate)) {
						date = field.getFirstChild().getNodeValue();
					}
				}
				if (Main.hasActivity("b2c_paysuccess")) {
					B2C_PaySuccess.getInstance().populateList();
				}
				Main.startTabActivity("b2c_paysuccess", new Intent()
						.setClass(Main.getMainContext(), B2C_PaySuccess.class));
				break;

			case 7:

				// Step 7 keeps the account and dynamic-code settings for the B2C_Commond screen.
				for (int i = 0; i < returnFields.getLength(); i++) {
					Element field = (Element) returnFields.item(i);
					if (field.getAttribute("name").equals(keyAccNo)) {
						accNo = field.getFirstChild().getNodeValue();
					} else if (field.getAttribute("name").equals(keyDyCodeUrl)) {
						dyCodeUrl = field.getTextContent();
					} else if (field.getAttribute("name").equals(keySnType)) {
						snType = field.getFirstChild().getNodeValue();
					} else if (field.getAttribute("name").equals(keyMaxTime)) {
						maxTime = field.getTextContent();
					}
				}
				if (Main.hasActivity("b2c_commond")) {
					B2C_Commond.instance.refreshPayList();
				}

				Main.startTabActivity("b2c_commond", new Intent()
						.setClass(Main.getMainContext(), B2C_Commond.class));
				break;

			case 8:

				// Step 8 keeps the transaction flow number and the per-transaction and per-day
				// limits for the sign screen.
				for (int i = 0; i < returnFields.getLength(); i++) {
					Element field = (Element) returnFields.item(i);
					if (field.getAttribute("name").equals(keyTranFlow)) {
						tranFlow = field.getFirstChild().getNodeValue();
					} else if (field.getAttribute("name").equals(keyAccNo)) {
						accNo = field.getFirstChild().getNodeValue();
					} else if (field.getAttribute("name").equals(
							keyPerTransLimit)) {
						perTransLimit = field.getFirstChild().getNodeValue();
					} else if (field.getAttribute("name").equals(keyPerDayLimit)) {
						perDayLimit = field.getFirstChild().getNodeValue();
					}
				}
				if (Main.hasActivity("b2c_sign")) {
					B2C_Sign.getInstance().populateList();
				}
				Main.startTabActivity("b2c_sign", new Intent()
						.setClass(Main.getMainContext(), B2C_Sign.class));
				break;

			}
		}
	}

	/**
	 * Posts to the merchant URL with a long timeout and shows an alert only when an alert message
	 * comes back; a null stream or any exception shows the offline string instead.
	 */
	public static void fetchAndShowResult(String merchantUrl) {
		try {
			Request resultRequest = new Request();
			// startsWith("http") also matches https URLs; anything else is treated as a path under
			// the bank base URL.
			if (merchantUrl.startsWith("http")) {
				resultRequest.setUrl(merchantUrl);
			} else {
				resultRequest.setUrl("https://wap.bank.example/mobilebank/" + merchantUrl);
			}
			resultRequest.setMethod("POST");

			HttpConnector connector = new HttpConnector(Logo.getAppContext());
			connector.setLongTimeout();
			InputStream resultStream = connector.requestStream(resultRequest);
			if (resultStream != null) {
				Element root = RequestHelper.parseResponse(resultStream);
				NodeList cards = root.getElementsByTagName("card");
				NodeList formCards = root.getElementsByTagName("card");
				if (cards.getLength() > 0) {

					Element resultCard = (Element) cards.item(0);
					Element formCard = (Element) formCards.item(0);

					NodeList resultFields = resultCard
							.getElementsByTagName("field");
					NodeList messages = resultCard
							.getElementsByTagName("message");

					String returnCode = "";
					String returnInfo = "";
					String showType = "";

					for (int i = 0; i < resultFields.getLength(); i++) {
						Element resultField = (Element) resultFields.item(i);

						if (resultField.getAttribute("name").equals(
								keyReturnCode)) {
							if (resultField.getFirstChild() != null) {
								returnCode = resultField.getFirstChild()
										.getNodeValue();
							}
						} else if (resultField.getAttribute("name").equals(
								keyReturnInfo)) {
							if (resultField.getFirstChild() != null) {
								returnInfo = resultField.getFirstChild()
										.getNodeValue();
							}
						}

					}

					// Unlike handleResponse, only showType alert is checked, and a reply with no
					// such message shows nothing.
					if (messages != null) {
						for (int i = 0; i < messages.getLength(); i++) {
							Element message = (Element) messages.item(i);
							showType = message.getAttribute("showType");

							if ("alert".equals(showType)) {

								AppUtils.showAlert(returnCode + "\n"
										+ returnInfo);
								return;
							}
						}
					}
				}
			} else {
				AppUtils.showAlert(Main.getMainContext().getString(
						com.brinolin.klb.R.string.offline));
			}

		} catch (Exception e) {
			Log.e("BANK_CLIENT", e.toString());
			AppUtils.showAlert(Main.getMainContext().getString(
					com.brinolin.klb.R.string.offline));
		}
	}

	/**
	 * Must be called before buildRequest for every step that reads params.
	 */
	public static void setParams(String[] p) {
		params = p;
	}

	/**
	 * The confirm button runs B2cLogoutListener, so dismissing this dialog also clears the stored
	 * token and returns to the login tab.
	 */
	private static void showAlertDialog(String message) {
		new AlertDialog.Builder(Main.getMainContext())
				.setTitle(
						Main.getMainContext().getString(
								com.brinolin.klb.R.string.alert))
				.setMessage(message)
				.setPositiveButton(
						com.brinolin.klb.R.string.confirm,
						new B2cLogoutListener()).show();
	}
}
