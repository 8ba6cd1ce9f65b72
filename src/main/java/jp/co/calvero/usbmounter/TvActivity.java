/*
 * Trampoline activity: onCreate starts MainActivity and then finishes itself, so it does not stay
 * on screen. The other lifecycle overrides only log through DeviceTool.logDebug under the tag
 * TvActivity and call the superclass.
 */
package jp.co.calvero.usbmounter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class TvActivity extends Activity {
    /**
     * Finishes this activity; onCreate calls it right after launching MainActivity.
     */
    void closeActivity() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logMessage("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DeviceTool.logDebug("TvActivity", "onCreate");
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        closeActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        logMessage("onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceTool.logDebug("TvActivity", "onResume");
    }

    @Override
    public void onStop() {
        logMessage("onStop");
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DeviceTool.logDebug("TvActivity", "onWindowFocusChanged:" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Shared logging helper for onConfigurationChanged, onPause and onStop. onCreate, onResume and
     * onWindowFocusChanged call DeviceTool.logDebug directly with the same tag.
     */
    void logMessage(String text) {
        DeviceTool.logDebug("TvActivity", text);
    }
}
