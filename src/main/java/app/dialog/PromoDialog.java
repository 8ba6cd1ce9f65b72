/*
 * Decides from a JSON config whether to show an update notice, and builds that notice and a
 * secondary info dialog entirely in code. fetchConfigIfDue compares a stored interval in hours
 * with a stored timestamp and, when due, starts FetchJsonTask. handleConfig picks one config
 * object from the JSON, merges defaults into it, records the interval and the current time, and
 * then calls showNoticeDialog directly or only when shouldShowUpdate allows it. The dialog's
 * buttons receive the skip check box, the config and the dialog. saveSettings stores the offered
 * version, which is what shouldShowUpdate later compares against to suppress a skipped version.
 * Preference names, JSON keys and fixed labels are computed at run time by unscramble over the
 * output of StringDecoder.decode and decodeSegment.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.StringProtectedV1;

public class PromoDialog
{
    /**
     * Chooses which config object applies and then records scheduling values. There are three
     * branches. If a top-level boolean flag is true, the whole JSON is the config and the dialog
     * is forced. Otherwise, if the JSON has a key equal to this app's package name, that nested
     * object is used. Otherwise a launch counter in preferences is incremented and saved, and a
     * fallback nested object is used only from the third call on. Only the forced branch skips the
     * version check. A null config ends the method without writing anything further.
     */
    @StringProtectedV1
    static void handleConfig(Context context, JSONObject json)
    {
        // Starts as the whole input object. Only the forced branch keeps it this way; both other
        // branches replace it with a nested object.
        JSONObject config = json;
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(0, 6, 5414), false, false)).intern();
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(6, 12, 7035), 2.039572936E09)).intern();
        int forced;
        // optBoolean with a false default means a missing or non-boolean value leaves the dialog
        // unforced.
        if (json.optBoolean(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(12, 18, 1645), false)).intern(), false)) {
            forced = 1;
        } else {
            String packageName = context.getPackageName();
            if (json.has(packageName)) {
                // optJSONObject returns null when the value under the package name is not an
                // object, so config becomes null and the block at the end is skipped.
                config = json.optJSONObject(packageName);
                forced = 0;
            } else {
                unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(18, 24, 6783), -1.620725E09F)).intern();
                SharedPreferences prefs = context.getSharedPreferences(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(24, 30, 3009), false, false)).intern(), 0);
                unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(30, 36, 6175), false, false)).intern();
                // The counter defaults to 0, so the first call stores 1, the second 2, and the
                // third 3. That third call is the first one to reach the fallback lookup.
                int launchCount = prefs.getInt(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(36, 42, 445), false)).intern(), 0) + 1;
                SharedPreferences.Editor editor = prefs.edit();
                unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(42, 48, 5365), -3.08660312E08)).intern();
                editor.putInt(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(48, 54, 865), false)).intern(), launchCount);
                // apply persists asynchronously, but the in-memory preferences see the new count
                // at once, so a quick second call reads the incremented value.
                editor.apply();
                // Nothing is shown before the third launch
                if (launchCount < 3) {
                    return;
                }
                unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(54, 60, 1464), false)).intern();
                // May be null when the fallback key is absent or not an object. In that case the
                // merge, the interval write and the dialog are all skipped, although the launch
                // count was already saved.
                config = json.optJSONObject(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(60, 66, 278), -1664028541L)).intern());
                forced = 0;
            }
        }
        // All later steps, including the interval and timestamp writes, happen only when a config
        // object was found.
        if (config != null) {
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(66, 72, 4513), 1845146939L)).intern();
            // Defaults come from the top level of the JSON, not from the selected config. In the
            // forced branch config is the same object as json, so the merge writes the default
            // keys into the top level of the input itself.
            JSONObject defaults = json.optJSONObject(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(72, 78, 5649), false, false)).intern());
            // Fill in keys the selected config does not define itself
            if (defaults != null) {
                // Only keys missing from config are copied, so values defined by the selected
                // config always win. Config is part of the caller's JSON, so this changes the
                // caller's object.
                Iterator<String> keys = defaults.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!config.has(key)) {
                        try {
                            // JSONObject.put can throw, for example on a non-finite number. The
                            // exception is swallowed so one bad entry does not stop the remaining
                            // keys from being copied.
                            config.put(key, defaults.opt(key));
                        } catch (Exception ignored) {}
                    }
                }
            }
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(78, 84, 7333), true)).intern();
            // The interval in hours defaults to 0 when absent. fetchConfigIfDue treats a stored
            // value of 0 or less as "always due".
            int intervalHours = config.optInt(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(84, 90, 6887), 1.9116997E09F)).intern(), 0);
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(90, 96, 386), -32037)).intern();
            // The interval and the current time are written every time a config is processed, even
            // when no dialog ends up being shown.
            SharedPreferences.Editor editor = context.getSharedPreferences(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(96, 102, 1338), -1.638367444E09)).intern(), 0).edit();
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(102, 108, 4035), true)).intern();
            editor.putInt(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(108, 114, 3292), 1991280173L)).intern(), intervalHours);
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(114, 120, 4244), true)).intern();
            // The timestamp is in epoch milliseconds, the same unit fetchConfigIfDue subtracts
            // from System.currentTimeMillis().
            editor.putLong(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(120, 126, 3801), 7.42684543E08)).intern(), System.currentTimeMillis());
            editor.apply();
            // A forced config shows the dialog unconditionally. Otherwise shouldShowUpdate
            // decides, using the merged config, so version fields can come from the defaults.
            if (forced != 0) {
                showNoticeDialog(context, config);
            } else if (shouldShowUpdate(context, config)) {
                showNoticeDialog(context, config);
            }
        }
    }

    /**
     * Returns true when the config describes a version different from the installed one and that
     * version is not the one saved as skipped. Example: installed 5/"1.0", config 6/"1.1", saved
     * 6/"1.1" gives false; the same config with saved 5/"1.0" gives true. Because any name
     * mismatch counts, config 4/"0.9" against installed 5/"1.0" also gives true.
     */
    @StringProtectedV1
    static boolean shouldShowUpdate(Context context, JSONObject json)
    {
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(126, 132, 2274), -32565)).intern();
        // The code defaults to 0 and the name to the empty string when the keys are absent.
        int latestCode = json.optInt(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(132, 138, 374), 9.65260326E08)).intern(), 0);
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(138, 144, 6283), 31415)).intern();
        String latestName = json.optString(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(144, 150, 8812), -25380)).intern(), "");

        // These start at 0 and "" so that a failed package lookup still lets the comparison run.
        // Any positive latest code then counts as newer.
        int currentCode = 0; String currentName = ""; try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the int field of PackageInfo. Here it is compared only with the
            // config's int code.
            currentCode = pi.versionCode;
            currentName = pi.versionName != null ? pi.versionName : "";
        } catch (Exception ignored) {}

        // A config with neither a code nor a name passes this test whenever the installed version
        // name is non-empty, since "" differs from it.
        if (latestCode > currentCode || !latestName.equals(currentName)) {
            SharedPreferences prefs = context.getSharedPreferences(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(150, 156, 1097), 339925104L)).intern(), 0);
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(156, 162, 7838), 1814275071L)).intern();
            // A skipped code defaults to 0 and a skipped name to "", so with nothing saved only a
            // config with code 0 and an empty name is suppressed.
            int skippedCode = prefs.getInt(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(162, 168, 4653), 1.2356122E09F)).intern(), 0);
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(168, 174, 8703), true)).intern();
            String skippedName = prefs.getString(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(174, 180, 1917), 1.0832293E09F)).intern(), "");
            // A version the user chose to skip is not offered again
            if (latestCode != skippedCode || !latestName.equals(skippedName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the notice. The offered version is saved as skipped only when the check box exists
     * and is ticked. The box is null for mandatory notices, so nothing is saved then.
     */
    static void dismissUpdateDialog(CheckBox skipBox, Context context, JSONObject json, Dialog dialog)
    {
        // The null check is needed because showNoticeDialog passes a null check box when the
        // notice is mandatory.
        if (skipBox != null && skipBox.isChecked()) {
            saveSettings(context, json);
        }
        dialog.dismiss();
    }

    /**
     * Saves the skip choice under the same rule as dismissUpdateDialog, then starts an activity.
     * The intent action is computed text, and its data URI is read from the config (empty by
     * default). The dialog is dismissed whether or not the activity could be started.
     */
    @StringProtectedV1
    static void openUpdateLink(CheckBox skipBox, Context context, JSONObject json, Dialog dialog)
    {
        if (skipBox != null && skipBox.isChecked()) {
            // The skip is saved before the intent is built, so it persists even if starting the
            // activity fails.
            saveSettings(context, json);
        }
        // Any failure here, such as no activity handling the intent, is swallowed so the method
        // still reaches dismiss.
        try {
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(180, 186, 8228), 1.769093747E09)).intern();
            String action = unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(186, 192, 8437), 1.482610405E09)).intern();
            Intent intent = new Intent(action);
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(192, 198, 9130), -17593)).intern();
            // Uri.parse on the default empty string yields an empty URI rather than throwing, so a
            // missing link fails only at startActivity.
            intent.setData(Uri.parse(json.optString(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(198, 204, 5291), -1474708305L)).intern(), "")));
            context.startActivity(intent);
        } catch (Exception ignored) {}
        dialog.dismiss();
    }

    /**
     * Stores the config's version code and name as the skipped pair that shouldShowUpdate compares
     * against. Missing fields are saved as 0 and "", and those values match the defaults
     * shouldShowUpdate uses when nothing is saved.
     */
    @StringProtectedV1
    static void saveSettings(Context context, JSONObject json)
    {
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(204, 210, 3892), -7.11116658E08)).intern();
        SharedPreferences.Editor editor = context.getSharedPreferences(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(210, 216, 3690), -4.221624E08F)).intern(), 0).edit();
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(216, 222, 8692), 5.4556854E08)).intern();
        int latestCode = json.optInt(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(222, 228, 5616), -2.823365E08F)).intern(), 0);
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(228, 234, 6716), false, true)).intern();
        String latestName = json.optString(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(234, 240, 9464), -1.441679218E09)).intern(), "");

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(240, 246, 9241), false)).intern();
        editor.putInt(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(246, 252, 1609), false)).intern(), latestCode);
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(252, 258, 5219), 3.28735504E08)).intern();
        editor.putString(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(258, 264, 715), true)).intern(), latestName);
        editor.apply();
    }

    /**
     * Builds and shows a separate dialog with a title, six fixed text lines on a rounded panel,
     * and a full-width OK button. The accent colour is used for the border, the title and the
     * button background. Color.parseColor throws IllegalArgumentException on text it cannot parse,
     * so accentColor must be a valid colour string. The OK button and the dialog's dismiss event
     * share one DismissDialogListener, which also receives parentDialog.
     */
    @StringProtectedV1
    public static void showAlertDialog(Context context, String accentColor, final Dialog parentDialog)
    {
        final Dialog alert = new Dialog(context);
        // FEATURE_NO_TITLE must be requested before setContentView, which happens later in this
        // method.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the rounded corners of the GradientDrawable below
        // show instead of a rectangular frame.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding, stroke widths and corner radii in this method are raw pixels, so they look
        // smaller on denser screens.
        root.setPadding(48, 48, 48, 48);

        GradientDrawable background = new GradientDrawable();
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(312, 318, 4010), -1.97634372E09)).intern();
        background.setColor(android.graphics.Color.parseColor(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(318, 324, 5904), 5153)).intern()));
        background.setCornerRadius(40f);
        background.setStroke(3, android.graphics.Color.parseColor(accentColor));

        root.setBackground(background);

        final TextView title = new TextView(context);
        title.setText(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(324, 330, 3184), -1.556662563E09)).intern());
        title.setTextColor(android.graphics.Color.parseColor(accentColor));
        title.setTextSize(22);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(0, 0, 0, 20);

        root.addView(title);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(30, 30, 30, 30);

        GradientDrawable contentBackground = new GradientDrawable();
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(330, 336, 7589), 8.78829968E08)).intern();
        contentBackground.setColor(android.graphics.Color.parseColor(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(336, 342, 8981), 1.1023631E09F)).intern()));
        contentBackground.setCornerRadius(20f);

        content.setBackground(contentBackground);

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(342, 348, 1496), true)).intern();
        final String line1 = unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(348, 354, 2098), true)).intern();

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(354, 360, 2802), false, true)).intern();
        final String line2 = unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(360, 366, 8238), -17336)).intern();

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(366, 372, 4856), -2.56217757E08)).intern();
        final String line3 = unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(372, 378, 5525), -22341)).intern();

        final String line4 = unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(378, 384, 3058), true, true)).intern();

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(384, 390, 944), 1.6070616E09F)).intern();
        final String line5 = unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(390, 396, 2115), false, true)).intern();

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(396, 402, 3014), -9.923907E07F)).intern();
        final String line6 = unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(402, 408, 2984), 1.975075621E09)).intern();

        // Six iterations map index 0 to 5 onto line1 to line6. The default branch covers index 5,
        // and all lines get the same style.
        for (int i = 0; i < 6; i++) {
            TextView lineView = new TextView(context);
            String lineText;
            switch (i) {
                case 0: lineText = line1; break;
                case 1: lineText = line2; break;
                case 2: lineText = line3; break;
                case 3: lineText = line4; break;
                case 4: lineText = line5; break;
                default: lineText = line6; break;
            }
            lineView.setText(lineText);
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(408, 414, 874), 5.8894317E08F)).intern();
            lineView.setTextColor(android.graphics.Color.parseColor(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(414, 420, 4826), -9.703915E08F)).intern()));
            lineView.setTextSize(14);
            lineView.setPadding(0, 0, 0, 10);
            content.addView(lineView);
        }

        root.addView(content);

        Button okButton = new Button(context);
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(420, 426, 3356), -393371102L)).intern();
        okButton.setText(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(426, 432, 4625), true, false)).intern());
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setCornerRadius(10f);
        buttonBackground.setColor(android.graphics.Color.parseColor(accentColor));
        okButton.setBackground(buttonBackground);
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(432, 438, 8314), false)).intern();
        okButton.setTextColor(android.graphics.Color.parseColor(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(438, 444, 4615), -1.5574353E09F)).intern()));
        okButton.setTypeface(Typeface.DEFAULT_BOLD);

        // MATCH_PARENT width stretches the OK button across the panel, and the top margin of 30 px
        // separates it from the text block.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(0, 30, 0, 0);
        okButton.setLayoutParams(buttonParams);

        // The same instance handles the button click and the dialog's dismissal, so closing by
        // back press or by the button both go through this listener.
        DismissDialogListener dismissListener = new DismissDialogListener(alert, parentDialog);
        okButton.setOnClickListener(dismissListener);
        alert.setOnDismissListener(dismissListener);
        root.addView(okButton);

        alert.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        alert.show();
    }

    /**
     * Starts a config fetch unless one happened within the stored interval. Example: with an
     * interval of 6 hours the limit is 21,600,000 ms, so a fetch 2 hours (7,200,000 ms) ago causes
     * an early return. A stored interval of 0 or less skips the time check entirely. A missing
     * timestamp reads as 0, which makes the elapsed time huge, so the fetch proceeds.
     */
    @StringProtectedV1
    public static void fetchConfigIfDue(Context context)
    {
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(264, 270, 7521), 6.0895635E08F)).intern();
        SharedPreferences prefs = context.getSharedPreferences(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(270, 276, 4642), 2152)).intern(), Context.MODE_PRIVATE);
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(276, 282, 1953), false, false)).intern();
        int intervalHours = prefs.getInt(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(282, 288, 1323), 1.3826382E09F)).intern(), 0);

        if (intervalHours > 0) {
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(300, 306, 8011), 1.368145485E09)).intern();
            long lastFetch = prefs.getLong(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(306, 312, 9729), 6.73542E08F)).intern(), 0L);
            // The long literal makes the multiplication happen in long arithmetic, so large hour
            // counts cannot overflow int. If the device clock moved backwards, the elapsed time is
            // negative, which is below any positive limit, so the method returns.
            if (System.currentTimeMillis() - lastFetch < intervalHours * 3600000L) return;
        }

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(288, 294, 1874), true)).intern();
        // The task is built with the context and a computed string and executed with an empty
        // argument array, so anything it needs comes through its constructor.
        new FetchJsonTask(context,
                unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(294, 300, 667), true, false)).intern()).execute(new String[0]);
    }

    /**
     * Builds and shows the notice. The header holds the app icon, the config title and an info
     * line; a fixed-height scroll area holds the change list, notes and up to three links; below
     * it sit an optional skip row and the buttons. A true mandatory flag makes the dialog
     * non-cancelable and omits the check box, the skip row and the second button. In that case a
     * null check box is passed to the update button's listener.
     */
    @StringProtectedV1
    static void showNoticeDialog(final Context context, final JSONObject json)
    {
        Random random = new Random();
        // nextInt(6) yields 0 to 5. Values 0 to 2 keep the initial colour, so that colour is
        // chosen half the time and each of the other three a sixth of the time.
        int colorIndex = random.nextInt(6);
        String accentColor = unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(444, 450, 1783), false)).intern();
        if (colorIndex >= 3) {
            if (colorIndex == 3) {
                unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(618, 624, 6329), false)).intern();
                accentColor = unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(624, 630, 4978), -929961251L)).intern();
            } else if (colorIndex == 4) {
                unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(630, 636, 1171), 26393)).intern();
                accentColor = unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(636, 642, 4277), true, false)).intern();
            } else {
                unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(642, 648, 6463), -1327)).intern();
                accentColor = unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(648, 654, 7085), false, true)).intern();
            }
        }
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(450, 456, 8620), -770221133L)).intern();
        boolean mandatory = json.optBoolean(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(456, 462, 7671), true)).intern(), false);
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(462, 468, 8053), true, true)).intern();
        String updateLabel = json.optString(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(468, 474, 6567), -1.088457975E09)).intern(), "");

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back can cancel only a non-mandatory notice. Touching outside never cancels, even for
        // optional ones.
        dialog.setCancelable(!mandatory);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);

        GradientDrawable background = new GradientDrawable();
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(474, 480, 7119), true)).intern();
        background.setColor(android.graphics.Color.parseColor(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(480, 486, 2171), false, true)).intern()));
        background.setCornerRadius(40f);
        background.setStroke(3, android.graphics.Color.parseColor(accentColor));

        root.setBackground(background);

        // Null when the notice is mandatory. dismissUpdateDialog and openUpdateLink check for null
        // before reading it.
        final CheckBox skipBox = mandatory ? null : new CheckBox(context);

        final LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);

        ImageView icon = new ImageView(context);
        // If the icon lookup fails, the ImageView stays empty but still occupies its square space
        // in the header.
        try { icon.setImageDrawable(context.getPackageManager().getApplicationIcon(context.getPackageName())); }
        catch (Exception ignored) {}
        // Converts 65 dp to pixels with rounding. Density 2.625 gives 170.625, plus 0.5 gives
        // 171.125, which truncates to 171 px.
        int iconSize = (int)(65 * context.getResources().getDisplayMetrics().density + 0.5f);
        header.addView(icon, iconSize, iconSize);

        LinearLayout titleColumn = new LinearLayout(context);
        titleColumn.setOrientation(LinearLayout.VERTICAL);
        // The left padding separates the text column from the icon.
        titleColumn.setPadding(20, 0, 0, 0);

        TextView titleView = new TextView(context);
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(486, 492, 4601), 2.3733149E08F)).intern();
        titleView.setText(json.optString(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(492, 498, 7137), false, false)).intern(), ""));
        titleView.setTextColor(android.graphics.Color.parseColor(accentColor));
        titleView.setTextSize(22);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleColumn.addView(titleView);

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(498, 504, 3060), 2.0370524E09F)).intern();
        String versionName = unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(504, 510, 2655), -1716660087L)).intern();
        // The version name starts as computed text and is replaced by the installed version name
        // when the lookup succeeds.
        try { versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName; }
        catch (Exception ignored) {}

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(510, 516, 4083), -133048962L)).intern();
        String appLabel = unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(516, 522, 4535), 25)).intern();
        try {
            // If the label lookup throws, the computed fallback label stays in place.
            appLabel = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {}

        String shortLabel = appLabel.trim();
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(522, 528, 1017), true)).intern();
        // split takes a regular expression, so the separator text is interpreted as a pattern. The
        // label is trimmed first, so leading and trailing whitespace does not create empty parts.
        String[] labelParts = shortLabel.split(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(528, 534, 6713), 1.8807425E09F)).intern());
        // Long labels are shortened to their first two parts
        if (labelParts.length > 2) {
            String firstPart = labelParts[0];
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(534, 540, 4461), -67825010L)).intern();
            shortLabel = firstPart + unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(540, 546, 5858), -9.70986658E08)).intern() + labelParts[1];
        }
        String infoLine = shortLabel;

        // The info line is the short label, a computed separator and the version name, plus an
        // optional extra suffix from the config.
        infoLine += unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(546, 552, 8877), true, true)).intern();
        infoLine += versionName;

        String extra = json.optString(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(552, 558, 8945), -1231936418L)).intern(), "");
        // The extra text and its separator are appended only when the config supplies a non-empty
        // value.
        if (!extra.isEmpty()) {
            infoLine += unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(558, 564, 4812), -3871)).intern();
            infoLine += extra;
        }

        final String finalPkgName = infoLine;

        TextView infoView = new TextView(context);
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(564, 570, 4095), false, false)).intern();
        infoView.setTextColor(android.graphics.Color.parseColor(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(570, 576, 763), 5540)).intern()));
        infoView.setTextSize(13);
        infoView.setText(finalPkgName);
        // The click listener gets only the context, so it cannot depend on the config or the
        // dialog.
        infoView.setOnClickListener(new PackageIntentClickListener(context));
        titleColumn.addView(infoView);
        header.addView(titleColumn);

        root.addView(header);

        ScrollView scroll = new ScrollView(context);
        // The scroll area has a fixed height of 165 dp, truncated rather than rounded, so long
        // content scrolls inside it instead of growing the dialog.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int)(165 * context.getResources().getDisplayMetrics().density));
        scrollParams.setMargins(0, 30, 0, 30);
        scroll.setLayoutParams(scrollParams);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(25, 25, 25, 25);

        GradientDrawable bodyBackground = new GradientDrawable();
        bodyBackground.setColor(android.graphics.Color.parseColor(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(576, 582, 4963), 24549)).intern()));
        bodyBackground.setCornerRadius(20f);

        body.setBackground(bodyBackground);
        body.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(582, 588, 2549), 1762802902L)).intern();
        // optJSONArray returns null when the key is missing or holds a non-array, and the null
        // check below then skips the change list.
        JSONArray changes = json.optJSONArray(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(588, 594, 3159), 20184)).intern());

        if (changes != null) {
            for (int i = 0; i < changes.length(); i++) {
                // A new LinearLayout is horizontal by default, so the bullet and the change text
                // sit side by side on one row.
                LinearLayout row = new LinearLayout(context);
                TextView bullet = new TextView(context);
                unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(594, 600, 5115), 2.1363936E09F)).intern();
                bullet.setText(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(600, 606, 3236), false, true)).intern());
                bullet.setTextColor(android.graphics.Color.parseColor(accentColor));
                bullet.setTextSize(14);
                row.addView(bullet);

                TextView changeView = new TextView(context);
                // optString converts non-string entries to their string form instead of skipping
                // them.
                String change = changes.optString(i);
                changeView.setText(change);
                unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(606, 612, 8808), true, false)).intern();
                changeView.setTextColor(android.graphics.Color.parseColor(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(612, 618, 7949), -7.011757E08F)).intern()));
                changeView.setTextSize(13);
                changeView.setPadding(0, 0, 0, 6);
                row.addView(changeView);
                body.addView(row);
            }
        }

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(654, 660, 7135), false)).intern();
        String notes = json.optString(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(660, 666, 1575), true, true)).intern(), "");
        // The notes section, with its computed heading, appears only for a non-empty notes value.
        if (!notes.isEmpty()) {
            TextView notesTitle = new TextView(context);
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(666, 672, 3944), 1.257906138E09)).intern();
            notesTitle.setText(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(672, 678, 3140), 1.5383334E09F)).intern());
            notesTitle.setTextColor(android.graphics.Color.parseColor(accentColor));
            notesTitle.setTextSize(16);
            notesTitle.setTypeface(Typeface.DEFAULT_BOLD);
            notesTitle.setPadding(0, 20, 0, 0);
            body.addView(notesTitle);

            TextView notesView = new TextView(context);
            notesView.setText(notes);
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(678, 684, 2022), true)).intern();
            notesView.setTextColor(android.graphics.Color.parseColor(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(684, 690, 5273), 6141)).intern()));
            notesView.setTextSize(13);
            notesView.setPadding(0, 10, 0, 0);
            // Five lines are visible, and ScrollingMovementMethod lets the notes scroll on their
            // own inside the outer ScrollView.
            notesView.setMaxLines(5);
            notesView.setMovementMethod(ScrollingMovementMethod.getInstance());
            notesView.setVerticalScrollBarEnabled(true);
            body.addView(notesView);
        }

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(690, 696, 2312), 12647)).intern();
        String firstLink = json.optString(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(696, 702, 6666), 10939)).intern(), "");
        // The link section and its heading appear only when the first link is non-empty. The
        // second link does not depend on it, so it can appear without this heading.
        if (!firstLink.isEmpty()) {
            TextView sectionTitle = new TextView(context);
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(702, 708, 8504), 6778)).intern();
            sectionTitle.setText(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(708, 714, 8681), true, true)).intern());
            sectionTitle.setTextColor(android.graphics.Color.parseColor(accentColor));
            sectionTitle.setTextSize(16);
            sectionTitle.setTypeface(Typeface.DEFAULT_BOLD);
            sectionTitle.setPadding(0, 30, 0, 0);
            body.addView(sectionTitle);

            TextView firstLinkLabel = new TextView(context);
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(714, 720, 1052), true)).intern();
            firstLinkLabel.setText(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(720, 726, 6136), -702194905L)).intern());
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(726, 732, 8850), true, true)).intern();
            firstLinkLabel.setTextColor(android.graphics.Color.parseColor(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(732, 738, 6744), 1404466639L)).intern()));
            firstLinkLabel.setTextSize(14);
            firstLinkLabel.setTypeface(Typeface.DEFAULT_BOLD);
            firstLinkLabel.setPadding(0, 10, 0, 0);
            body.addView(firstLinkLabel);

            TextView firstLinkView = new TextView(context);
            firstLinkView.setText(firstLink);
            firstLinkView.setTextSize(13);
            // The auto-link mask turns web URLs in the text into clickable spans.
            // LinkMovementMethod is what makes taps on those spans open them.
            firstLinkView.setAutoLinkMask(Linkify.WEB_URLS);
            firstLinkView.setMovementMethod(LinkMovementMethod.getInstance());
            firstLinkView.setPadding(0, 0, 0, 30);
            body.addView(firstLinkView);
        }

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(738, 744, 8257), 1.9571424E09F)).intern();
        String secondLink = json.optString(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(744, 750, 2984), false, false)).intern(), "");
        if (!secondLink.isEmpty()) {
            TextView secondLinkLabel = new TextView(context);
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(750, 756, 7298), 30995)).intern();
            secondLinkLabel.setText(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(756, 762, 3985), false, true)).intern());
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(762, 768, 1188), -29897)).intern();
            secondLinkLabel.setTextColor(android.graphics.Color.parseColor(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(768, 774, 6489), 1.4422995E09F)).intern()));
            secondLinkLabel.setTextSize(14);
            secondLinkLabel.setTypeface(Typeface.DEFAULT_BOLD);
            secondLinkLabel.setPadding(0, 10, 0, 0);
            body.addView(secondLinkLabel);

            TextView secondLinkView = new TextView(context);
            secondLinkView.setText(secondLink);
            secondLinkView.setTextSize(13);
            secondLinkView.setAutoLinkMask(Linkify.WEB_URLS);
            secondLinkView.setMovementMethod(LinkMovementMethod.getInstance());
            secondLinkView.setPadding(0, 0, 0, 30);
            body.addView(secondLinkView);
        }

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(774, 780, 7155), 1.902403E08F)).intern();
        String customLabel = json.optString(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(780, 786, 418), true, true)).intern(), "");

        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(786, 792, 2479), 1.9881208E08F)).intern();
        String customLink = json.optString(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(792, 798, 6451), -1502378297L)).intern(), "");

        // The custom section depends only on the link being non-empty. An empty custom label still
        // adds its bold label view, just with no text.
        if (!customLink.isEmpty()) {
            TextView customLabelView = new TextView(context);
            customLabelView.setText(customLabel);
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(798, 804, 9748), -1.988748463E09)).intern();
            customLabelView.setTextColor(android.graphics.Color.parseColor(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(804, 810, 3640), 1.507299961E09)).intern()));
            customLabelView.setTextSize(14);
            customLabelView.setTypeface(Typeface.DEFAULT_BOLD);
            customLabelView.setPadding(0, 10, 0, 0);
            body.addView(customLabelView);

            TextView customLinkView = new TextView(context);
            customLinkView.setText(customLink);
            customLinkView.setTextSize(13);
            customLinkView.setAutoLinkMask(Linkify.WEB_URLS);
            customLinkView.setMovementMethod(LinkMovementMethod.getInstance());
            customLinkView.setPadding(0, 0, 0, 30);
            body.addView(customLinkView);
        }

        scroll.addView(body);
        root.addView(scroll);

        // The skip row exists only for optional notices, which matches skipBox being non-null
        // exactly in this case.
        if (!mandatory) {
            LinearLayout skipRow = new LinearLayout(context);
            skipRow.setOrientation(LinearLayout.HORIZONTAL);
            skipRow.setGravity(Gravity.CENTER_VERTICAL);

            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(810, 816, 1093), 1430267502L)).intern();
            skipBox.setText(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(816, 822, 4772), 1.755363E09F)).intern());
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(822, 828, 5847), false)).intern();
            skipBox.setTextColor(android.graphics.Color.parseColor(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(828, 834, 3479), -2.28959727E08)).intern()));
            skipBox.setTextSize(12);
            skipBox.setButtonTintList(ColorStateList.valueOf(android.graphics.Color.parseColor(accentColor)));
            // Zero width with weight 1 lets the check box take all the row's spare width, pushing
            // the hide text to the right edge.
            skipBox.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            skipRow.addView(skipBox);

            TextView hideView = new TextView(context);
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(834, 840, 8235), true)).intern();
            hideView.setText(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(840, 846, 4893), 1.255565336E09)).intern());
            hideView.setTextColor(android.graphics.Color.parseColor(accentColor));
            hideView.setTextSize(12);
            hideView.setPadding(0, 0, 10, 0);
            // The hide text's listener gets the context, the chosen accent colour and this dialog.
            hideView.setOnClickListener(new HideDialogClickListener(context, accentColor, dialog));
            skipRow.addView(hideView);

            root.addView(skipRow);
        }

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setPadding(0, 20, 0, 0);

        // The second button appears only for optional notices. Its label comes from the config and
        // is empty when absent.
        if (!mandatory) {
            Button laterButton = new Button(context);
            unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(846, 852, 318), false, true)).intern();
            laterButton.setText(json.optString(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(852, 858, 3838), 1.951918E09F)).intern(), ""));

            GradientDrawable laterBackground = new GradientDrawable();
            laterBackground.setCornerRadius(10f);
            laterBackground.setStroke(2, android.graphics.Color.parseColor(accentColor));
            laterBackground.setColor(android.graphics.Color.TRANSPARENT);
            laterButton.setBackground(laterBackground);
            laterButton.setTextColor(android.graphics.Color.parseColor(accentColor));
            laterButton.setTypeface(Typeface.DEFAULT_BOLD);
            LinearLayout.LayoutParams laterParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            laterParams.setMargins(0, 0, 10, 0);
            laterButton.setLayoutParams(laterParams);
            // The listener gets the check box, the config and the dialog, so it can apply the skip
            // choice before closing.
            laterButton.setOnClickListener(new ApplyClickListener(skipBox, context, json, dialog));
            buttonRow.addView(laterButton);
        }

        Button updateButton = new Button(context);
        updateButton.setText(updateLabel);
        GradientDrawable updateBackground = new GradientDrawable();
        updateBackground.setCornerRadius(10f);
        updateBackground.setColor(android.graphics.Color.parseColor(accentColor));
        updateButton.setBackground(updateBackground);
        unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(858, 864, 8234), -652240273L)).intern();
        updateButton.setTextColor(android.graphics.Color.parseColor(unscramble(StringDecoder.decode(new byte[]{}, decodeSegment(864, 870, 5800), true, false)).intern()));
        updateButton.setTypeface(Typeface.DEFAULT_BOLD);
        // Both buttons use zero width and weight 1, so they split the row evenly. When the second
        // button is absent, the update button fills the row alone.
        updateButton.setLayoutParams(new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // For a mandatory notice the listener receives a null check box, so no skip can be
        // recorded from this dialog.
        updateButton.setOnClickListener(new RetryClickListener(skipBox, context, json, dialog));
        buttonRow.addView(updateButton);

        root.addView(buttonRow);

        // WRAP_CONTENT height lets the dialog size itself to its content, with the scroll area
        // capping the middle part.
        dialog.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.show();
    }

    /**
     * Transforms each char by its position modulo 4. Positions 0, 1 and 2 are XORed with a
     * constant whose low 16 bits are kept by the char cast, and position 3 is bitwise
     * complemented. The output has the same length as the input, and since XOR and complement undo
     * themselves, applying the method twice returns the original text. A null input throws when
     * toCharArray is called.
     */
    static String unscramble(String input)
    {
        StringBuilder builder = new StringBuilder();
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 4) {
                case 0: builder.append((char)(chars[i] ^ 0x46f251fe)); break;
                case 1: builder.append((char)(chars[i] ^ 0x87f66360)); break;
                case 2: builder.append((char)(chars[i] ^ 0x7e2347ad)); break;
                default: builder.append((char)(~chars[i])); break;
            }
        }
        return builder.toString();
    }

    /**
     * Copies the entries of encodedData from start (inclusive) to end (exclusive), XORing each
     * with key truncated to 16 bits. Callers must keep 0 ≤ start ≤ end ≤ encodedData.length. A
     * reversed range gives a negative array size, and an out-of-range index throws
     * ArrayIndexOutOfBoundsException.
     */
    static String decodeSegment(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) chars[i] = (char)(encodedData[start + i] ^ key);
        return new String(chars);
    }

    /**
     * Shared table read only by decodeSegment. Every call site in this class requests six
     * consecutive entries.
     */
    private static short[] encodedData = {

    };
}
