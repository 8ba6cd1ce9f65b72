// Stand-in for AndroidX's DialogFragment, carried by a framework android.app.DialogFragment (see Fragment):
// the framework shows the dialog that onCreateDialog makes, applies setCancelable, and removes the fragment
// when the dialog is dismissed; its callbacks come on to this object.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    @Override
    protected android.app.Fragment createHost() {
        return new DialogHost();
    }

    private DialogHost dialogHost() {
        return (DialogHost) host;
    }

    public void show(FragmentManager manager, String tag) {
        dialogHost().show(manager.manager, tag);
    }

    public void setCancelable(boolean cancelable) {
        dialogHost().setCancelable(cancelable);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The default here is the framework's plain Dialog, while AndroidX makes a
        // ComponentDialog.
        return dialogHost().createDefaultDialog(savedInstanceState);
    }

    /** Called by the host after the framework's own onDismiss, which removes the fragment. */
    public void onDismiss(DialogInterface dialog) {
    }

    /** The host of a DialogFragment. */
    public static class DialogHost extends android.app.DialogFragment implements Host {
        private DialogFragment owner;

        @Override
        public void bind(Fragment owner) {
            this.owner = (DialogFragment) owner;
        }

        @Override
        public Fragment owner() {
            if (owner == null) {
                recreate(this);
            }
            return owner;
        }

        Dialog createDefaultDialog(Bundle savedInstanceState) {
            return super.onCreateDialog(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return ((DialogFragment) owner()).onCreateDialog(savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            owner().onActivityCreated(savedInstanceState);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            ((DialogFragment) owner()).onDismiss(dialog);
        }
    }
}
