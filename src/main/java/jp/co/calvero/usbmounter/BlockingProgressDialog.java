/*
 * Shows a modal progress dialog the user cannot close: cancelling and outside touches are turned
 * off at construction, and between onStart and onStop a back callback on the dialog's own
 * dispatcher consumes back presses and only logs them.
 */
package jp.co.calvero.usbmounter;

import android.content.Context;

import androidx.activity.ComponentDialog;
import androidx.activity.OnBackPressedCallback;

import np.NPFog;

public class BlockingProgressDialog extends ComponentDialog
{
    /**
     * Non-null only between onStart and onStop; the null check in onStart keeps a repeated start
     * from registering a second callback.
     */
    private OnBackPressedCallback backCallback;

    /** A non-cancelable progress dialog that also swallows back presses.
     */
    public BlockingProgressDialog( Context context )
    {
        super( context, 2131886695 );
        setContentView(NPFog.d(2136418130));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (backCallback == null)
        {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    DeviceTool.logDebug("CustomProgressDialog", "Back blocked");
                }
            };
            // The dialog is passed as lifecycle owner, so the dispatcher ties the callback to the
            // dialog's lifecycle.
            getOnBackPressedDispatcher().addCallback(this, backCallback);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        DeviceTool.logDebug("CustomProgressDialog", "onStop");
        if (backCallback != null)
        {
            backCallback.remove();
        }
        // Cleared so the next onStart builds and registers a fresh callback.
        backCallback = null;
    }
}
