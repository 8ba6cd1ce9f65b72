/*
 * Runs a two-step dialog that signs in to an SMB server and reports the outcome. In REGISTER mode,
 * built with a DialogListener, step 0 lists the names from setProfiles and step 1 asks for the
 * user and password for the chosen entry. In EDIT_PASSWORD mode, built with a ProfileCallback, the
 * password page edits the profile given to setProfile. submit checks the input and hands the login
 * to one background thread, and connect posts the result back to the UI thread, where success
 * notifies the caller and closes the dialog. Connection, progress and device text all go through
 * the SmbManager in SessionHolder.
 */
package jp.co.calvero.usbmounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.AppUtils;
import np.NPFog;

public class SmbWizardDialog {

    private final Activity activity;
    /**
     * Read by bindEditPage and connect in EDIT_PASSWORD mode, so setProfile must run before the
     * detail step is shown.
     */
    private SmbManager.SmbDevice profile;
    private final ProfileCallback callback;
    private final DialogListener listener;

    private View dialogView;
    private AlertDialog dialog;

    private TextView titleView;
    private ImageButton closeButton;
    private FrameLayout contentFrame;

    private Button positiveButton;
    private Button negativeButton;

    private EditText userInput;
    private EditText passwordInput;

    /**
     * 0 is the profile list and 1 is the user and password page. renderStep, goNext and goBack
     * branch on it.
     */
    private int step = 0;
    /**
     * Stays REGISTER for the listener constructor. The callback constructor switches it to
     * EDIT_PASSWORD.
     */
    private Mode mode = Mode.REGISTER;
    /**
     * submit finds the entry whose "host / service" text equals the selected name, so names must
     * be written in that form.
     */
    private final ArrayList entries = new ArrayList();
    private final List names = new ArrayList();
    /**
     * Set by a list click and kept across step changes, so going back to the list re-checks it.
     */
    private String selectedName;
    private TextView statusView;
    /**
     * One worker thread, so connection attempts run one after another. dismiss shuts it down, so
     * an instance cannot connect again after it has been dismissed.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public enum Mode {
        REGISTER,
        EDIT_PASSWORD
    }

    public interface ProfileCallback {
        void onSaved(SmbManager.SmbDevice profile);
    }

    public interface DialogListener {
        void onConnected(SmbManager.SmbDevice profile);
        void onCancelled();
    }

    /**
     * Each constructor sets only one of callback and listener, and the other is left null. The
     * code checks both for null before use.
     */
    public SmbWizardDialog(Activity activity, ProfileCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.listener = null;
        this.mode = Mode.EDIT_PASSWORD;
    }

    public SmbWizardDialog(Activity activity, DialogListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.callback = null;
    }

    /**
     * Copies the element references into this dialog's own lists. Call it before showListStep so
     * the adapter sees them. In REGISTER mode, connect writes the user and password into these
     * same entry objects.
     */
    public void setProfiles(ArrayList profiles, List profileNames) {
        entries.clear();
        entries.addAll(profiles);
        names.clear();
        names.addAll(profileNames);
    }

    public void showListStep() {
        showStep(0);
    }

    public void showDetailStep() {
        showStep(1);
    }

    /**
     * Inflates a new view and creates a new dialog on each call, wires the buttons, and renders
     * the step before showing. The dialog is not cancelable, so the back key and outside taps do
     * not close it, and closing goes through dismiss.
     */
    public void showStep(int initialStep) {
        dialogView = LayoutInflater.from(activity)
                .inflate(NPFog.d(2136418214), null);

        titleView = dialogView.findViewById(NPFog.d(2136089740));
        closeButton = dialogView.findViewById(NPFog.d(2136090497));
        closeButton.setOnClickListener(v -> onCancelClicked(v));

        contentFrame = dialogView.findViewById(NPFog.d(2136089738));

        positiveButton = dialogView.findViewById(NPFog.d(2136090510));
        negativeButton = dialogView.findViewById(NPFog.d(2136090496));

        dialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .create();
        dialog.setCancelable(false);


        positiveButton.setOnClickListener(v -> onNextClicked(v));
        negativeButton.setOnClickListener(v -> onBackClicked(v));

        step = initialStep;
        renderStep();

        dialog.show();

    }


    /**
     * Returns before showStep has run. The close button is visible only on the list step.
     */
    private void renderStep() {
        if (contentFrame == null) {
            return;
        }

        contentFrame.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(activity);

        if (step == 0) {
            titleView.setText(R.string.smb_dialog_title);

            View v = inflater.inflate(
                    NPFog.d(2136418233),
                    contentFrame,
                    false
            );

            bindProfileList(v);
            closeButton.setVisibility(View.VISIBLE);
            contentFrame.addView(v);

            positiveButton.setText(R.string.button_next);
            negativeButton.setText(R.string.cancel);

        } else if (step == 1) {
            View v = inflater.inflate(
                    NPFog.d(2136418232),
                    contentFrame,
                    false
            );

            bindEditPage(v);
            closeButton.setVisibility(View.GONE);
            contentFrame.addView(v);

            if (mode == Mode.REGISTER) {
                titleView.setText(R.string.smb_user_password_title);
                positiveButton.setText(R.string.connect);
                negativeButton.setText(R.string.cancel_at_connect);
            } else {
                titleView.setText(R.string.smb_edit_password);
                positiveButton.setText(R.string.button_next);
                negativeButton.setText(R.string.prev_at_connect);
            }


        }
    }


    private void onDialogShown() {
        restoreSoftInput();
    }

    /**
     * Moves focus to the password field and asks for the soft keyboard. It runs after the page
     * opens in EDIT_PASSWORD mode.
     */
    private void focusUserField() {
        passwordInput.requestFocus();
        restoreSoftInput();
    }

    /**
     * position indexes the names list that backs the adapter, so this stores the clicked label
     * text.
     */
    private void onProfileSelected(AdapterView parent, View view, int position, long id) {
        selectedName = (String) names.get(position);
    }

    /**
     * Close button. It calls listener.onCancelled before dismissing, which goBack does not.
     */
    private void onCancelClicked(View view) {
        if (listener != null) {
            listener.onCancelled();
        }
        dismiss();
    }

    private void onBackClicked(View view) {
        goBack();
    }

    private void onNextClicked(View view) {
        goNext();
    }


    /**
     * Shows the text in statusView when one is set, and otherwise through
     * DeviceTool.showTextMessage.
     */
    private void showMessage(String text) {
        if (statusView != null) {
            statusView.setText(text);
            statusView.setVisibility(View.VISIBLE);
        } else {
            DeviceTool.showTextMessage(activity, text);
        }
    }

    private void showMessageRes(int resId) {
        showMessage(activity.getString(resId));
    }

    /**
     * Posted by connect when the login throws. It releases the busy state and shows a fixed string
     * resource.
     */
    private void showConnecting() {
        setBusy(false);
        showMessage(String.format("%s", activity.getString(NPFog.d(2135564875))));
    }

    /**
     * Runs on the UI thread. A non-null successful result notifies whichever of listener and
     * callback is set, then closes the dialog. A null or failed result keeps the dialog open and
     * shows the result's message, or a fixed string resource when it has none.
     */
    private void onConnectResult(SmbManager.ConnectResult result, SmbManager.SmbDevice mProfile) {
        setBusy(false);

        if (result != null && result.isSuccess()) {
            if (listener != null) {
                listener.onConnected(mProfile);
            }
            if (callback != null) {
                callback.onSaved(mProfile);
            }
            dismiss();
        } else {
            String message = result != null && result.getMessage() != null
                    ? result.getMessage()
                    : activity.getString(NPFog.d(2135564876));
            showMessage(message);
        }
    }
    /**
     * Runs on the executor thread, so it touches no views and posts both outcomes through
     * AppUtils.runOnUiThreadIfAlive. Any Throwable from connectServer, including
     * NoClassDefFoundError, is logged and counted as an error. index is read only in REGISTER
     * mode.
     */
    private void connect(SmbManager session, final String serviceName, final String user, final String password,
                         final int index) {

        boolean isError = false;
        SmbManager.ConnectResult result = null;
        try {
            // The login is tried at the server's address; the service name is only its mDNS label.
            String host = mode == Mode.REGISTER ? ((SmbManager.SmbDevice) entries.get(index)).host : profile.host;
            result = session.connectServer(host, user, password);
        } catch (NoClassDefFoundError e) {
            Log.e("SmbWizardDialog", "SMBJ NoClassDefFoundError", e);
            isError = true;
        } catch (Exception  e) {
            Log.e("SmbWizardDialog", "SMBJ Exception", e);
            isError = true;
        } catch (Throwable t) {
            Log.e("SmbWizardDialog", "SMBJ Unexpected fatal error", t);
            isError = true;

        }

        if (isError) {
            final Activity actx = this.activity;
            AppUtils.runOnUiThreadIfAlive(actx,  new Runnable() { public void run() { showConnecting(); }} );

        } else {
            // Without an exception, the user (in REGISTER mode only) and the password are written
            // into the device object before the result's success is checked. A failed attempt
            // therefore still leaves them there.
            final SmbManager.SmbDevice mProfile;
            if (this.mode == Mode.REGISTER) {
                mProfile = (SmbManager.SmbDevice) this.entries.get(index);
                mProfile.userName = user;
            } else {
                mProfile = this.profile;
            }
            mProfile.password = password;

            final Activity actx = this.activity;
            final SmbWizardDialog it = this;
            final SmbManager.ConnectResult connectResult = result;
            AppUtils.runOnUiThreadIfAlive(actx, new Runnable() {public void run() {it.onConnectResult(connectResult, mProfile);} });

        }

    }

    /**
     * Checks everything on the UI thread before any background work. REGISTER needs a selected
     * name and a matching entry, and both modes need a user that is not empty after trimming. The
     * password is taken untrimmed and may be empty. A failed check shows a message and returns
     * with the dialog still idle.
     */
    private void submit() {
        String serviceName;
        if (mode == Mode.REGISTER) {
            if (selectedName == null || selectedName.length() == 0) {
                showMessageRes(R.string.smb_save_name);
                return;
            }
        }

        String user = userInput != null ? userInput.getText().toString().trim() : "";
        String password = passwordInput != null ? passwordInput.getText().toString() : "";

        if (user.length() == 0) {
            showMessageRes(R.string.smb_save_user);
            return;
        }

        final SmbManager session = SessionHolder.getSession();
        int index;
        if (mode == Mode.REGISTER) {
            index = -1;
            serviceName = "";
            // An entry with host address H and service name N is found only when selectedName is
            // exactly "H / N".
            for (int i = 0; i < entries.size(); i++) {
                SmbManager.SmbDevice item = (SmbManager.SmbDevice) entries.get(i);
                // The comparison uses getServiceName(); connect uses the item's host address.
                if (selectedName.equals(String.format("%s / %s", item.getHostAddress(), item.getServiceName()))) {
                    serviceName = item.serviceName;
                    index = i;
                    break;
                }
            }

            if (index == -1) {
                showMessageRes(R.string.smb_save_pair_name);
                return;
            }

            // Stops before any connection when the session already has a device with this service
            // name and user.
            if (session.hasDuplicateDevice(serviceName, user)) {
                DeviceTool.showTitledMessage(this.activity, R.string.smb_msgtitle_duplicate, R.string.smb_duplicate_device);
                return;
            }
        } else {
            // index stays -1 here because connect reads profile.host instead of the entries list.
            serviceName = profile.getServiceName();
            index = -1;
        }

        // Disables the buttons and fields before the task starts, so a second submit cannot start
        // while connect runs. onConnectResult or showConnecting clears the busy state.
        setBusy(true);

        final String connectName = serviceName;
        final int connectIndex = index;
        executor.execute(() -> connect(session, connectName, user, password, connectIndex));
    }

    /**
     * Negative button. It closes the dialog from the list step. From the detail step it returns to
     * the list in REGISTER mode, keeping the selection, and closes in EDIT_PASSWORD mode. It does
     * not call listener.onCancelled.
     */
    private void goBack() {
        if (step == 0) {
            dismiss();
            return;
        }

        if (step == 1) {
            if (mode == Mode.REGISTER) {
                step = 0;
                renderStep();
            } else {
                dismiss();
            }
        }
    }

    /**
     * Positive button. On the list step it needs a selection, showing a toast otherwise, before
     * moving to step 1. On step 1 it submits.
     */
    private void goNext() {
        if (step == 0) {
            if (selectedName == null || selectedName.length() == 0) {
                Toast.makeText(
                        activity,
                        R.string.smb_save_name,
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }

            step = 1;
            renderStep();

        } else if (step == 1) {
            submit();
        }
    }
    /**
     * AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its view holds no text field at creation, which
     * keeps the keyboard away. The edit fields are added later, so the flag is cleared here and
     * the keyboard is requested with the window resizing around it. It does nothing while the
     * dialog is not showing.
     */
    private void restoreSoftInput() {
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        }
    }

    /**
     * Reflects a running connection in the UI. Progress shows through the session, the buttons and
     * fields are disabled, and the negative label switches to its connecting form and back.
     * SessionHolder must hold a session.
     */
    private void setBusy(boolean busy) {
        SmbManager session = SessionHolder.getSession();
        session.showProgress(busy);

        if (positiveButton != null) {
            positiveButton.setEnabled(!busy);
        }
        if (negativeButton != null) {
            negativeButton.setEnabled(!busy);
            if (mode == Mode.REGISTER) {
                negativeButton.setText(busy ? R.string.cancel_at_connecting :  R.string.cancel_at_connect);
            } else {
                negativeButton.setText(busy ? R.string.cancel_at_connecting :  R.string.prev_at_connect);
            }
        }
        if (userInput != null) {
            userInput.setEnabled(!busy);
        }
        if (passwordInput != null) {
            passwordInput.setEnabled(!busy);
        }

    }

    /**
     * Looks up the page's views and stops if any is missing, leaving the fields as found, possibly
     * null, which submit reads as empty. The password is cleared each time the page is shown.
     */
    private void bindEditPage(View view) {

        if (view == null) {
            return;
        }


        TextView titleView = view.findViewById(NPFog.d(2136089851));
        TextView hostView = view.findViewById(NPFog.d(2136089842));
        this.userInput = view.findViewById(NPFog.d(2136090151));
        this.passwordInput = view.findViewById(NPFog.d(2136090149));

        if (titleView == null || hostView == null || userInput == null || passwordInput == null) {
            return;
        }

        passwordInput.setText("");

        if (mode == Mode.REGISTER) {
            titleView.setText(R.string.smb_account_title);
            hostView.setText(selectedName != null ? selectedName : "");
            userInput.setText("guest");

            // The keyboard is requested 500 ms later, after the page is attached, because
            // restoreSoftInput does nothing unless the dialog is showing.
            userInput.postDelayed(() -> {
                onDialogShown();

            }, 500);

        } else {
            titleView.setText(R.string.smb_password_edit_title);
            // The host line comes from the session's description of the profile. The user is fixed
            // to the profile's user and cannot be edited.
            hostView.setText(SessionHolder.getSession().describeDevice(profile));
            userInput.setText(profile.userName);
            userInput.setEnabled(false);

            passwordInput.postDelayed(() -> {
                focusUserField();

            }, 500);
        }

    }


    /**
     * Shows names as a single-choice list backed by the names list itself. When returning from
     * step 1, it re-checks and scrolls to the earlier selection, found by equal text. A name that
     * is not in the list leaves nothing checked.
     */
    private void bindProfileList(View view) {
        ListView listView =view.findViewById(NPFog.d(2136090293));
        if (listView == null) {
            return;
        }

        listView.setAdapter(new ArrayAdapter(activity,
                android.R.layout.simple_list_item_single_choice, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if (selectedName != null) {
            int selecectedIndex = names.indexOf(selectedName);
            if (selecectedIndex >= 0) {
                listView.setItemChecked(selecectedIndex, true);
                listView.setSelection(selecectedIndex);
            }
        }

        listView.setOnItemClickListener((parent, v, index, id) -> onProfileSelected(parent, v, index, id));
    }

    /**
     * Closes the dialog if it is showing, drops the reference, and stops the worker with
     * shutdownNow, which interrupts a running task.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        executor.shutdownNow();
    }


    /**
     * @param profile the profile to set
     */
    public void setProfile(SmbManager.SmbDevice profile) {
        this.profile = profile;
    }

}
