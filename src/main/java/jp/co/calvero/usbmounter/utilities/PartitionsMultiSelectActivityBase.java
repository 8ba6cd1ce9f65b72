/*
 * Base screen for choosing either a whole device ("all") or a checked subset of its partitions
 * ("specified"). launch() packs a DeviceInfo and a PartitionInfo array into an Intent bundle.
 * onCreate unpacks them, fills the device header, builds the partition list adapter and wires up
 * the radio group and the buttons. The radio choice and the number of checked rows decide whether
 * the list and the confirm button are enabled. Confirming hands the choice to the subclass's
 * onPartitionsSelected, with null meaning the whole device.
 */
package jp.co.calvero.usbmounter.utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.co.calvero.billinglibrary.BillingInfo;
import jp.co.calvero.usbmounter.BackPressActivity;
import jp.co.calvero.usbmounter.DeviceTool;
import jp.co.calvero.usbmounter.LazyString;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.TagLogger;

import np.NPFog;

public abstract class PartitionsMultiSelectActivityBase extends BackPressActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    private static final TagLogger LOG = new TagLogger("PartitionsMultiSelectActivityBase", true, true);

    private static LazyString capacityFormat = new LazyString(R.string.Android_usbmounter_copy_utility_object_capacity_helper);

    private int titleResId;

    private RadioGroup radioGroup;
    private PartitionMultiSelectAdapter partitionList;
    private Button confirmButton;
    private Button cancelButton;
    private TextView upgradeLink;

    private DeviceInfo deviceInfo;
    private PartitionInfo[] partitions;

    /**
     * Set only on a fresh start, so the first focus gain checks "all"; after a recreation it stays
     * false and the radio group is not reset.
     */
    private boolean pendingInitialCheck = false;


    public PartitionsMultiSelectActivityBase(int titleBarResId)
    {
        titleResId = titleBarResId;
    }

    /**
     * Called after the layout is set but before the Intent parameters are read, so deviceInfo and
     * partitions are not loaded yet.
     */
    protected abstract void onPrepare(Bundle savedInstanceState);
    /**
     * partitions is null when "all" was chosen; otherwise it holds the checked entries.
     */
    protected abstract void onPartitionsSelected(DeviceInfo deviceInfo, PartitionInfo[] partitions);

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        updateConfirmState();
    }

    @Override
    public void onClick(View view)
    {
        if(view == cancelButton)
        {
            onCancel();
        }
        if(view == confirmButton)
        {
            onConfirm();
        }
        if(view == upgradeLink)
        {
            openDiskUtility();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(NPFog.d(2136418120));

        onPrepare(savedInstanceState);

        final Intent intent = getIntent();

        // This key, and the prefix passed to fromBundle and loadPartitions, must match the ones
        // launch() writes.
        Bundle parameters = intent.getBundleExtra("PartitionsMultiSelectActivityBase.Parameters");
        if(parameters != null)
        {
            deviceInfo = DeviceInfo.fromBundle(parameters, "PartitionsMultiSelectActivityBase");
            partitions = PartitionInfo.loadPartitions(parameters, "PartitionsMultiSelectActivityBase");
        }

        // Without device data the screen cannot be built, so it finishes at once. Null partitions
        // only leave the list empty.
        if(deviceInfo == null)
        {
            LOG.error("Not found data in Intent(Bundle) at PartitionSelectActivity.onCreate()");
            finish();
            return;
        }

        // 中身を編集
        final String capacity = DeviceTool.formatLength(deviceInfo.getSectorCount() * deviceInfo.getSectorSize());

        // Example: 1000000 sectors of 512 bytes give 512000000 bytes, formatted once and reused in
        // the "all" button text.
        DeviceInfoView view = new DeviceInfoView(this);
        view.setDeviceIcon(deviceInfo.getIndex());
        view.setDeviceType(deviceInfo.getPath());
        view.setDeviceName(deviceInfo.getDescriptionFor(this));
        view.setCapacity(capacity);
        view.setDevicePath(deviceInfo.getLabel());

        TextView title = (TextView)findViewById(NPFog.d(2136089661));
        title.setText(titleResId);

        radioGroup = (RadioGroup)findViewById(NPFog.d(2136090071));
        radioGroup.setOnCheckedChangeListener(this);

        RadioButton allButton = (RadioButton)findViewById(NPFog.d(2136090074));
        allButton.setText(capacityFormat.format(capacity));
        // The shared layout carries the hidden ids; the radio group is checked under the named ones.
        allButton.setId(R.id.radio_button_all);

        partitionList = createAdapter(R.id.access_line_list, R.id.access_line_list_empty, partitions, savedInstanceState);
        // "specified" is disabled for read-only devices and when there are no rows, leaving "all"
        // as the only usable choice.
        if(deviceInfo.isReadOnly() || partitionList.isEmpty())
        {
            findViewById(NPFog.d(2136090075)).setEnabled(false);
        }
        // The id is swapped after the enabled state is set; updateConfirmState and onConfirm
        // compare against the named ids.
        findViewById(NPFog.d(2136090075)).setId(R.id.radio_button_specified);

        confirmButton = (Button)findViewById(NPFog.d(2136090547));
        confirmButton.setOnClickListener(this);
        cancelButton = (Button)findViewById(NPFog.d(2136090533));
        cancelButton.setOnClickListener(this);
        upgradeLink = (TextView)findViewById(NPFog.d(2136089617));

        // The upgrade link is shown and clickable only while the disk utility is not purchased.
        if(!BillingInfo.DiskUtility.isPurchased(this))
        {
            upgradeLink.setVisibility(View.VISIBLE);
            upgradeLink.setOnClickListener(this);
        }

        if(savedInstanceState == null)
        {
            pendingInitialCheck = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The checked rows saved here are restored by create() through restoreSelection.
        partitionList.saveSelection(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // The initial "all" check waits for window focus rather than onCreate; every focus change
        // also recomputes the list and confirm states.
        super.onWindowFocusChanged(hasFocus);
        if(pendingInitialCheck)
        {
            pendingInitialCheck = false;
            radioGroup.check(R.id.radio_button_all);
        }
        updateConfirmState();
    }

    private void onCancel()
    {
        finish();
    }

    private void onConfirm()
    {
        // The adapter's rows were built from partitions in the same order, so each checked
        // position indexes straight into partitions.
        boolean all = radioGroup.getCheckedRadioButtonId() == R.id.radio_button_all;

        if(all)
        {
            onPartitionsSelected(deviceInfo, null);
        }
        else
        {
            int[] positions = partitionList.getCheckedPositions();
            PartitionInfo[] selected = new PartitionInfo[positions.length];
            for(int i=0; i<positions.length; i++) selected[i] = partitions[positions[i]];
            onPartitionsSelected(deviceInfo, selected);
        }
    }

    private void openDiskUtility()
    {
        BillingInfo.DiskUtility.requirePurchase(this, upgradeLink);
    }

    private void onItemChanged(int index, PartitionMultiSelectAdapter.PartitionItem item)
    {
        updateConfirmState();
    }

    /**
     * Rows start disabled, and updateConfirmState enables them only while "specified" is checked.
     * A null or empty array gives the adapter a null list.
     */
    private PartitionMultiSelectAdapter createAdapter(int listViewId, int emptyViewId, PartitionInfo[] partitions, Bundle savedInstanceState)
    {
        PartitionMultiSelectAdapter.PartitionItemList list = null;
        if(partitions != null && partitions.length > 0)
        {
            final int bytesPerSector = deviceInfo.getSectorSize();
            list = new PartitionMultiSelectAdapter.PartitionItemList();
            for(PartitionInfo partition : partitions)
            {
                list.addItem(partition, bytesPerSector);
            }
        }

        // Every row click goes through onItemChanged, so the confirm button follows the checked
        // count.
        PartitionMultiSelectAdapter adapter = PartitionMultiSelectAdapter.create(this, listViewId, emptyViewId, list, savedInstanceState, new SelectableListAdapter.ItemClickListener()
        {
            @Override
            public void onItemClicked(int position, Object item)
            {
                dispatch(position, (PartitionMultiSelectAdapter.PartitionItem)item);
            }

            public void dispatch(int position, PartitionMultiSelectAdapter.PartitionItem item)
            {
                PartitionsMultiSelectActivityBase.this.onItemChanged(position, item);
            }
        });
        adapter.updateSummary();
        adapter.setItemsEnabled(false);
        return adapter;
    }

    private void updateConfirmState()
    {
        boolean enableList = false;
        boolean enableConfirm = false;

        // With "all" the list is disabled and confirm enabled. With "specified" the list is
        // enabled and confirm needs at least one checked row, so 0 checked leaves it disabled.
        // With no button checked (-1) nothing is changed.
        switch(radioGroup.getCheckedRadioButtonId())
        {
            case R.id.radio_button_all:
                enableList = false;
                enableConfirm = true;
                break;

            case R.id.radio_button_specified:
                enableList = true;
                enableConfirm = partitionList.getCheckedCount() != 0;
                break;

            default:
                return;
        }

        partitionList.setItemsEnabled(enableList);
        confirmButton.setEnabled(enableConfirm);
    }
    
    /**
     * Starts activityClass for a result under requestCode. Null partitions are not stored, so the
     * new screen shows an empty list, and noAnimation suppresses the transition.
     */
    public static void launch(Activity activity, int requestCode, Class activityClass, DeviceInfo deviceInfo, PartitionInfo[] partitions, boolean noAnimation)
    {
        final Intent intent = new Intent(activity.getApplicationContext(), activityClass);

        Bundle parameters = new Bundle();
        DeviceInfo.toBundle(parameters, "PartitionsMultiSelectActivityBase", deviceInfo);
        PartitionInfo.savePartitions(parameters, "PartitionsMultiSelectActivityBase", partitions);
        intent.putExtra("PartitionsMultiSelectActivityBase.Parameters", parameters);

        if(noAnimation) intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, requestCode);
    }
}
