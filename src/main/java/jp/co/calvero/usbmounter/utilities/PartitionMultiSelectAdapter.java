/*
 * Shows a device's partitions as rows of a checkable ListView. PartitionItemList turns each
 * PartitionInfo into a display-ready PartitionItem with a 1-based number, formatted size, type
 * name and label. create() binds those items to the list view and restores any saved selection,
 * and each row is a PartitionItemView filled through populate(). In portrait orientation, while
 * portraitSelectionEnabled is false, the type column is hidden.
 */
package jp.co.calvero.usbmounter.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import jp.co.calvero.usbmounter.DeviceTool;
import jp.co.calvero.usbmounter.LazyString;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.TagLogger;

import np.NPFog;

public class PartitionMultiSelectAdapter extends MultiSelectListAdapter
{
    private static final TagLogger LOG = new TagLogger("PartitionMultiSelectListViewAdapter", true, true);

    private static LazyString emptyText = new LazyString(R.string.Android_usbmounter_copy_utility_partition_helper45);
    private static LazyString summaryText = new LazyString(R.string.Android_usbmounter_copy_utility_partition_helper46);

    private final int orientation;
    /**
     * Looked up only in portrait and only for a nonzero resource; create() passes 0, so adapters
     * built there leave it null.
     */
    private ToggleButton toggleButton = null;

    private boolean portraitSelectionEnabled = false;

    private TextView summaryView = null;

    @Override
    protected CharSequence getTag()
    {
        return "PartitionMultiSelectListViewAdapter";
    }

    /**
     * An emptyViewId of 0 leaves the list without an empty view. The same TextView becomes the
     * summary view, so updateSummary writes into it. The selection is restored only after the
     * views are attached.
     */
    public static PartitionMultiSelectAdapter create(Activity activity, int listViewId, int emptyViewId, PartitionItemList partitions, Bundle savedInstanceState, SelectableListAdapter.ItemClickListener callback)
    {
        ListView list = (ListView)activity.findViewById(listViewId);
        TextView empty = null;

        if(emptyViewId != 0)
        {
            empty = (TextView)activity.findViewById(emptyViewId);
            list.setEmptyView(empty);
        }

        PartitionMultiSelectAdapter adapter = new PartitionMultiSelectAdapter(activity, partitions, 0, callback);
        adapter.attachViews(list, empty);
        adapter.restoreSelection(savedInstanceState);

        return adapter;
    }
    
    public PartitionMultiSelectAdapter(Activity activity, PartitionItemList items, int toggleButtonResource, ItemClickListener callback)
    {
        // A null item list is passed on as a null array.
        super(activity, items == null ? null : items.toItemArray(), callback);

        // Orientation is read once, so the choice of columns is fixed for the adapter's lifetime.
        orientation = activity.getResources().getConfiguration().orientation;

        toggleButton = null;

        if(orientation == Configuration.ORIENTATION_PORTRAIT && toggleButtonResource != 0)
        {
            toggleButton = (ToggleButton)activity.findViewById(toggleButtonResource);

            if(toggleButton != null)
            {
                toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setEnabled(true);
            }
        }

        portraitSelectionEnabled = false;
    }

    /**
     * Outside portrait selection is allowed; in portrait it follows portraitSelectionEnabled,
     * which the constructor sets to false.
     */
    private boolean isSelectionAllowed()
    {
        return orientation == Configuration.ORIENTATION_PORTRAIT ? portraitSelectionEnabled : true;
    }
    
    @Override
    public View createItemView(Context context)
    {
        return new PartitionItemView(context, this);
    }

    @Override
    public void bindItemView(View view, int position, Object item, ListView list)
    {
        bindItem(view, position, (PartitionItem)item, list);
    }

    public void updateSummary()
    {
        if(summaryView != null) summaryView.setText(summaryText.getText());
    }

    public void attachViews(ListView li, TextView st)
    {
        super.attachTo(li);
        summaryView = st;
    }

    public void bindItem(View v, int p, PartitionItem i, ListView l)
    {
        PartitionItemView.bind((PartitionItemView)v, p, i, l);
    }

        /**
         * Row view whose four text views are looked up in initViews; typeView may be null
         * afterwards, so every use of it is null-checked.
         */
        public static class PartitionItemView extends CheckableItemView
        {
            private TextView sizeView;
            private TextView typeView;
            private TextView labelView;
            private TextView indexView;

            public PartitionItemView(Context context, SelectableListAdapter adapter)
            {
                super(context, adapter, R.layout.partition_text_view, R.id.partition_itemBox);
            }

            @Override
            protected void initViews(SelectableListAdapter la)
            {
                indexView = (TextView)findViewById(NPFog.d(2136089653));
                sizeView = (TextView)findViewById(NPFog.d(2136089654));
                typeView = (TextView)findViewById(NPFog.d(2136089656));
                labelView = (TextView)findViewById(NPFog.d(2136089850));

                // INVISIBLE keeps the column's space so the other cells stay aligned, and nulling
                // the field makes populate and setEnabled skip it.
                if(!checkSelectionAllowed((PartitionMultiSelectAdapter)la))
                {
                    typeView.setVisibility(INVISIBLE);
                    typeView = null;
                }
            }

            static void bind(PartitionItemView view, int position, PartitionItem item, ListView list)
            {
                view.populate(position, item, list);
            }

            private void populate(int position, PartitionItem item, ListView list)
            {
                // Shows the stored index plus one, so the entry with index 0 reads "1.".
                indexView.setText(Integer.toString(PartitionItem.getIndex(item) + 1) + ".");
                sizeView.setText(PartitionItem.getSizeText(item));
                if(typeView != null) typeView.setText(PartitionItem.getTypeName(item));
                labelView.setText(PartitionItem.getLabel(item));
            }

            /**
             * Enables or greys out the check box and each text cell together with the row.
             */
            @Override
            public void setEnabled(boolean enabled)
            {
                super.setEnabled(enabled);
                checkBox.setEnabled(enabled);
                indexView.setEnabled(enabled);
                sizeView.setEnabled(enabled);
                if(typeView != null) typeView.setEnabled(enabled);
                labelView.setEnabled(enabled);
            }
    }

    private static boolean checkSelectionAllowed(PartitionMultiSelectAdapter adapter)
    {
        return adapter.isSelectionAllowed();
    }

    /**
     * Plain holder of row text, filled through the static setters by PartitionItemList.addItem;
     * fsType is stored but has no getter.
     */
    public static class PartitionItem
    {
        private int index;
        private CharSequence sizeText;
        private CharSequence typeName;
        private int fsType;
        private CharSequence label;

        static int getIndex(PartitionItem item)
        {
            return item.index;
        }

        static CharSequence getTypeName(PartitionItem item)
        {
            return item.typeName;
        }

        static CharSequence getSizeText(PartitionItem item)
        {
            return item.sizeText;
        }

        static CharSequence getLabel(PartitionItem item)
        {
            return item.label;
        }

        static void setFsType(PartitionItem item, int type)
        {
            item.fsType = type;
        }

        static void setIndex(PartitionItem item, int index)
        {
            item.index = index;
        }

        static void setTypeName(PartitionItem item, CharSequence name)
        {
            item.typeName = name;
        }

        static void setSizeText(PartitionItem item, CharSequence text)
        {
            item.sizeText = text;
        }

        static void setLabel(PartitionItem item, CharSequence label)
        {
            item.label = label;
        }
    }

    /**
     * Raw list; toItemArray throws ArrayStoreException if anything other than a PartitionItem was
     * added.
     */
    public static class PartitionItemList extends ArrayList
    {
        public PartitionItem addItem(PartitionInfo partition, int blockSize)
        {
            PartitionItem item = new PartitionItem();
            // Byte size is the sector count times the caller's block size, e.g. 2048 sectors of
            // 512 bytes give 1048576 bytes. A zero count shows "---" instead of a size.
            long capacity = partition.sectorCount * blockSize;

            PartitionItem.setIndex(item, partition.index);
            if(capacity == 0)
            {
                PartitionItem.setSizeText(item, "---");
            }
            else
            {
                PartitionItem.setSizeText(item, DeviceTool.formatLength(capacity));
            }
            PartitionItem.setFsType(item, partition.fsType);
            PartitionItem.setTypeName(item, partition.getTypeName());
            PartitionItem.setLabel(item, partition.label);
            add(item);
            return item;
        }

        public PartitionItem[] toItemArray()
        {
            return (PartitionItem[])toArray(new PartitionItem[size()]);
        }
    }
}
