package app.ui.pointer;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/**
 * Hands check changes of the button over to the chip's own handling.
 */

public final class ChipCheckListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Set once in the constructor and never checked for null.
	 */
	public final Chip chip;

	public ChipCheckListener(final Chip chip) {
		this.chip = chip;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
		// Every change sets the chip to the new checked state.
		chip.setChecked(isChecked);
	}

}
