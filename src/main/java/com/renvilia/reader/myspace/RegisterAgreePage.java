/*
 * Shows the registration agreement in a scrolling TextView with a button that closes it through
 * RegisterAgreeCloseListener. onCreate sets the layout, then buildAgreeText, then initViews. That
 * order matters because initViews reads agreeText. Every key event is consumed; Back finishes the
 * screen.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class RegisterAgreePage extends ScreenManager {

	private StringBuilder agreeText;

	private TextView agreeTextView;

	private Button registerButton;
	/**
	 * Two full-width spaces put before every paragraph that follows a section heading.
	 */
	private String indent = "　　";

	/**
	 * Builds five sections from text resources 1–6, 7–11, 12–17, 18–21 and 22–23. The first string
	 * of each is unindented, later ones start on a new line with indent, and sections are
	 * separated by a blank line. The capacity of 500 is only an initial size.
	 */
	private void buildAgreeText() {
		agreeText = new StringBuilder(500);
		agreeText.append(getString(R.string.register_argee_text_1)).append("\n").append(indent).append(getString(R.string.register_argee_text_2)).append("\n").append(indent).append(getString(R.string.register_argee_text_3)).append("\n").append(indent).append(getString(R.string.register_argee_text_4)).append("\n").append(indent).append(getString(R.string.register_argee_text_5)).append("\n").append(indent).append(getString(R.string.register_argee_text_6)).append("\n").append("\n")
		.append(getString(R.string.register_argee_text_7)).append("\n").append(indent).append(getString(R.string.register_argee_text_8)).append("\n").append(indent).append(getString(R.string.register_argee_text_9)).append("\n").append(indent).append(getString(R.string.register_argee_text_10)).append("\n").append(indent).append(getString(R.string.register_argee_text_11)).append("\n").append("\n")
		.append(getString(R.string.register_argee_text_12)).append("\n").append(indent).append(getString(R.string.register_argee_text_13)).append("\n").append(indent).append(getString(R.string.register_argee_text_14)).append("\n").append(indent).append(getString(R.string.register_argee_text_15)).append("\n").append(indent).append(getString(R.string.register_argee_text_16)).append("\n").append(indent).append(getString(R.string.register_argee_text_17)).append("\n").append("\n")
		.append(getString(R.string.register_argee_text_18)).append("\n").append(indent).append(getString(R.string.register_argee_text_19)).append("\n").append(indent).append(getString(R.string.register_argee_text_20)).append("\n").append(indent).append(getString(R.string.register_argee_text_21)).append("\n").append("\n")
		.append(getString(R.string.register_argee_text_22)).append("\n").append(indent).append(getString(R.string.register_argee_text_23));
	}

	private void initViews() {
		agreeTextView = (TextView) findViewById(R.id.register_argee_textview);
		agreeTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		agreeTextView.setText(agreeText.toString());
		registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setOnClickListener(new RegisterAgreeCloseListener(this));
	}

	/**
	 * Returns true for every key, so no key event reaches the views or default handling. Back
	 * finishes the screen on release only, so the down event does nothing.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK : {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					finish();

				}
			}
				break;

		}
		return true;
	}

	@Override
	public void onCreate(Bundle icicle) {
		// The no-title feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		mContext = this;
		setContentView(R.layout.register_argee_page);
		buildAgreeText();
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Empties the builder before the activity is torn down.
		agreeText.delete(0, agreeText.length());
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
