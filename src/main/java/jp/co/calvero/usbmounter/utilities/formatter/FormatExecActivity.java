/*
 * Displays one format run of DiskFormatterExecService. onCreate reads the ExecInfo, fills the type
 * and new-label views and passes EXTRA_START to bindExecService, so only an Intent carrying it
 * starts the job. The service then reports through onProgress and onFinished, and Stop is
 * forwarded to its cancel.
 */
package jp.co.calvero.usbmounter.utilities.formatter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.utilities.UtilityExecActivity;
import jp.co.calvero.usbmounter.utilities.formatter.DiskFormatter.ExecInfo;

/**
 * The running format: progress, Stop, the device error dialog and the result. Only the launch
 * from the options screen starts the service; the notification's Intent just shows its state.
 */
public class FormatExecActivity extends UtilityExecActivity implements View.OnClickListener {

	/**
	 * Only FormatOptionsActivity.startFormat puts this flag in; the service's notification Intent
	 * does not.
	 */
	static final String EXTRA_START = DiskFormatterExecService.PREFIX + "Start";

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
		// The zeros leave out the file-system and old-label views, which the options screen fills
		// instead.
		info.populateViews(this, 0, 0, R.id.fmt_type_label, R.id.fmt_new_label);
		progressBar = (ProgressBar) findViewById(R.id.fmt_progress);
		progressText = (TextView) findViewById(R.id.fmt_progress_text);
		resultText = (TextView) findViewById(R.id.fmt_result);
		stopButton = (Button) findViewById(R.id.fmt_stop);
		stopButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.fmt_close);
		closeButton.setOnClickListener(this);

		bindExecService(DiskFormatterExecService.class, EXTRA_START, savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		if (view == stopButton && service != null)
			service.cancel();
		if (view == closeButton)
			finish();
	}

	@Override
	public void onProgress(int scaledProgress, int scale, CharSequence remaining, boolean paused) {
		progressBar.setMax(scale);
		progressBar.setProgress(scaledProgress);
		// The product is taken in int, so scaledProgress must stay below 21474837 for the
		// percentage to be right. For example, 500 of 1000 gives 50000 / 1000 = 50.
		progressText.setText(getString(R.string.fmt_progress, scaledProgress * 100 / scale, remaining));
	}

	@Override
	public void onFinished(CharSequence message, boolean succeeded) {
		resultText.setText(message);
		stopButton.setEnabled(false);
		closeButton.setEnabled(true);
		// OK is what FormatOptionsActivity waits for before it closes the rest of the chain.
		setResult(succeeded ? RESULT_OK : RESULT_CANCELED);
	}
}
