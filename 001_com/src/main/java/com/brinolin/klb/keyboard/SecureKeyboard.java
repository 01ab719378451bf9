/*
 * Builds an in-app keyboard of four layers (upper case, lower case, digits, symbols) inside one
 * inflated FrameLayout, with key positions randomly shuffled at construction, and types into the
 * EditText given to attachInput. The constructor shuffles the character arrays first, then wires
 * each layer so that every character key's tag carries its text. onClick inserts that tag at the
 * cursor, while small listener classes set currentLayer and call showLayer. Holding a delete key
 * starts a DeleteRepeatThread that posts to deleteHandler until onTouch sees the release and sets
 * repeatStopped. attachInput must run before any key press, because onClick reads inputField.
 */
package com.brinolin.klb.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.b2c.B2C_FirstLogin;
import com.brinolin.klb.b2c.B2C_Login;
import com.brinolin.klb.login.Loging;

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for every character and space key, and as the touch listener for
 * the four delete keys and for the character keys of every layer except digits.
 */
public final class SecureKeyboard implements View.OnClickListener,View.OnTouchListener{

	private final int defaultMaxLength=32;
	/**
	 * Applied to each character key through TextView.setTextSize(float), which takes scaled
	 * pixels.
	 */
	private final int keyTextSize=21;
	/**
	 * maxLength starts at this value, and onClick's check needs maxLength > 0, so there is no
	 * length limit until attachInput passes a positive length.
	 */
	private final int noValue = -1;
	/**
	 * Shared by all four delete keys; onTouch finds them by equals on the tag, so no character key
	 * may carry this text.
	 */
	private final String deleteTag = "fun_delete";
	private final int repeatIntervalMs = 100;
	/**
	 * Gap in dp between a key's top and the hint popup; the constructor converts it to
	 * popupOffsetPx.
	 */
	private final int popupOffsetDp = 20;
	
	
	private final boolean flagR = true;
	private final boolean flagS = true;
	private final boolean flagT = true;
	private final boolean flagU = true;
	private final boolean flagV = true;
	
	private     int      popupOffsetPx=0;
	KeyboardHost host;
	private FrameLayout keyboardView;
	final View keyboardRoot;
	private View anchorView;
	private PopupWindow hintPopup;
	private TextView hintText;
	private int hintWidth;
	private int hintHeight;
	/**
	 * True while no delete key is held. onTouch writes it and DeleteRepeatThread's loop reads it
	 * to know when to stop.
	 */
	boolean repeatStopped = true;
	
	/**
	 * Stays null until attachInput; DeleteHandler also edits this field directly.
	 */
	EditText inputField;

	private int maxLength = noValue;
	private Context context;
	
	/**
	 * Layer ids are the distinct values 1, 2, 4, 8. Listeners such as DigitToSymbolListener and
	 * SymbolToDigitListener write the literals 2, 4 and 8 into currentLayer, so changing these
	 * values means changing those literals as well.
	 */
	private final int LAYER_CAPS = 1;
	private final int LAYER_LOW = 1 << 1;
	private final int LAYER_DIGIT = 1 << 2;
	private final int LAYER_SYMBOL = 1 << 3;
	/**
	 * The keyboard opens on the digit layer, and resetToDefaultLayer returns to it.
	 */
	private final int defaultLayer = LAYER_DIGIT;
	
	/**
	 * Nothing in this class changes it, so construction always shuffles.
	 */
	private boolean shuffleEnabled = true;

	
	/**
	 * Package-private so the listener classes can set it; each setting must be followed by
	 * showLayer to take effect on screen.
	 */
	int currentLayer = defaultLayer;

	private View capsLayer;

	private View lowLayer;

	private View digitLayer;

	private View symbolLayer;
	private Button capsDeleteButton;
	private Button lowDeleteButton;
	private Button digitDeleteButton;
	private Button symbolDeleteButton;
	
	int unusedCount = 0;
	/**
	 * Shuffled in place. Entry i labels the button capsButtonIds[i], so both arrays hold 26
	 * entries, in rows of 10, 9 and 7.
	 */
	final char[] capsChars = new char[] { 'Q', 'W', 'E', 'R', 'T', 'Y', 'U',
			'I', 'O', 'P',
			'A', 'S', 'D', 'F', 'G', 'H', 'J', 'K', 'L',
			'Z', 'X', 'C', 'V', 'B', 'N', 'M'
	};
	/**
	 * Gets exactly the same swaps as capsChars, so a letter sits on the same key position in the
	 * upper- and lower-case layers.
	 */
	final char[] lowChars = new char[] { 'q', 'w', 'e', 'r', 't', 'y', 'u',
			'i', 'o', 'p',
			'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l',
			'z', 'x', 'c', 'v', 'b', 'n', 'm'
	};

	/**
	 * 28 entries, one for each id in symbolButtonIds (rows of 10, 10 and 8).
	 */
	final char[] symbolChars = new char[] { '[', ']', '{', '}', '#', '%', '^',
			'*', '+', '=',
			'_', '"', '|', '~', '<', '>', '\u20ac', '\u00a3', '\uffe5', '\'',
			'-', '\\', ';', '(', ')', '$', '&', '.'
	};

	/**
	 * Listed row by row. setupCapsLayer indexes it by capsChars position, so a length mismatch
	 * would throw ArrayIndexOutOfBoundsException or leave keys unlabelled.
	 */
	final int[] capsButtonIds = new int[] {
			R.id.cap_char_row_one_1, R.id.cap_char_row_one_2,
			R.id.cap_char_row_one_3, R.id.cap_char_row_one_4,
			R.id.cap_char_row_one_5, R.id.cap_char_row_one_6,
			R.id.cap_char_row_one_7, R.id.cap_char_row_one_8,
			R.id.cap_char_row_one_9, R.id.cap_char_row_one_A,
			R.id.cap_char_row_two_1, R.id.cap_char_row_two_2,
			R.id.cap_char_row_two_3, R.id.cap_char_row_two_4,
			R.id.cap_char_row_two_5, R.id.cap_char_row_two_6,
			R.id.cap_char_row_two_7, R.id.cap_char_row_two_8,
			R.id.cap_char_row_two_9,
			R.id.cap_char_row_three_1, R.id.cap_char_row_three_2,
			R.id.cap_char_row_three_3, R.id.cap_char_row_three_4,
			R.id.cap_char_row_three_5, R.id.cap_char_row_three_6,
			R.id.cap_char_row_three_7 };

	/**
	 * Must stay the same length and row order as lowChars, as with capsButtonIds.
	 */
	final int[] lowButtonIds = new int[] {
			R.id.low_char_row_one_1, R.id.low_char_row_one_2,
			R.id.low_char_row_one_3, R.id.low_char_row_one_4,
			R.id.low_char_row_one_5, R.id.low_char_row_one_6,
			R.id.low_char_row_one_7, R.id.low_char_row_one_8,
			R.id.low_char_row_one_9, R.id.low_char_row_one_A,
			R.id.low_char_row_two_1, R.id.low_char_row_two_2,
			R.id.low_char_row_two_3, R.id.low_char_row_two_4,
			R.id.low_char_row_two_5, R.id.low_char_row_two_6,
			R.id.low_char_row_two_7, R.id.low_char_row_two_8,
			R.id.low_char_row_two_9,
			R.id.low_char_row_three_1, R.id.low_char_row_three_2,
			R.id.low_char_row_three_3, R.id.low_char_row_three_4,
			R.id.low_char_row_three_5, R.id.low_char_row_three_6,
			R.id.low_char_row_three_7 };

	/**
	 * 17 entries to match digitButtonIds. Only the first 10 (the digits) are shuffled; the seven
	 * punctuation keys keep their places.
	 */
	final char[] digitChars = new char[] { '1', '2', '3', '4', '5', '6', '7',
			'8', '9', '0', '/', '?', '!', ':', ',', '.', '@', };
	final int[] digitButtonIds = new int[] {
			R.id.digit_dig_1, R.id.digit_dig_2, R.id.digit_dig_3,
			 R.id.digit_dig_4, R.id.digit_dig_5, R.id.digit_dig_6,
			 R.id.digit_dig_7, R.id.digit_dig_8, R.id.digit_dig_9,
		     R.id.digit_dig_A,
		     R.id.digit_column_one_1, R.id.digit_column_one_2,
		     R.id.digit_column_one_3, R.id.digit_column_one_4,	
		     R.id.digit_column_five_2, R.id.digit_column_five_3,
		     R.id.digit_column_two_4
		     } ;

	
	/**
	 * One id per symbolChars entry, in the same order.
	 */
	final int[] symbolButtonIds = new int[] {
			R.id.symbol_row_one_1, R.id.symbol_row_one_2, R.id.symbol_row_one_3,
			R.id.symbol_row_one_4, R.id.symbol_row_one_5, R.id.symbol_row_one_6,
			R.id.symbol_row_one_7, R.id.symbol_row_one_8, R.id.symbol_row_one_9,
			R.id.symbol_row_one_A, R.id.symbol_row_two_1, R.id.symbol_row_two_2,
			R.id.symbol_row_two_3, R.id.symbol_row_two_4, R.id.symbol_row_two_5,
			R.id.symbol_row_two_6, R.id.symbol_row_two_7, R.id.symbol_row_two_8,
			R.id.symbol_row_two_9, R.id.symbol_row_two_A,
			R.id.symbol_row_three_1, R.id.symbol_row_three_2,
			R.id.symbol_row_three_3, R.id.symbol_row_three_4,
			R.id.symbol_row_three_5, R.id.symbol_row_three_6,
			R.id.symbol_row_three_7, R.id.symbol_row_three_8 };

	// repeats the delete key while it is held down
	Handler deleteHandler = new DeleteHandler(this);
 
	/**
	 * host.context must be an Activity or the cast throws. The order matters: shuffle first, then
	 * label the layers, then the popup, and keyboardRoot is assigned only once the view is built.
	 */
	public SecureKeyboard(KeyboardHost host) {
		this.host = host;
		Activity activity = (Activity) host.context;
		context = activity;
		
	    DisplayMetrics dm = new DisplayMetrics( ); 
	    activity.getWindowManager().getDefaultDisplay().getMetrics( dm );
	    // Rounds dp to the nearest pixel: at density 1.5, 1.5 * 20 + 0.5 = 30.5, which casts to
	    // 30.
	    popupOffsetPx = (int) (dm.density * popupOffsetDp + 0.5f);

		// Must run before the setup methods, because they copy each character into its button's
		// label only once.
		shuffleKeys();
		keyboardView = (FrameLayout) LayoutInflater.from(activity).inflate(
				R.layout.keyboard_layers, null);
		setupCapsLayer();
		setupLowLayer();
		setupDigitLayer();
		setupSymbolLayer();

		Button cancelButton = (Button) keyboardView
				.findViewById(R.id.key_btn_cancel);
		cancelButton.setOnClickListener(new CancelListener(this));

		Button switchImmButton = (Button) keyboardView
				.findViewById(R.id.key_btn_switch_imm);
		switchImmButton.setOnClickListener(new SwitchImeListener(this));

		Button confirmButton = (Button) keyboardView
				.findViewById(R.id.key_btn_confirm);
		confirmButton.setOnClickListener(new ConfirmListener(this));
		
		// Hides every layer except digits before the host first shows the view.
		resetToDefaultLayer();
		keyboardRoot = keyboardView;

		View hintRoot = activity.getLayoutInflater().inflate(
				R.layout.key_pop_window, null);
		hintText = (TextView) hintRoot.findViewById(R.id.hint_txt);
		hintPopup = new PopupWindow(hintRoot, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		hintText.setTextSize(32);
		hintText.setTypeface(null,Typeface.BOLD);
		hintText.setTextColor(Color.WHITE);
		// Measured once, with the text size and style set but no key text yet; onTouch uses these
		// sizes to centre the popup.
		hintRoot.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		hintHeight = hintRoot.getMeasuredHeight();
		hintWidth = hintRoot.getMeasuredWidth();
	}

	/**
	 * For each index, swaps with a SecureRandom index from the whole range. Example: i = 0 and
	 * newPosition = 5 swaps 'Q' with 'Y' in capsChars and 'q' with 'y' in lowChars.
	 */
	private void shuffleKeys() {
		if (!shuffleEnabled) {
			return;
		}
		Random random = new SecureRandom();
		int capMax = capsChars.length;
		for (int i = 0; i < capMax; i++) {
			int newPosition = random.nextInt(capMax);
			char tempChar = capsChars[i];
			capsChars[i] = capsChars[newPosition];
			capsChars[newPosition] = tempChar;
			char tempCharLow = lowChars[i];
			lowChars[i] = lowChars[newPosition];
			lowChars[newPosition] = tempCharLow;
		}
		// Limits the shuffle to indices 0 to 9, the ten digits.
		int digitMax=10;
		for(int k=0;k<digitMax;k++){
			int newPosition = random.nextInt(digitMax);
			
			char digitTempChar=digitChars[k];
			digitChars[k]=digitChars[newPosition];
			digitChars[newPosition]=digitTempChar;
		}
		int symbolMax = symbolChars.length;
		for (int i = 0; i < symbolMax; i++) {
			int newPosition = random.nextInt(symbolMax);
			char tempChar = symbolChars[i];
			symbolChars[i] = symbolChars[newPosition];
			symbolChars[newPosition] = tempChar;
		}
	}

	/**
	 * Each character key gets a fresh StringBuilder, used both as its label and as its tag.
	 * onClick inserts the tag, and the hint popup shows tag.toString().
	 */
	private void setupCapsLayer() {
		Button btnTemp;
		capsLayer = keyboardView.findViewById(R.id.layer_char_caps);
		int arrayLength = capsChars.length;
		StringBuilder strBuilder;
		for (int i = 0; i < arrayLength; i++) {
			strBuilder = new StringBuilder();
			btnTemp = (Button) capsLayer.findViewById(capsButtonIds[i]);
			strBuilder.append(capsChars[i]);
			btnTemp.setTextSize(keyTextSize);
			btnTemp.setTypeface(null,Typeface.BOLD);
			btnTemp.setText(strBuilder);
			btnTemp.setTag(strBuilder);
			btnTemp.setOnClickListener(this);
			btnTemp.setOnTouchListener(this);
		}

		btnTemp = (Button) capsLayer
				.findViewById(R.id.cap_char_row_three_switch);
		// These three keys get layer-switch listeners only, with no touch listener, so onTouch
		// never sees them.
		btnTemp.setTag("fun_capToLow");
		btnTemp.setOnClickListener(new CapsToLowListener(this));

		btnTemp = (Button) capsLayer.findViewById(R.id.cap_char_row_four_1);
		btnTemp.setTag("fun_capToDig");
		btnTemp.setOnClickListener(new CapsToDigitListener(this));

		btnTemp = (Button) capsLayer.findViewById(R.id.cap_char_row_four_3);
		btnTemp.setTag("fun_capToSym");
		btnTemp.setOnClickListener(new CapsToSymbolListener(this));
		
		
		// The space key carries the tag " ", so its click goes through onClick like a character,
		// with no hint popup.
		btnTemp = (Button) capsLayer.findViewById(R.id.cap_char_row_four_2);
		btnTemp.setTag(" ");
		btnTemp.setOnClickListener(this);
		
		// The delete key has only a touch listener; repeat deletion is driven entirely by onTouch.
		capsDeleteButton = (Button) capsLayer
				.findViewById(R.id.cap_char_row_three_delete);
		capsDeleteButton.setTag(deleteTag);
		capsDeleteButton.setOnTouchListener(this);
	}

	/**
	 * Mirrors setupCapsLayer for the lower-case layer; its switch keys carry no tags.
	 */
	private void setupLowLayer() {
		Button btnTemp;
		lowLayer = keyboardView.findViewById(R.id.layer_char_low);
		int arrayLength = lowChars.length;
		StringBuilder strBuilder;
		for (int i = 0; i < arrayLength; i++) {
			strBuilder = new StringBuilder();
			btnTemp = (Button) lowLayer.findViewById(lowButtonIds[i]);
			strBuilder.append(lowChars[i]);
			btnTemp.setTextSize(keyTextSize);
			btnTemp.setTypeface(null,Typeface.BOLD);
			btnTemp.setText(strBuilder);
			btnTemp.setTag(strBuilder);
			btnTemp.setOnClickListener(this);
			btnTemp.setOnTouchListener(this);
		}

		btnTemp = (Button) lowLayer.findViewById(R.id.low_char_row_three_switch);
		btnTemp.setOnClickListener(new LowToCapsListener(this));

		btnTemp = (Button) lowLayer.findViewById(R.id.low_char_row_four_1);
		btnTemp.setOnClickListener(new LowToDigitListener(this));

		btnTemp = (Button) lowLayer.findViewById(R.id.low_char_row_four_3);
		btnTemp.setOnClickListener(new LowToSymbolListener(this));

		btnTemp = (Button) lowLayer.findViewById(R.id.low_char_row_four_2);
		btnTemp.setTag(" ");
		btnTemp.setOnClickListener(this);
		
		lowDeleteButton = (Button) lowLayer
				.findViewById(R.id.low_char_row_three_delete);
		lowDeleteButton.setTag(deleteTag);
		lowDeleteButton.setOnTouchListener(this);
	}

	/**
	 * Digit keys get a click listener but no touch listener, so pressing them shows no hint popup.
	 */
	private void setupDigitLayer() {
		Button digitTemp;
		digitLayer = keyboardView.findViewById(R.id.layer_digit);
		int aryLen = digitChars.length;
		StringBuilder buffer;
		for (int i = 0; i < aryLen; i++) {
			buffer=new StringBuilder();
			digitTemp = (Button) digitLayer.findViewById(digitButtonIds[i]);
			buffer.append(digitChars[i]);
			digitTemp.setTextSize(keyTextSize);
			digitTemp.setTypeface(null,Typeface.BOLD);
			digitTemp.setText(buffer);
			digitTemp.setTag(buffer);
			digitTemp.setOnClickListener(this);
		}

		digitTemp = (Button) digitLayer.findViewById(R.id.digit_to_symbol);
		digitTemp.setOnClickListener(new DigitToSymbolListener(this));

		digitTemp = (Button) digitLayer.findViewById(R.id.digit_to_abc);
		digitTemp.setOnClickListener(new DigitToLowerListener(this));

		digitTemp = (Button) digitLayer.findViewById(R.id.digit_space);
		digitTemp.setTag(" ");
		digitTemp.setOnClickListener(this);

		digitDeleteButton = (Button) digitLayer.findViewById(R.id.digit_delete);
		digitDeleteButton.setTag(deleteTag);
		digitDeleteButton.setOnTouchListener(this);
	}

	/**
	 * Mirrors the letter layers; row four switches to the digit or the lower-case layer.
	 */
	private void setupSymbolLayer() {
		Button symbolTemp;
		symbolLayer = keyboardView.findViewById(R.id.layer_symbol);
		int len = symbolChars.length;
		StringBuilder strBuilder;
		for (int i = 0; i < len; i++) {
			strBuilder = new StringBuilder();
			symbolTemp = (Button) symbolLayer.findViewById(symbolButtonIds[i]);
			strBuilder.append(symbolChars[i]);
			symbolTemp.setTextSize(keyTextSize);
			symbolTemp.setTypeface(null,Typeface.BOLD);
			symbolTemp.setText(strBuilder);
			symbolTemp.setTag(strBuilder);
			symbolTemp.setOnClickListener(this);
			symbolTemp.setOnTouchListener(this);
		}

		symbolTemp = (Button) symbolLayer.findViewById(R.id.symbol_row_four_1);
		symbolTemp.setOnClickListener(new SymbolToDigitListener(this));

		symbolTemp = (Button) symbolLayer.findViewById(R.id.symbol_row_four_3);
		symbolTemp.setOnClickListener(new SymbolToLowerListener(this));

		symbolTemp = (Button) symbolLayer.findViewById(R.id.symbol_row_four_2);
		symbolTemp.setTag(" ");
		symbolTemp.setOnClickListener(this);

		symbolDeleteButton = (Button) symbolLayer
				.findViewById(R.id.symbol_row_three_delete);
		symbolDeleteButton.setTag(deleteTag);
		symbolDeleteButton.setOnTouchListener(this);
	}

	/**
	 * Makes exactly one of the four layers visible, according to currentLayer. Any other value
	 * leaves visibility as it was.
	 */
	final void showLayer() {
		switch (currentLayer) {
		case LAYER_CAPS:
			capsLayer.setVisibility(View.VISIBLE);
			lowLayer.setVisibility(View.GONE);
			digitLayer.setVisibility(View.GONE);
			symbolLayer.setVisibility(View.GONE);
			break;
		case LAYER_LOW:
			capsLayer.setVisibility(View.GONE);
			lowLayer.setVisibility(View.VISIBLE);
			digitLayer.setVisibility(View.GONE);
			symbolLayer.setVisibility(View.GONE);
			break;
		case LAYER_DIGIT:
			capsLayer.setVisibility(View.GONE);
			lowLayer.setVisibility(View.GONE);
			digitLayer.setVisibility(View.VISIBLE);
			symbolLayer.setVisibility(View.GONE);
			break;
		case LAYER_SYMBOL:
			capsLayer.setVisibility(View.GONE);
			lowLayer.setVisibility(View.GONE);
			digitLayer.setVisibility(View.GONE);
			symbolLayer.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Used by onTouch to swap the pressed and normal backgrounds. An unknown layer value falls
	 * back to the caps delete key.
	 */
	private Button currentDeleteButton() {
		Button returnButton;
		switch (currentLayer) {
		case LAYER_CAPS:
			returnButton = capsDeleteButton;
			break;
		case LAYER_LOW:
			returnButton = lowDeleteButton;
			break;
		case LAYER_DIGIT:
			returnButton = digitDeleteButton;
			break;
		case LAYER_SYMBOL:
			returnButton = symbolDeleteButton;
			break;
		default:
			returnButton = capsDeleteButton;
			break;
		}
		return returnButton;
	}

	/**
	 * Public so the host can reopen the keyboard on digits.
	 */
	public final void resetToDefaultLayer() {
		currentLayer = defaultLayer;
		showLayer();
	}
	
	/**
	 * A length of 0 or less disables the limit in onClick. The input also serves as the window
	 * anchor for the hint popup.
	 */
	public final void attachInput(EditText input, int length) {
		inputField = input;
		anchorView = input;
		maxLength = length;
	}
	
	@Override
	public final void onClick(View srcView) {
		// getText returns the field's live Editable, so the insert below changes the field
		// directly.
		Editable currentEditable = inputField.getText();
		int selectionIndex = inputField.getSelectionEnd();
		// Ignores the key when the field holds maxLength characters or there is no selection (-1).
		// Because && binds before ||, the -1 check applies even with no limit. Example: maxLength 6
		// with 6 characters inserts nothing, wherever the cursor is.
		if (maxLength > 0 && currentEditable.length() >= maxLength || selectionIndex == -1) {
			return;
		}
		int lengthBefore = currentEditable.length();
		// The tag is a StringBuilder for character keys or the String " " for space; both are
		// CharSequences.
		currentEditable.insert(selectionIndex, (CharSequence) srcView.getTag());
		// The field's own input type may drop the key (a digit-only field and a letter): nothing
		// was added, so the cursor stays.
		if (currentEditable.length() == lengthBefore) {
			return;
		}
		
		
		// Pattern.matches requires the whole text to match, so this branch runs only when the
		// field now holds exactly one digit character, such as "7" after the first key press on an
		// empty field.
		if(Pattern.matches("\\d", currentEditable)){
			// If any of the three static flags is set, all three are cleared and the field is set
			// to its last character, with the cursor after it.
			if(Loging.passwordEdited||B2C_Login.passwordEdited||B2C_FirstLogin.isFirstLogin){
				Loging.passwordEdited = false;
				B2C_Login.passwordEdited = false;
				B2C_FirstLogin.isFirstLogin = false;
				inputField.setText(currentEditable.toString().substring(currentEditable.toString().length()-1, currentEditable.toString().length()));
				inputField.setSelection(1);
			}else{
				inputField.setText(currentEditable);
				// Puts the cursor just after the inserted key. Example: selectionIndex 0 becomes
				// 1.
				inputField.setSelection(selectionIndex + 1);
			}
		}
		
	}

	@Override
	public final boolean onTouch(View pressedView, MotionEvent motionEvent) {
		boolean finish = true;
		if (deleteTag.equals(pressedView.getTag())
				&& motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// The digit layer's delete key uses its own pressed drawable.
			Button deleteButton = currentDeleteButton();
			if (deleteButton == digitDeleteButton) {
				deleteButton
						.setBackgroundResource(R.drawable.key_dig_delete_clicked);
			} else {
				deleteButton.setBackgroundResource(R.drawable.key_delete_pressed);
			}
			// Cleared before the thread starts, so its loop runs at least once and deletes on
			// press.
			repeatStopped = false;
			DeleteRepeatThread thread = new DeleteRepeatThread(this);
			thread.start();
		} else {
			int[] anchorLocation = new int[2];
			int posx = 0;
			int posy = 0;
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressedView.getLocationOnScreen(anchorLocation);
				// Centres the popup over the key: a key at x 100 and width 80, with hintWidth 60,
				// gives 40 + 100 - 30 = 110. The result is clamped to 0 at the left edge.
				posx = Math.max(0, pressedView.getWidth() / 2
						+ anchorLocation[0] - hintWidth / 2);
				// Places the popup above the key: a top of 500, hintHeight 90 and offset 30 give
				// 380. The result is clamped to 0 at the top.
				posy = Math.max(anchorLocation[1] - hintHeight - popupOffsetPx, 0);
				if (hintPopup != null) {
					hintText.setText(pressedView.getTag().toString());
					// With NO_GRAVITY, posx and posy are screen coordinates within anchorView's
					// window.
					hintPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, posx, posy);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// The delete key's ACTION_UP or ACTION_CANCEL reaches this else branch, which is what
				// stops the repeat and restores its background.
				if (!repeatStopped) {
					Button deleteButton = currentDeleteButton();
					if (deleteButton == digitDeleteButton) {
						deleteButton
								.setBackgroundResource(R.drawable.key_dig_delete_normal);
					} else {
						deleteButton.setBackgroundResource(R.drawable.key_delete_normal);
					}
					repeatStopped = true;
				}
				// A release or cancel on any touched key also hides the hint.
				if (hintPopup != null && hintPopup.isShowing()) {
					hintPopup.dismiss();
				}
				break;
			default:
				break;
			}
			finish = false;
		}
		return finish;
	}
}
