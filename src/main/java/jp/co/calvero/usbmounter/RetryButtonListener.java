/*
 * Click handler for a retry button: it disables that button and sets the owner's video flag, and
 * unlike the dialog listeners it never touches the gate.
 */
package jp.co.calvero.usbmounter;

import android.view.View;
import android.widget.Button;

class RetryButtonListener implements View.OnClickListener {

	final AuthProgressRunner				runner;
	final Button							retryButton;

	RetryButtonListener(AuthProgressRunner runner, Button retryButton) {
		this.runner = runner;
		this.retryButton = retryButton;
	}

	/**
	 * Disabled first so repeated taps cannot call setVideoFlag again.
	 */
	public void onClick(View v) {
		retryButton.setEnabled(false);
		runner.owner.setVideoFlag();
	}

}
