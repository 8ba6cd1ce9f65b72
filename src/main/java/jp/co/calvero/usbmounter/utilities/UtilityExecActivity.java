/*
 * Base for screens that follow a running utility service. bindExecService may start the service,
 * then binds to it; onServiceConnected makes the screen the service's listener, and the service
 * replays its current state to it. onDestroy detaches and unbinds. Errors open UtilityErrorDialog,
 * whose answer comes back through answerError.
 */
package jp.co.calvero.usbmounter.utilities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import jp.co.calvero.usbmounter.BackPressActivity;

/**
 * What the disk utilities' running screens (format, erase) share: they bind to their
 * UtilityExecService and listen to it; only a launch that asks for it starts the service, so the
 * notification's Intent just shows its state.
 */
public abstract class UtilityExecActivity extends BackPressActivity
		implements ServiceConnection, UtilityExecService.Listener {

	protected UtilityExecService service;
	private boolean bound = false;

	/** Starts the service when the launch carries startExtra (not again for a recreated screen) and binds to it. */
	protected void bindExecService(Class<? extends UtilityExecService> serviceClass, String startExtra,
			Bundle savedInstanceState) {
		// The launch extras are copied, so the service receives the job's parameters.
		Intent intent = new Intent(this, serviceClass).putExtras(getIntent());
		if (savedInstanceState == null && getIntent().getBooleanExtra(startExtra, false))
			startService(intent);
		// Without BIND_AUTO_CREATE the binding does not create the service; onServiceConnected
		// comes only while the service runs.
		bound = bindService(intent, this, 0);
	}

	@Override
	protected void onDestroy() {
		// The listener is cleared before unbinding, so the service stops calling into a destroyed
		// screen.
		if (service != null)
			service.setListener(null);
		if (bound)
			unbindService(this);
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = ((UtilityExecService.LocalBinder) binder).getService();
		service.setListener(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}

	/** The answer of UtilityErrorDialog. */
	void answerError(int dialogResult) {
		// Answers given before the connection or after a disconnect are dropped.
		if (service != null)
			service.answerError(dialogResult);
	}

	@Override
	public void onError(Bundle errorArguments) {
		UtilityErrorDialog.show(this, errorArguments);
	}
}
