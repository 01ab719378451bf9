package com.brinolin.klb;

import android.widget.GridView;
import android.widget.RadioButton;

import java.util.HashMap;

import org.junit.Test;

/**
 * The README's start command: starts the stand-in server and the app from Logo, then prints
 * what the screen shows. Not part of the test run (its name matches no test pattern).
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() {
		Main main = startApp();
		System.out.println("Screen: " + tab(main).getClass().getSimpleName());
		GridView grid = (GridView) tab(main).findViewById(R.id.gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			System.out.println("  [" + i + "] " + ((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"));
		for (int id : new int[] { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2 }) {
			RadioButton tab = (RadioButton) main.findViewById(id);
			System.out.println("Tab " + tab.getText() + (tab.isChecked() ? " (selected)" : ""));
		}
	}
}
