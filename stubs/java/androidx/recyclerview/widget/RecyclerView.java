// Stand-in for AndroidX's RecyclerView: the framework ListView, which is what the framework's preference
// screen (behind the PreferenceFragmentCompat stand-in) binds its rows to.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView, without RecyclerView's LayoutManager or ViewHolder API.
 */
public class RecyclerView extends ListView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
