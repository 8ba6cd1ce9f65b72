/*
 * Flattens a list of roots and their children into adapter positions. Each root takes one
 * position, followed by its children only while it is expanded. getCount and getItem walk the
 * roots on every call instead of caching. Every structural change calls notifyDataSetChanged so
 * the list redraws. Only roots and their direct children are listed; a child's own children never
 * appear.
 */
package jp.co.calvero.usbmounter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a two-level tree: top items (section headers) with children. Only the
 * children of expanded items are listed. Subclasses bind the rows in getView.
 */
public abstract class TreeAdapter extends BaseAdapter {

    public class TreeItem {
        private final Object data;
        private final List<TreeItem> children = new ArrayList<>();
        /**
         * Items start expanded, so a new root shows its children right away.
         */
        private boolean expanded = true;

        TreeItem(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public TreeItem addChild(Object childData) {
            TreeItem child = new TreeItem(childData);
            children.add(child);
            // Notifies even when the parent is collapsed and nothing visible changes.
            notifyDataSetChanged();
            return child;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public boolean isExpanded() {
            return expanded;
        }

        /**
         * Hides the children. The list is told only when that changes what it shows.
         */
        public void collapse() {
            if (expanded) {
                expanded = false;
                if (!children.isEmpty()) {
                    notifyDataSetChanged();
                }
            }
        }

        public void expand() {
            if (!expanded) {
                expanded = true;
                if (!children.isEmpty()) {
                    notifyDataSetChanged();
                }
            }
        }

        public void toggle() {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
        }
    }

    private final List<TreeItem> roots = new ArrayList<>();

    public TreeAdapter() {
    }

    public TreeItem addRoot(Object data) {
        TreeItem item = new TreeItem(data);
        roots.add(item);
        notifyDataSetChanged();
        return item;
    }

    public void clear() {
        roots.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (TreeItem root : roots) {
            count++;
            // A collapsed root counts as one position; with roots A (2 children, expanded) and B
            // (collapsed, 3 children) the count is 1 + 2 + 1 = 4.
            if (root.expanded) {
                count += root.children.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int pos = position;
        for (TreeItem root : roots) {
            // pos counts down through each root and its visible children. With A expanded with 2
            // children and then B, position 3 becomes 2 after A, 2 is not below 2, so it drops to
            // 0 and returns B.
            if (pos == 0) {
                return root;
            }
            pos--;
            if (root.expanded) {
                if (pos < root.children.size()) {
                    return root.children.get(pos);
                }
                pos -= root.children.size();
            }
        }
        // Reached only when position is negative or not below getCount().
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever an item expands or collapses.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
