// Stand-in for AndroidX's Fragment. The framework's own fragments (android.app.Fragment, still in API 35)
// do the work: each Fragment rides on a framework fragment, its host, which the framework's FragmentManager
// adds, finds by tag or id, saves and re-creates; the host hands its callbacks on to this object.
// (android.app.Fragment can't be the base class itself: its final getActivity() returns an Activity, and
// the callers need a FragmentActivity.)
package androidx.fragment.app;

import android.os.Bundle;

public class Fragment {
    private static final String KEY_CLASS = "androidx.fragment.app.Fragment.class";
    private static final String KEY_ARGUMENTS = "androidx.fragment.app.Fragment.arguments";
    private static android.app.Fragment recreatedHost;

    final android.app.Fragment host;

    public Fragment() {
        android.app.Fragment given = recreatedHost;
        recreatedHost = null;
        if (given == null) {
            given = createHost();
            // The host's arguments name this class, so that the framework's re-created host can
            // re-create it; this fragment's own arguments ride inside them.
            Bundle hostArguments = new Bundle();
            hostArguments.putString(KEY_CLASS, getClass().getName());
            given.setArguments(hostArguments);
        }
        host = given;
        ((Host) host).bind(this);
    }

    /** The framework fragment that carries this one; subclasses on another framework base override it. */
    protected android.app.Fragment createHost() {
        return new FragmentHost();
    }

    /** The framework fragment that carries this one. */
    protected final android.app.Fragment getFrameworkFragment() {
        return host;
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public void setArguments(Bundle args) {
        // The bundle is edited in place, so there is no already-added-and-state-saved check, where
        // AndroidX throws IllegalStateException.
        host.getArguments().putBundle(KEY_ARGUMENTS, args);
    }

    public final Bundle getArguments() {
        return host.getArguments().getBundle(KEY_ARGUMENTS);
    }

    /** Called by the host after the framework's own onActivityCreated. */
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    /** A framework fragment that carries a Fragment. */
    public interface Host {
        void bind(Fragment owner);

        Fragment owner();
    }

    static Fragment ownerOf(android.app.Fragment host) {
        return host instanceof Host ? ((Host) host).owner() : null;
    }

    /** Re-creates the Fragment of a host that the framework re-created from saved state. */
    public static Fragment recreate(android.app.Fragment host) {
        recreatedHost = host;
        try {
            return (Fragment) Class.forName(host.getArguments().getString(KEY_CLASS)).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to re-create the fragment of " + host, e);
        } finally {
            recreatedHost = null;
        }
    }

    /** The host of a plain Fragment. */
    public static class FragmentHost extends android.app.Fragment implements Host {
        private Fragment owner;

        @Override
        public void bind(Fragment owner) {
            this.owner = owner;
        }

        @Override
        public Fragment owner() {
            if (owner == null) {
                recreate(this);
            }
            return owner;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            owner().onActivityCreated(savedInstanceState);
        }
    }
}
