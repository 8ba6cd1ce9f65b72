// Stand-in for AndroidX's PreferenceFragmentCompat, carried by the framework's
// android.preference.PreferenceFragment (see androidx.fragment.app.Fragment), which does the preference
// work on the default preferences file. Its list is a RecyclerView (the ListView stand-in); the preference
// types are the framework's android.preference ones.
package androidx.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("deprecation")
public abstract class PreferenceFragmentCompat extends Fragment {
    public static final String ARG_PREFERENCE_ROOT = "androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT";

    @Override
    protected android.app.Fragment createHost() {
        return new PreferenceHost();
    }

    private PreferenceHost preferenceHost() {
        return (PreferenceHost) getFrameworkFragment();
    }

    /** Called from onCreate, once the preference manager exists. */
    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    public void addPreferencesFromResource(int preferencesResId) {
        preferenceHost().addPreferencesFromResource(preferencesResId);
    }

    @SuppressWarnings("unchecked")
    public <T extends Preference> T findPreference(CharSequence key) {
        return (T) preferenceHost().findPreference(key);
    }

    /** The list, or null before the fragment's view exists. */
    public final RecyclerView getListView() {
        return preferenceHost().getView() == null ? null : (RecyclerView) preferenceHost().getListView();
    }

    /** The host of a PreferenceFragmentCompat. */
    public static class PreferenceHost extends android.preference.PreferenceFragment implements Fragment.Host {
        private PreferenceFragmentCompat owner;

        @Override
        public void bind(Fragment owner) {
            this.owner = (PreferenceFragmentCompat) owner;
        }

        @Override
        public Fragment owner() {
            if (owner == null) {
                Fragment.recreate(this);
            }
            return owner;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = owner().getArguments();
            owner.onCreatePreferences(savedInstanceState, args == null ? null : args.getString(ARG_PREFERENCE_ROOT));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Only a bare list, unlike AndroidX, which inflates a layout with dividers.
            RecyclerView list = new RecyclerView(inflater.getContext());
            list.setId(android.R.id.list);
            return list;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            owner().onActivityCreated(savedInstanceState);
        }
    }
}
