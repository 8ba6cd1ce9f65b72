package jp.co.calvero.usbmounter;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives an activity's base context the UI language chosen in Settings (the tag that
 * MainActivity.getLanguageTag returns); "" leaves the system language.
 */
public abstract class LocaleContextHelper {
    public static Context wrap(Context context) {
        String tag = Settings.getLanguageTag(context);
        if (tag == null || tag.isEmpty()) {
            return context;
        }
        Locale locale = Locale.forLanguageTag(tag);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
