package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickListenerE implements View.OnClickListener {
    public final MainActivity mainActivity;

    public MainActivityClickListenerE(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.handleClickE(mainActivity, view);
    }
}
