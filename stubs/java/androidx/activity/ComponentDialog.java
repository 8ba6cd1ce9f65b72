// Stand-in for AndroidX's ComponentDialog: a framework Dialog whose back presses go through an
// OnBackPressedDispatcher.
package androidx.activity;

import android.app.Dialog;
import android.content.Context;

public class ComponentDialog extends Dialog {
    private final OnBackPressedDispatcher dispatcher = new OnBackPressedDispatcher(super::onBackPressed);

    public ComponentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return dispatcher;
    }

    @Override
    public void onBackPressed() {
        dispatcher.onBackPressed();
    }
}
