/*
 * Shows one erase run and drives it through the DiskEraserExecService it binds to. createIntent
 * packs the ExecInfo, the optional ErasureCounter of an interrupted run and the EXTRA_START flag.
 * onCreate reads the ExecInfo back, fills the views and hands EXTRA_START to bindExecService, so
 * only an Intent that carries the flag starts a run. The service then calls onProgress and
 * onFinished. Pause/Resume and Stop go back to the bound service, and the outcome becomes this
 * activity's result.
 */
package jp.co.calvero.usbmounter.utilities.eraser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.calvero.usbmounter.MainActivity;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.utilities.UtilityExecActivity;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.ErasureCounter;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.ExecInfo;

/**
 * The running erase: progress with the time left, Pause/Resume, Stop, the device error dialog
 * and the result. Only a launch (from the options screen or the resume prompt) starts the
 * service; the notification's Intent just shows its state.
 */
public class VolumeEraserActivity4 extends UtilityExecActivity implements View.OnClickListener {

	/**
	 * Boolean extra that tells bindExecService to start the service, not just bind to it. Its key
	 * is built on the service's PREFIX, like the ExecInfo keys.
	 */
	static final String EXTRA_START = DiskEraserExecService.PREFIX + "Start";

	/**
	 * Mirrors the last pause state that onProgress reported. onClick uses it to choose between
	 * resume and pause, so it is only as current as the latest progress call.
	 */
	private boolean paused = false;
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView resultText;
	private Button pauseButton;
	private Button stopButton;
	private Button closeButton;

	/** The Intent that starts an erase; counter is the state of an interrupted run, or null. */
	static Intent createIntent(Context context, ExecInfo info, ErasureCounter counter) {
		Intent intent = new Intent(context, VolumeEraserActivity4.class);
		intent.putExtra(EXTRA_START, true);
		info.putInIntent(DiskEraserExecService.PREFIX, intent);
		// A null counter adds nothing, which leaves the Intent with only the flag and the
		// ExecInfo.
		if (counter != null)
			counter.putInIntent(DiskEraserExecService.PREFIX, intent);
		return intent;
	}

	/** Resumes an interrupted erase from the main screen (UiDiskEraser.EraseResultDialog). */
	static void launch(MainActivity activity, int requestCode, ExecInfo info, ErasureCounter counter) {
		activity.startActivityForResult(createIntent(activity, info, counter), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volume_eraser);
		ExecInfo info = ExecInfo.fromIntent(DiskEraserExecService.PREFIX, getIntent());
		// A missing or unreadable ExecInfo closes the screen before any view is touched or the
		// service is bound.
		if (info == null) {
			finish();
			return;
		}
		info.showInfo(this);
		((TextView) findViewById(R.id.ers_method_name)).setText(info.getMethodName(this));
		progressBar = (ProgressBar) findViewById(R.id.ers_progress);
		progressText = (TextView) findViewById(R.id.ers_progress_text);
		resultText = (TextView) findViewById(R.id.ers_result);
		pauseButton = (Button) findViewById(R.id.ers_pause);
		pauseButton.setOnClickListener(this);
		stopButton = (Button) findViewById(R.id.ers_stop);
		stopButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.ers_close);
		closeButton.setOnClickListener(this);

		bindExecService(DiskEraserExecService.class, EXTRA_START, savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		// Pause and Stop need the bound service, so clicks made before binding completes, or after
		// the service is gone, do nothing.
		if (view == pauseButton && service != null) {
			if (paused)
				((DiskEraserExecService) service).resume();
			else
				((DiskEraserExecService) service).pause();
		}
		if (view == stopButton && service != null)
			service.cancel();
		if (view == closeButton)
			finish();
	}

	@Override
	public void onProgress(int scaledProgress, int scale, CharSequence remaining, boolean paused) {
		this.paused = paused;
		progressBar.setMax(scale);
		progressBar.setProgress(scaledProgress);
		// The product is taken in long so it cannot overflow int. For example, 30000000 of
		// 40000000 gives 3000000000 / 40000000 = 75, although 3000000000 is beyond the int range.
		int percent = (int) ((long) scaledProgress * 100 / scale);
		progressText.setText(paused ? getString(R.string.ers_paused, percent)
				: getString(R.string.ers_progress, percent, remaining));
		// The label follows the state the service reports, not the click, so it flips only once
		// the service confirms the change.
		pauseButton.setText(paused ? R.string.ers_resume : R.string.ers_pause);
	}

	@Override
	public void onFinished(CharSequence message, boolean succeeded) {
		resultText.setText(message);
		// Once the run ends only Close stays usable. OK on success is what the calling screens
		// check before closing their own chain.
		pauseButton.setEnabled(false);
		stopButton.setEnabled(false);
		closeButton.setEnabled(true);
		setResult(succeeded ? RESULT_OK : RESULT_CANCELED);
	}
}
