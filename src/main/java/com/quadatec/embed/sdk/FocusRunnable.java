/*
 * Requests focus on the kept EditText each time it runs; any delay comes from whoever posts it.
 */
package com.quadatec.embed.sdk;

import android.widget.EditText;

/**
 * Gives an EditText the input focus; StvApplication.focusDelayed posts it.
 */
public class FocusRunnable implements Runnable {
	
	private EditText edt;
	
	public FocusRunnable(EditText edt) {
		this.edt = edt;
	}

	@Override
	public void run() {
		edt.requestFocus();
	}
}
