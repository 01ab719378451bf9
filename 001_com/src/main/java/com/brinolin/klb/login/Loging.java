/*
 * Login screen, run as an ActivityGroup that swaps forms in and out of two containers. One
 * container holds one of three inflated forms: first login (phone and password), returning user
 * (server payload and password) or public card (card number, bank password and check code image).
 * The other holds that form's button bar. Most views and flags are static so that LoginManager and
 * the listeners can reach them, directly or through getInstance; this works only after onCreate
 * has run. updateView resets each form's fields, and mode records the id passed to the last
 * showViews call.
 */
package com.brinolin.klb.login;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.keyboard.KeyboardHost;
import com.brinolin.klb.btw.network.ImageLoader;
import com.brinolin.klb.btw.ui.ImageAction;
import com.brinolin.klb.util.UIEditText;

public class Loging extends ActivityGroup {

    /**
     * Holds the form currently shown; showViews empties it before each swap, because a View can
     * have only one parent.
     */
    private static LinearLayout loginContainer = null;

    private static LinearLayout nowLoginContainer = null;
    /**
     * Package-visible, together with pubButtonView, so other classes in this package can swap the
     * card form in.
     */
    static View publicLoginView = null;

    private static View currentView = null;
    private static View firstLoginView = null;
    private static View loginView = null;

    private static View currentButtonView = null;
    private static View firstLoginButtonView = null;
    private static View loginButtonView = null;

    static View pubButtonView = null;

    private static LocalActivityManager localActivityManager;

    static LayoutInflater inflater;

    static Context context;

    private static Button firstLoginButton;
    private static Button nowLoginButton;
    private static Button getPasswordButton;
    private static Button pubGetPasswordButton;
    private static Button pubLoginButton;

    /**
     * The id passed to the last showViews call; showLoginView sets it to 1.
     */
    static int mode;

    static SharedPreferences prefs;

    public static boolean passwordEdited;

    private static RadioButton cardRadio;
    private static RadioButton phoneRadio;

    /**
     * Set in onCreate; until then getInstance returns null, so LoginManager's calls need the
     * activity to exist.
     */
    private static Loging instance;

    /**
     * When isCardLogin is set, LoginManager saves cardNum to pubinfo after a successful type 3
     * reply.
     */
    public static boolean isCardLogin = false;

    public static String cardNum = "";

    private ImageAction imageAction;

    /**
     * Shows one form and its button bar together, so the two containers always match.
     */
    public static void showViews(View loginView, View buttonView, int id) {
        loginContainer.removeAllViews();
        loginContainer.addView(loginView);
        nowLoginContainer.removeAllViews();
        nowLoginContainer.addView(buttonView);

        mode = id;
    }

    /**
     * True for null, empty or whitespace-only text: "  " is blank, but " a" is not.
     */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        int strLen = text.length();
        if (strLen == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * When Main.isLoggedIn is set the first-login form is shown, otherwise the returning-user
     * form; both cases use mode 1.
     */
    public static void showLoginView() {
        if (Main.isLoggedIn) {
            currentView = firstLoginView;
            currentButtonView = firstLoginButtonView;
        } else {
            currentView = loginView;
            currentButtonView = loginButtonView;
        }
        showViews(currentView, currentButtonView, 1);
        // 设置默认选中手机登录
        cardRadio.setChecked(false);
        phoneRadio.setChecked(true);
    }

    /**
     * The reverse of showLoginView's radio choice: card checked and phone unchecked.
     */
    public static void resetRadioSelection() {
        cardRadio.setChecked(true);
        phoneRadio.setChecked(false);
    }

    public static Loging getInstance() {
        return instance;
    }

    UIEditText firstPasswordEdit;
    UIEditText phoneEdit;
    UIEditText passwordEdit;
    private TextView idCodeInfo;
    UIEditText cardNumEdit;
    UIEditText bankPwdEdit;

    ToggleButton openToggle;
    ImageView checkCodeImage;
    UIEditText checkCodeEdit;

    private ProgressBar loginProgress;
    public boolean pendingCheckCode = true;

    /**
     * Length bound to both password fields; the bank password field is bound with 6 instead.
     */
    private int passwordMaxLength = 30;
    private ImageLoader requester;
    /**
     * Number of characters inserted by the latest change to the returning-user password field;
     * PasswordWatcher.onTextChanged writes it.
     */
    public static int lastInputLength = 0;
    CharSequence lastText;
    int cursorStart, cursorEnd;

    private KeyboardHost passwordLimiter;
    KeyboardHost firstPasswordLimiter;
    private KeyboardHost bankPwdLimiter;

    /**
     * Starts an async fetch of a new check code image, which CheckCodeCallback receives, and shows
     * the checkcodeing drawable until it arrives.
     */
    public final void loadCheckCode() {
        requester.loadAsync("https://mbank.example/mobilebank/CMAppDymcode", new CheckCodeCallback(this));
        pendingCheckCode = false;
        Drawable loadingImage = this.context.getResources().getDrawable(R.drawable.checkcodeing);
        checkCodeImage.setImageDrawable(loadingImage);
    }

    public final void updateView(int mode) {
        switch (mode) {
        case 0:
            phoneEdit.setText("");
            firstPasswordEdit.setText("");
            break;

        case 1:

            // With no payload yet, the progress bar stands where the payload text would go, and
            // the login button is left as it was.
            if (isBlank(LoginManager.getLoginPayload())) {
                loginProgress.setVisibility(View.VISIBLE);
                idCodeInfo.setVisibility(View.GONE);
                passwordEdit.setText("");
            } else {
                loginProgress.setVisibility(View.GONE);
                idCodeInfo.setText(LoginManager.getLoginPayload());
                idCodeInfo.setVisibility(View.VISIBLE);
                passwordEdit.setText("");
                nowLoginButton.setClickable(true);
            }
            break;

        // Prepares the card form with the saved card number, empty password and code fields, and a
        // freshly fetched check code.
        case 2:

            cardNumEdit.setText(LoginManager.getSavedCardNum());
            bankPwdEdit.setText("");
            loadCheckCode();
            checkCodeEdit.setText("");

            // Only the exact string "true" turns the toggle on with the open drawable; a missing
            // key reads as "" and turns it off.
            if (prefs.getString("openflay", "").equals("true")) {
                openToggle.setChecked(true);
                openToggle.setBackgroundResource(R.drawable.open);
            } else {
                openToggle.setChecked(false);
                openToggle.setBackgroundResource(R.drawable.close);
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loging);
        // instance is set first, because the KeyboardHosts below take it and other classes may
        // call getInstance.
        instance = this;

        passwordLimiter = new KeyboardHost(instance, findViewById(R.id.page));
        firstPasswordLimiter = new KeyboardHost(instance, findViewById(R.id.page));
        bankPwdLimiter = new KeyboardHost(instance, findViewById(R.id.page));

        this.context = this;

        Context appContext = Main.getMainContext();

        // When Main has no context yet, this activity is used for preferences, images and
        // inflation.
        if (appContext == null) {
            appContext = this;
        }
        prefs = appContext.getSharedPreferences("pubinfo", Context.MODE_PRIVATE);

        requester = new ImageLoader();
        imageAction = new ImageAction(appContext);
        localActivityManager = getLocalActivityManager();

        loginContainer = (LinearLayout) findViewById(R.id.loginview);
        nowLoginContainer = (LinearLayout) findViewById(R.id.nowlogin);

        // The forms are inflated without a parent so showViews can attach them to the containers
        // later.
        inflater = LayoutInflater.from(appContext);
        firstLoginView = inflater.inflate(R.layout.firstlogin, null);

        loginView = inflater.inflate(R.layout.login, null);

        publicLoginView = inflater.inflate(R.layout.publiclogin, null);

        firstLoginButtonView = inflater.inflate(R.layout.firstloginbutton, null);

        loginButtonView = inflater.inflate(R.layout.loginbutton, null);

        pubButtonView = inflater.inflate(R.layout.pubbutton, null);

        loginProgress = (ProgressBar) loginView.findViewById(R.id.pblogin);

        firstLoginButton = (Button) firstLoginButtonView.findViewById(R.id.firstloginbutton);
        nowLoginButton = (Button) loginButtonView.findViewById(R.id.nowloginbutton);
        getPasswordButton = (Button) loginButtonView.findViewById(R.id.getpassword);
        pubLoginButton = (Button) pubButtonView.findViewById(R.id.publoginbutton);
        pubGetPasswordButton = (Button) pubButtonView.findViewById(R.id.pubgetpassword);

        cardRadio = (RadioButton) findViewById(R.id.radio_button0);
        phoneRadio = (RadioButton) findViewById(R.id.radio_button1);

        idCodeInfo = (TextView) loginView.findViewById(R.id.idcodeInfo);
        passwordEdit = (UIEditText) loginView.findViewById(R.id.password);
        // Each KeyboardHost is bound with a length: 30 for the two password fields, and 6 for the
        // bank password.
        passwordLimiter.bind(passwordEdit, passwordMaxLength);
        passwordEdit.addTextChangedListener(new PasswordWatcher(this));

        phoneEdit = (UIEditText) firstLoginView.findViewById(R.id.phone);
        firstPasswordEdit = (UIEditText) firstLoginView.findViewById(R.id.password);
        firstPasswordLimiter.bind(firstPasswordEdit, passwordMaxLength);
        firstPasswordEdit.addTextChangedListener(new PasswordMaskWatcher(this));

        cardNumEdit = (UIEditText) publicLoginView.findViewById(R.id.cardnum);
        bankPwdEdit = (UIEditText) publicLoginView.findViewById(R.id.bankpwd);
        checkCodeImage = (ImageView) publicLoginView.findViewById(R.id.imgcheckcode);
        checkCodeEdit = (UIEditText) publicLoginView.findViewById(R.id.checkcode);
        openToggle = (ToggleButton) publicLoginView.findViewById(R.id.togglebtn);
        bankPwdLimiter.bind(bankPwdEdit, 6);
        bankPwdEdit.addTextChangedListener(new DigitsOnlyWatcher(this));

        // This comes after every lookup, because showLoginView needs the radio buttons and
        // updateView needs the form fields.
        showLoginView();
        if (Main.isLoggedIn) {
            updateView(0);
        } else {
            updateView(1);
        }
        // The card form is always prepared, which also fetches the first check code.
        updateView(2);

        checkCodeImage.setOnClickListener(new CheckCodeRefreshListener(this));

        openToggle.setOnClickListener(new RememberCardListener(this));

        phoneRadio.setChecked(true);
        cardRadio.setOnClickListener(new LoginModeToggleListener(this));
        phoneRadio.setOnClickListener(new SwitchLoginModeListener(this));

        pubLoginButton.setOnClickListener(new LoginSubmitListener(this));
        pubGetPasswordButton.setOnClickListener(new PasswordHintListener(this));
        nowLoginButton.setOnClickListener(new ConfirmPasswordClickListener(this));
        // clickable once the login payload is there, as updateView(1) sets it
        nowLoginButton.setClickable(!isBlank(LoginManager.getLoginPayload()));
        getPasswordButton.setOnClickListener(new BackPasswordClickListener(this));
        firstLoginButton.setOnClickListener(new LoginClickListener(this));
    }
}
