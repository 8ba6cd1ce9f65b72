/*
 * Dialog click listener that forwards the clicked index, the dialog and its fixed choices array to
 * Settings.SettingsFragment.ChoiceDialog.onChoiceClicked.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int[] choices;

    public ChoiceClickListener(int[] choices) {
        this.choices = choices;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Settings.SettingsFragment.ChoiceDialog.onChoiceClicked(choices, dialogInterface, i);
    }
}
