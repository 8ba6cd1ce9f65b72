package jp.co.calvero.usbmounter.utilities.formatter;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.calvero.usbmounter.BackPressActivity;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.utilities.formatter.DiskFormatter.ExecInfo;

/**
 * The running format: progress, Stop, the device error dialog and the result. Only the launch
 * from the options screen starts the service; the notification's Intent just shows its state.
 */
public class FormatExecActivity extends BackPressActivity
		implements ServiceConnection, DiskFormatterExecService.Listener, View.OnClickListener {

	static final String EXTRA_START = DiskFormatterExecService.PREFIX + "Start";

	private DiskFormatterExecService service;
	private boolean bound = false;
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView resultText;
	private Button stopButton;
	private Button closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_format_exec);
		ExecInfo info = ExecInfo.fromIntent(DiskFormatterExecService.PREFIX, getIntent());
		if (info == null) {
			finish();
			return;
		}
		info.populateViews(this, 0, 0, R.id.fmt_type_label, R.id.fmt_new_label);
		progressBar = (ProgressBar) findViewById(R.id.fmt_progress);
		progressText = (TextView) findViewById(R.id.fmt_progress_text);
		resultText = (TextView) findViewById(R.id.fmt_result);
		stopButton = (Button) findViewById(R.id.fmt_stop);
		stopButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.fmt_close);
		closeButton.setOnClickListener(this);

		Intent intent = new Intent(this, DiskFormatterExecService.class).putExtras(getIntent());
		if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_START, false))
			startService(intent);
		bound = bindService(intent, this, 0);
	}

	@Override
	protected void onDestroy() {
		if (service != null)
			service.setListener(null);
		if (bound)
			unbindService(this);
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = ((DiskFormatterExecService.LocalBinder) binder).getService();
		service.setListener(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}

	@Override
	public void onClick(View view) {
		if (view == stopButton && service != null)
			service.cancel();
		if (view == closeButton)
			finish();
	}

	/** The answer of FormatErrorDialog. */
	void answerError(int dialogResult) {
		if (service != null)
			service.answerError(dialogResult);
	}

	@Override
	public void onProgress(int scaledProgress, int scale, CharSequence remaining) {
		progressBar.setMax(scale);
		progressBar.setProgress(scaledProgress);
		progressText.setText(getString(R.string.fmt_progress, scaledProgress * 100 / scale, remaining));
	}

	@Override
	public void onError(Bundle errorArguments) {
		FormatErrorDialog.show(this, errorArguments);
	}

	@Override
	public void onFinished(CharSequence message, boolean succeeded) {
		resultText.setText(message);
		stopButton.setEnabled(false);
		closeButton.setEnabled(true);
		setResult(succeeded ? RESULT_OK : RESULT_CANCELED);
	}
}
