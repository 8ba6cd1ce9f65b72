/*
 * Gives subclass activities a context wrapped by LocaleContextHelper. It supplies the wrap step
 * and reports wrapping as enabled to BaseUiActivity.
 */
package jp.co.calvero.usbmounter;

import android.content.Context;

import app.ui.BaseUiActivity;

public abstract class LocaleAwareActivity extends BaseUiActivity {
    @Override // app.ui.BaseUiActivity
    protected Context wrapContext(Context context) {
        return LocaleContextHelper.wrap(context);
    }

    @Override // app.ui.BaseUiActivity
    protected boolean isContextWrapEnabled() {
        return true;
    }
}
