package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickListenerD implements View.OnClickListener {
    public final MainActivity mainActivity;

    public MainActivityClickListenerD(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.handleClickD(mainActivity, view);
    }
}
