package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickListenerH implements View.OnClickListener {
    public final MainActivity mainActivity;

    public MainActivityClickListenerH(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.handleClickH(mainActivity, view);
    }
}
