// Stand-in for AndroidX's FragmentManager over the framework's android.app.FragmentManager; the fragments it
// finds are the AndroidX-style Fragments that the framework fragments carry (see Fragment).
package androidx.fragment.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment findFragmentByTag(String tag) {
        return Fragment.ownerOf(manager.findFragmentByTag(tag));
    }

    public Fragment findFragmentById(int id) {
        return Fragment.ownerOf(manager.findFragmentById(id));
    }

    public boolean executePendingTransactions() {
        return manager.executePendingTransactions();
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
