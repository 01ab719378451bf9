/*
 * Keeps login state in static fields and turns it into server requests and back again. The click
 * listeners store typed values with setLoginArgs. buildRequest packs them, together with the
 * device id, operator code and stored user token, into a Request. handleMessage reads the XML
 * reply and shows an alert, loads a page, or finishes the token check. init must run before
 * buildRequest, handleMessage, getOperator and the token methods, because it fills the telephony
 * manager, device id, operator and both preference stores they read.
 */
package com.brinolin.klb.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.b2c.B2C;
import com.brinolin.klb.b2c.B2C_Login;
import com.brinolin.klb.btw.page.PageLoader;
import com.brinolin.klb.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class LoginManager {
    /**
     * Set true only by a token-check reply that has a payload outside a B2C flow; init resets it
     * to false.
     */
    private static boolean loggedIn = false;

    private static TelephonyManager telephonyManager;

    private static String deviceId;

    private static String operator;

    /**
     * Layout depends on the request type: [phone, password] for 0, [password] for 1, and [card
     * number, password, check code] for 3.
     */
    private static String[] loginArgs;

    /**
     * Text of the pp element from a token-check reply; Loging shows it and enables its login
     * button when it is not blank.
     */
    private static String loginPayload;

    private static SharedPreferences keychainPrefs;

    private static String userToken;

    private static String pubKey;

    private static String mobileNumber;

    /**
     * Set when a reply carries an alert card; PasswordWatcher reads it and clears it on the next
     * edit of the password field.
     */
    public static boolean cardAlertShown = false;

    private static SharedPreferences pubPrefs;

    /**
     * Builds the request for one login step from the stored state, and returns null for an unknown
     * type. Types 0, 1 and 3 read loginArgs in their own layouts, so setLoginArgs must have been
     * given a matching array. Types 1 and 2 send userToken, which only checkUserToken loads.
     */
    public static com.brinolin.klb.btw.domain.Request buildRequest(int type) {
        com.brinolin.klb.btw.domain.Request request = null;

        switch (type) {

        case 1:
            request = new com.brinolin.klb.btw.domain.Request();
            request.setUrl("https://mbank.example/mobilebank/com.brinolin.mbp.logn.trs_logn.flow");

            Map<String, String> args = new HashMap<String, String>();
            args.put("password", loginArgs[0]);
            args.put("UserToken", userToken);
            request.setParams(args);
            break;

        case 2:
            request = new com.brinolin.klb.btw.domain.Request();
            request.setUrl("https://mbank.example/mobilebank/com.brinolin.mbp.logn.trs_lognCheckUserToken.flow");

            Map<String, String> tokenArgs = new HashMap<String, String>();
            tokenArgs.put("UserToken", userToken);
            tokenArgs.put("op", operator);
            request.setParams(tokenArgs);
            break;

        case 0:
            request = new com.brinolin.klb.btw.domain.Request();
            request.setUrl("https://mbank.example/mobilebank/com.brinolin.mbp.logn.trs_lognFirstLogn.flow");

            Map<String, String> firstLoginArgs = new HashMap<String, String>();
            firstLoginArgs.put("phone", loginArgs[0]);
            firstLoginArgs.put("password", loginArgs[1]);
            firstLoginArgs.put("deviceid", deviceId);
            firstLoginArgs.put("op", operator);
            request.setParams(firstLoginArgs);
            break;

        case 3:
            request = new com.brinolin.klb.btw.domain.Request();
            request.setUrl("https://mbank.example/mobilebank/com.brinolin.mbp.logn.trs_logn_public.flow");

            Map<String, String> cardLoginArgs = new HashMap<String, String>();
            cardLoginArgs.put("lognAccNo", loginArgs[0]);
            cardLoginArgs.put("lognPassword", loginArgs[1]);
            cardLoginArgs.put("checkCode", loginArgs[2]);
            request.setParams(cardLoginArgs);
            break;
        }
        return request;
    }

    /**
     * Returns the text of the first child of the first node in the list; callers check that the
     * list is not empty.
     */
    private static String getFirstText(NodeList codes) {
        return ((Element) codes.item(0)).getFirstChild().getNodeValue();
    }

    public static void init() {
        loggedIn = false;
        telephonyManager = (TelephonyManager) Main.getMainContext().getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = telephonyManager.getDeviceId();
        // telephonyManager must be set above before this call, since getOperator reads it.
        operator = getOperator();
        keychainPrefs = Main.getMainContext().getSharedPreferences("keychain", Context.MODE_PRIVATE);
        pubPrefs = Main.getMainContext().getSharedPreferences("pubinfo", Context.MODE_PRIVATE);
    }

    /**
     * msg.what is the request type, and msg.obj is the root element of the parsed reply.
     */
    public static void handleMessage(Message msg) {
        int type = msg.what;
        Element response = (Element) msg.obj;

        switch (type) {

        case 0:
            // fall through
        case 1:
            // fall through
        case 3:
            // Login replies (types 0, 1 and 3) are acted on only when they hold a card element;
            // with no card, nothing happens.
            NodeList cards = response.getElementsByTagName("card");

            if (cards.getLength() > 0) {
                Element card = (Element) cards.item(0);
                String style = card.getAttribute("type");

                // An alert card shows the text of the first p element and returns, so no page is
                // loaded.
                if ((style.equals("alert"))) {
                    cardAlertShown = true;

                    NodeList alerts = response.getElementsByTagName("p");

                    // a card login's refusal goes on below, where its used check code is reloaded
                    if (type != 3 && (alerts != null) && (alerts.getLength() > 0)) {
                        AppUtils.showAlert(getFirstText(alerts));
                    } else {
                        if (alerts.getLength() > 0) {
                            String temp = getFirstText(alerts);
                            // The alert is shown in both branches; a close element only skips
                            // reloading the check code.
                            NodeList ids = response.getElementsByTagName("close");
                            if (ids != null && ids.getLength() > 0) {
                                AppUtils.showAlert(temp);
                            } else {
                                AppUtils.showAlert(temp);

                                if (type == 3) {
                                    Loging.getInstance().loadCheckCode();
                                }
                            }
                        }
                    }
                    // 直接退出
                    return;
                } else {

                    // A card that is not an alert means the login succeeded: a card login saves
                    // the typed number to pubinfo before the page is shown.
                    if (type == 3 && Loging.isCardLogin) {
                        pubPrefs.edit().putString("cardnum", Loging.cardNum).commit();
                    }

                    PageLoader.showPageFromXml(Main.getMainContext(), response);
                }
            }
            break;

        // Token-check reply: a pp element stores the payload and updates the views, while a param
        // element wipes the keychain, alerts the user and logs out.
        case 2:

            NodeList payloads = response.getElementsByTagName("pp");
            NodeList params = response.getElementsByTagName("param");

            if (payloads.getLength() > 0) {
                loginPayload = getFirstText(payloads);

                // In a B2C flow the B2C login screen is refreshed and the busy flag is cleared;
                // otherwise the Loging form shows the payload and the user counts as logged in.
                if (B2C.busy) {
                    B2C_Login.getInstance().updateAccountView();
                    B2C.busy = false;
                } else {
                    Log.d("MBANK_CLIENT", "Loging.Instance() ==" + Loging.getInstance());
                    Loging.getInstance().updateView(1);
                    loggedIn = true;
                }
            } else if (params.getLength() > 0) {
                // The keychain is cleared before the alert, so hasUserToken returns false
                // afterwards.
                keychainPrefs.edit().clear().commit();
                NodeList nl = response.getElementsByTagName("code");
                if (nl.getLength() > 0) {
                    String code = getFirstText(nl);
                    // Codes "000", "001" and "002" become the rebind, unbind and destroy strings;
                    // any other code is shown as it is.
                    if (code.equals("000")) {
                        code = Main.getMainContext().getString(R.string.rebind);
                    } else if (code.equals("001")) {
                        code = Main.getMainContext().getString(R.string.unbind);
                    } else if (code.equals("002")) {
                        code = Main.getMainContext().getString(R.string.destroy);
                    }
                    AppUtils.showAlert(code);
                    Main.logout();
                }
            }
            break;
        }
    }

    public static void setLoginPayload(String loginPayload) {
        LoginManager.loginPayload = loginPayload;
    }

    public static void setLoggedIn(boolean loggedIn) {
        LoginManager.loggedIn = loggedIn;
    }

    public static void setLoginArgs(String[] loginArgs) {
        LoginManager.loginArgs = loginArgs;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Picks a two-letter code from the subscriber id prefix. An id starting "46001" gives "UN",
     * "46003" gives "CT", and any other "460" id gives "CM". A null id or any other prefix gives a
     * single space.
     */
    public static String getOperator() {
        String sid = telephonyManager.getSubscriberId();
        String carrier = " ";

        if ((sid != null) && (sid.startsWith("460"))) {
            if (sid.startsWith("46001"))
                carrier = "UN";
            else if (sid.startsWith("46003")) {
                carrier = "CT";
            } else {
                carrier = "CM";
            }
        }

        return carrier;
    }

    public static boolean hasUserToken() {
        return keychainPrefs.contains("UserToken");
    }

    /**
     * Loads the token, key and MN from the keychain and hashes the device id plus key, passing
     * MN's integer value as the count. It returns false when the token begins with that hash.
     * Otherwise it clears the keychain and returns true; this also happens when something throws,
     * for example a non-numeric MN such as "x".
     */
    public static boolean checkUserToken() {
        userToken = keychainPrefs.getString("UserToken", "");
        pubKey = keychainPrefs.getString("PubKey", "");
        mobileNumber = keychainPrefs.getString("MN", "");
        String gId = "";
        try {
            gId = AppUtils.hashRepeatedly(deviceId + pubKey, Integer.valueOf(mobileNumber));

            if (userToken.startsWith(gId))
                return false;
        } catch (Exception e) {
            Log.e("MBANK_CLIENT", e.toString());
        }
        keychainPrefs.edit().clear().commit();
        return true;
    }

    public static String getLoginPayload() {
        return loginPayload;
    }

    /**
     * Returns an empty string when no card number has been saved.
     */
    public static String getSavedCardNum() {
        return pubPrefs.getString("cardnum", "");
    }
}
