/*
 * A panel of device details whose fields start hidden and appear only once a value is set. The
 * constructor finds each field view by id and hides it. Each setter writes its value and makes
 * only that one view visible, so any field never set stays gone. The views are looked up in the
 * activity's view tree, not inside this LinearLayout, which gets no children in this code.
 */
package jp.co.calvero.usbmounter.utilities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.calvero.usbmounter.R;

public class DeviceInfoView extends LinearLayout {

	private ImageView deviceIcon;
	private TextView capacity;
	private TextView deviceName;
	private TextView devicePath;
	private TextView deviceType;
	private TextView fileSystemType;
	private TextView volumeLabel;
	private View contentView = null;
	private Activity activity;

	public DeviceInfoView(Activity parent) {
		super(parent);
		activity = parent;
		bindViews();
	}
	
	/**
	 * Prefers the activity's view tree and falls back to contentView. Any view found is hidden at
	 * once, so it stays out of sight until a setter fills it. An id that is not found returns
	 * null.
	 */
	private View findView(int viewId)
	{
		View view = null;
		
		if (activity != null)
		{
			view = activity.findViewById(viewId);
		}
		else if (contentView != null)
		{
			view = contentView.findViewById(viewId);
		}
		
		if (view != null)
			view.setVisibility(View.GONE);

		return view;
	}
	
	private ImageView findImageView(int viewId)
	{
		return (ImageView) findView(viewId);
	}
	
	private TextView findTextView(int viewId)
	{
		return (TextView) findView(viewId);
	}

	/**
	 * Runs once, from the constructor, so the activity's content must already contain these ids
	 * when the panel is created. A field whose id is missing stays null, and its setter must then
	 * not be called.
	 */
	private void bindViews()
	{
		deviceIcon = findImageView(R.id.DeviceIcon);
		deviceType = findTextView(R.id.DeviceType);
		deviceName = findTextView(R.id.DeviceName);
		volumeLabel = findTextView(R.id.VolumeLabel);
		fileSystemType = findTextView(R.id.FileSystemType);
		capacity = findTextView(R.id.Capacity);
		devicePath = findTextView(R.id.DevicePath);
	}
	
	/**
	 * Turning visibility on here undoes the hiding that was done when the view was looked up.
	 */
	private void showIcon(ImageView view, Drawable icon)
	{
		view.setImageDrawable(icon);
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Like showIcon, this reveals only the view it fills and leaves the other fields as they are.
	 */
	private void showText(TextView view, CharSequence text)
	{
		view.setText(text);
		view.setVisibility(View.VISIBLE);
	}
	
	public void setCapacity(CharSequence text) {
		showText(capacity, text);
	}
	/**
	 * Resolves the resource through the activity's Resources before passing the drawable to the
	 * other overload.
	 */
	public void setDeviceIcon(int resId) {
		setDeviceIcon(activity.getResources().getDrawable(resId));
	}
	public void setDeviceIcon(Drawable icon) {
		showIcon(deviceIcon, icon);
	}
	public void setDeviceName(CharSequence text) {
		showText(deviceName, text);
	}
	public void setDevicePath(CharSequence text) {
		showText(devicePath, text);
	}
	public void setDeviceType(CharSequence text) {
		showText(deviceType, text);
	}
	public void setFileSystemType(CharSequence text) {
		showText(fileSystemType, text);
	}
	public void setVolumeLabel(CharSequence text) {
		showText(volumeLabel, text);
	}
}
