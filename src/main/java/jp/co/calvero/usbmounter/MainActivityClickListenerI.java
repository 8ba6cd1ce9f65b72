package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickListenerI implements View.OnClickListener {
    public final MainActivity mainActivity;

    public MainActivityClickListenerI(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.handleClickI(mainActivity, view);
    }
}
