package jp.co.calvero.usbmounter;

import android.view.View;

public final class MainActivityClickListenerF implements View.OnClickListener {
    public final MainActivity mainActivity;

    public MainActivityClickListenerF(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.handleClickF(mainActivity, view);
    }
}
