/*
 * Manages up to ten saved WebDAV server entries (slots) and a local WebDAV share server for
 * MainActivity. Each slot's address, port, username, display name and encrypted password live in
 * default SharedPreferences under keys built from the slot index. getMountedServices lazily
 * rebuilds the in-memory slots array from those keys, builds a WebDavService per slot and hands
 * the array to MountedFile.setupMounts. Adding or editing runs through dialogs: showAddTypeMenu or
 * editSlot, then showEditForm or confirmConfig, then testConnection, whose ConnectTask probes the
 * server off the UI thread and on success stores the config and republishes the mounts. The busy
 * flag is set when a flow starts and cleared by its cancel handlers or on completion;
 * registerServer, stopServer and saveSettings start, stop and persist the share server's path, PIN
 * and port.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import javax.crypto.spec.SecretKeySpec;

import app.codec.Base64Codec;
import app.codec.CodecException;
import app.welranex.MountedFile;
import jp.co.calvero.billinglibrary.BillingInfo;
import jp.co.calvero.filesystem.WebDavService;
import np.NPFog;

public class WebDavManager {
	
	/**
	 * The order must match the choices array in showAddTypeMenu, because the chosen list position
	 * indexes AddType.values(); the first value is manual entry and the other three are presets
	 * with fixed addresses and display names.
	 */
	enum AddType {
		WEB_DAV_ADD_TYPE_MANUAL,
		WEB_DAV_ADD_TYPE_RATOC_REX_WIFISD1X,
		WEB_DAV_ADD_TYPE_PANASONIC_BNSDWB,
		WEB_DAV_ADD_TYPE_MAXELL_MAS_A02,
	}; 
	
	MainActivity activity;
	ProgressDialog progressDialog;

	/**
	 * Slot index given to showAddTypeMenu; it is only handed back to activity.onWebDavAdded after
	 * a successful connection, while the slot actually written comes from findFreeSlot.
	 */
	int pendingSlot;
	
	/**
	 * Scratch config for the add or edit flow; editSlot fills it with a field-by-field copy, so
	 * the stored slot config is not touched until the connection test succeeds.
	 */
	ServerConfig draftConfig;
	
	/**
	 * False until getMountedServices first loads the slots; restoreSlots sets it back to false so
	 * the next call reloads everything from preferences.
	 */
	boolean initialized = false;
	/**
	 * True while an add or edit dialog chain is open; callers can read it through isBusy.
	 */
	private boolean busy = false;
	
	
	
	// AES key for stored passwords (placeholder)
	byte keyBytes[] = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	/**
	 * Shared by storeConfig and loadConfig through DeviceTool.encryptAes and decryptAes; both must
	 * use the same key or stored passwords stop decoding.
	 */
	SecretKeySpec cipherKey = new SecretKeySpec(keyBytes, "AES");
	
	
	
	
	
	/**
	 * Fields default to empty strings rather than null because buildUrl, storeConfig and the edit
	 * form call length() or setText on them directly.
	 */
	class ServerConfig {
		String address =	"";
		String port =		"";
		String username =	"";
		String password =	"";
		String displayName = "";
	}
	
	/**
	 * A non-null config marks an occupied slot for countSlots and getMountedServices; mount can
	 * stay null when the URL could not be built, and url is only ever set to null.
	 */
	class DeviceSlot {
		URL url;
		WebDavService mount;
		ServerConfig config;
		
	}
	/**
	 * Ten fixed slots: index i is exposed as path /WEB<i> and stored under preference keys
	 * carrying the same index. Entries stay null until resetSlots fills them.
	 */
	DeviceSlot slots[] = new DeviceSlot[10];
	
	
	public WebDavManager(Context context)
	{
		activity = (MainActivity)context;
		
	}

	/**
	 * Reads preferences, not the in-memory slots, so a slot counts as free when its stored address
	 * is empty or absent. Returns the lowest such index: with slots 0 and 1 saved it returns 2,
	 * and with all ten taken it returns -1.
	 */
	int findFreeSlot()
	{
		for (int i = 0; i < 10; i++) {
			ServerConfig config = loadConfig(activity, i);

			if (config == null) {
				return i;
			}

		}

		
		return -1;
	}
	
	String addressKey(int index)
	{
		// Produces keys such as key_webdavmanager_device3_address; the four sibling methods use
		// the same pattern, so all fields of one slot share the index.
		return String.format("%s%d_%s", "key_webdavmanager_device", index, "address");
	}
	
	String displayNameKey(int index)
	{
		return String.format("%s%d_%s", "key_webdavmanager_device", index, "displayname");
	}
	String passwordKey(int index)
	{
		return String.format("%s%d_%s", "key_webdavmanager_device", index, "password");
	}
	
	String portKey(int index)
	{
		return String.format("%s%d_%s", "key_webdavmanager_device", index, "port");
	}
	
	String usernameKey(int index)
	{
		return String.format("%s%d_%s", "key_webdavmanager_device", index, "username");
	}
	
	
    String getLocalIpPrefix()
    {
    	// Get Wi-Fi IP address
        WifiManager wifi_service = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifi_service.getConnectionInfo();
        int ip = wifiinfo.getIpAddress();
        
        // Create base IP address
        int baseIP_1 = ip & 0xFF;
        int baseIP_2 = (ip >> 8) & 0xFF;
        int baseIP_3 = (ip >> 16) & 0xFF;
        StringBuilder baseIPBuilder = new StringBuilder();
        baseIPBuilder.append(baseIP_1);
        baseIPBuilder.append(".");
        baseIPBuilder.append(baseIP_2);
        baseIPBuilder.append(".");
        baseIPBuilder.append(baseIP_3);
        baseIPBuilder.append(".");
        
        return baseIPBuilder.toString();
    }
	
	
	
	/**
	 * Returns null when no address is stored, which is how findFreeSlot and loadAllSlots recognise
	 * an empty slot. A non-empty stored password is Base64-decoded and then AES-decrypted,
	 * reversing storeConfig; an empty one is kept as it is.
	 */
	ServerConfig loadConfig(Context context, int index)
	{
		
		ServerConfig config = new ServerConfig();
		
		String addressKey = addressKey(index);
		String portKey = portKey(index);
		String usernameKey = usernameKey(index);
		String passwordKey = passwordKey(index);
		String displayNameKey = displayNameKey(index);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String address = sharedPref.getString(addressKey, "");
		if (address.length() == 0) {
			return null;
		}
		
		config.address = address;
		config.port = sharedPref.getString(portKey, "");
		config.username = sharedPref.getString(usernameKey, "");
		
		String secret = sharedPref.getString(passwordKey, "");
		if (secret.length() != 0) {
			byte bytes[] = null;
			try {
				bytes = Base64Codec.decode(secret);
			} catch (CodecException e) {
			}
			byte[] initVectorBytes = DeviceTool.decryptAes(cipherKey, bytes);
			// The decrypted bytes are turned into a String with the platform default charset.
			config.password = new String(initVectorBytes);
		}
		else {
			config.password = secret;
		}

		config.displayName = sharedPref.getString(displayNameKey, "");
		
		return config;
	}
	

	
	public boolean isBusy()
	{
		return busy;
	}
	
	/**
	 * Splitting on slash yields a leading empty element, so /WEB3 becomes ["", "WEB3"] (length 2)
	 * and counts as a slot root, while /WEB3/dir has length 3 and does not; "/" splits to an empty
	 * array and also counts as a root.
	 */
	boolean isShareRoot(String path)
	{
		String accessPath[] = path.split("/");
		if (accessPath.length < 3) {
			return true;
		}
		return false;
	}
	
	URL buildUrl(ServerConfig config) 
	{
		String urlString = config.address;
		if (config.port.length() != 0 || config.username.length() != 0) {

			boolean issueDirPath = false;
			
			String address = config.address;
			
			 
			int slashPos = urlString.length();
			// The trailing slash is recorded here because String.split drops a trailing empty
			// element, so the slash would otherwise be lost when the path is rebuilt.
			String last = address.substring(slashPos - 1);
			if (last.equals("/")) {
				issueDirPath = true;
			}

	
			// tokens[0] holds the scheme with its colon, such as "http:", and tokens[1] holds the
			// host and path.
			String[] tokens = config.address.split("//");
			if (tokens.length < 2) {
				return null;
			}
			String[] pathCompo = tokens[1].split("/");
			
			if (config.port.length() != 0) {
				pathCompo[0] = pathCompo[0] + ":" + config.port;
			}
	
			
			urlString = tokens[0] + "//";
			if (config.username.length() != 0) {
				try {
					// percent-encoding (a space is %20, '+' is %2B): WebDavService decodes the user-info so
					urlString += URLEncoder.encode(config.username, "utf-8").replace("+", "%20") + ":" + 
							URLEncoder.encode(config.password, "utf-8").replace("+", "%20") + "@";
				} catch (UnsupportedEncodingException e1) {
					return null;
				}
			}
			urlString += pathCompo[0];
			
			if (pathCompo.length > 1) {
				for (int i = 1; i < pathCompo.length; i++) {
					urlString += "/" + pathCompo[i];
				}
			}
	
			if (issueDirPath ) {
				urlString += "/";
			}
		}

	
		
		
		
		try {
			return new URL(urlString);
		} 
		catch (Exception e) {
			return null;
		} 

	}

	/**
	 * Copies each slot's current mount into a fresh ten-element array, leaving null for empty
	 * slots, and replaces the set registered with MountedFile, so the file layer sees a newly
	 * added slot. It needs resetSlots to have filled the array first.
	 */
	void publishMounts()
	{
		WebDavService webDavServices[] = new WebDavService[10];

		for (int i = 0; i < 10; i++) {
			WebDavService mount = slots[i].mount;
			if (mount != null) {
				webDavServices[i] = mount;
			}
		}
		
		MountedFile.setupMounts(MountedFile.noFilters, webDavServices, true, "", false);

	}
	
	/**
	 * Must run before any code reads slots[i] fields, since the array starts with null entries;
	 * getMountedServices calls it once on first use.
	 */
	void resetSlots()
	{
		for (int i = 0; i < 10; i++) {
			slots[i] = new DeviceSlot();
			
			slots[i].url = null;
			slots[i].mount = null;
			slots[i].config = null;
		}
	}
	
	
	/**
	Stores the config in the first free slot.
	@return the slot index, or -1 if all slots are in use
	*/
	int addSlot(ServerConfig config)
	{
		// Only writes preferences; the caller, showResult, puts the config and mount into slots
		// itself. When no slot is free the user is told here and -1 is returned.
		int slotIndex = findFreeSlot();

		if (slotIndex == -1) {

			DeviceTool.showMessage(activity, 2131821944);
			return slotIndex;
		}
		
		storeConfig(activity, config, slotIndex);
		
		return slotIndex;
		
	}
	void updateConfig(ServerConfig config, int slotIndex)
	{
		storeConfig(activity, config, slotIndex);
	}
		
	/**
	 * A null config removes all five keys and so frees the slot for findFreeSlot. Otherwise every
	 * field is written, and a non-empty password is AES-encrypted and Base64-encoded so that
	 * loadConfig can reverse it. commit writes synchronously before returning.
	 */
	void storeConfig(Context context, ServerConfig config, int slotIndex)
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor prefsEditor = sharedPref.edit();
		String addressKey = addressKey(slotIndex);
		String portKey = portKey(slotIndex);
		String usernameKey = usernameKey(slotIndex);
		String passwordKey = passwordKey(slotIndex);
		String displayNameKey = displayNameKey(slotIndex);

		
		if (config == null) {
			prefsEditor.remove(addressKey);
			prefsEditor.remove(portKey);
			prefsEditor.remove(usernameKey);
			prefsEditor.remove(passwordKey);
			prefsEditor.remove(displayNameKey);
		}
		else {
			prefsEditor.putString(addressKey, config.address);
			prefsEditor.putString(portKey, config.port);
			prefsEditor.putString(usernameKey, config.username);

			if (config.password.length() != 0) {
				byte[] bytes = DeviceTool.encryptAes(cipherKey, config.password);
	
				String secret = Base64Codec.encode(bytes);
				prefsEditor.putString(passwordKey, secret);
			}
			else {
				prefsEditor.putString(passwordKey, config.password);
			}
			
			prefsEditor.putString(displayNameKey, config.displayName);
		}
		
		prefsEditor.commit();
	}
	
	void log(String msg)
	{
		DeviceTool.logDebug("WebDAVManager", msg);
	}
	
	int getPort()
	{
		return WebDavService.getServerPort();
	}
	
	

	/**
	 * Missing keys give a null path, a null PIN and port -1, the same values as the no-argument
	 * WebDavSettings that stopServer saves to clear the registration.
	 */
	WebDavSettings loadSettings(Context context)
	{
		WebDavSettings settings = new WebDavSettings();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		settings.sharePath = sharedPref.getString("key_webdavmanager_webdav_server_sharepath", null);
		settings.pinCode = sharedPref.getString("key_webdavmanager_webdav_server_pinccode", null);
		settings.port = sharedPref.getInt("key_webdavmanager_webdav_server_port", -1);
		
		return settings;
	}

	String getRootName()
	{
		return WebDavService.getRootUrl();
	}
	
	/**
	 * Not a pure query: when a share path is saved it calls registerServer without a popup, which
	 * starts the server again with the saved path and PIN and rewrites the settings. It returns
	 * false when nothing is saved or the feature is not purchased.
	 */
	public boolean isEnabled()
	{
		WebDavSettings settings = loadSettings(activity);
		
		if (settings.sharePath == null) return false;
		
		return registerServer(settings.sharePath, settings.pinCode, false);
		
	}
	
	boolean isServerRunning()
	{
		return WebDavService.isServerRunning();
	}
	
	void saveSettings(Context context, WebDavSettings settings)
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor prefsEditor = sharedPref.edit();
		prefsEditor.putString("key_webdavmanager_webdav_server_sharepath", settings.sharePath);
		prefsEditor.putString("key_webdavmanager_webdav_server_pinccode", settings.pinCode);
		prefsEditor.putInt("key_webdavmanager_webdav_server_port", settings.port);
		prefsEditor.commit();
		
	}

	void showUrlDialog(final String path)
	{
		final String rootUrl = "http://" + activity.getLocalAddress() + "/";
		final String rootPort = Integer.toString(getPort());
		final boolean network = DeviceTool.isNetworkConnected(activity);

		LayoutInflater inflater = activity.getLayoutInflater();
		final View view = inflater.inflate(2131493081, null, false);
		
		TextView pathText = (TextView) view.findViewById(NPFog.d(2136089984));
		pathText.setText(path);
		final EditText pinCodeText = (EditText)view.findViewById(NPFog.d(2136090101));
		final TextView localUrl = (TextView) view.findViewById(NPFog.d(2136090490));
		localUrl.setText("http://127.0.0.1/");

		final TextView rootUrlText = (TextView) view.findViewById(NPFog.d(2136090116));
		rootUrlText.setText(rootUrl);
		TextView rootPortText = (TextView) view.findViewById(NPFog.d(2136090491));
		rootPortText.setText(rootPort);

		
		if (!network) {
			rootUrlText.setText(2131821957);
		}
		
		pinCodeText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				localUrl.setText("http://127.0.0.1/" + pinCodeText.getText());
				if (network) {
					rootUrlText.setText(rootUrl + pinCodeText.getText());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		
		
		// The saved PIN is prefilled only when the server is running and path equals its current
		// root, so sharing a different path starts with an empty PIN.
		if (isServerRunning()) {
			if (path.equals(getRootName())) {
				WebDavSettings settings = loadSettings(activity);
				if (settings.pinCode != null) {
					pinCodeText.setText(settings.pinCode);
				}
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false); // 戻るキーを無効にする
	    
		
    	
		builder.setTitle(2131821963);
		builder.setView(view);
	    
		builder.setPositiveButton(2131821774,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (registerServer(path, pinCodeText.getText().toString(), true)) {
							activity.refreshServerState();
						}
					}
				});

		builder.setNegativeButton(2131821216,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// nothing to do
					}
				});
		builder.show();

	}
	
	/**
	 * Read-only counterpart of showUrlDialog for the running server: it shows the root, the
	 * addresses and the port, with a single button that only closes the dialog.
	 */
	void showInfoDialog()
	{
		final String rootUrl = "http://" + activity.getLocalAddress() + "/";
		final String rootPort = Integer.toString(getPort());
		boolean network = DeviceTool.isNetworkConnected(activity);

		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(2131493082, null, false);
		
		TextView pathText = (TextView) view.findViewById(NPFog.d(2136089984));
		pathText.setText(WebDavService.getRootUrl());
		TextView localUrl = (TextView) view.findViewById(NPFog.d(2136090490));
		localUrl.setText("http://127.0.0.1/");
		TextView rootUrlText = (TextView) view.findViewById(NPFog.d(2136090116));
		rootUrlText.setText(rootUrl);
		TextView rootPortText = (TextView) view.findViewById(NPFog.d(2136090491));
		rootPortText.setText(rootPort);

		if (!network) {
			rootUrlText.setText(2131821957);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false); // 戻るキーを無効にする

		builder.setTitle(2131821963);
		builder.setView(view);
		builder.setPositiveButton(2131821774,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	
	/**
	 * The purchase check comes first, so the server is never started unpaid; the purchase prompt
	 * appears only when showPopup is true, which lets isEnabled probe silently. On success the
	 * path, PIN and port are persisted so that isEnabled can restart the server later.
	 */
	boolean registerServer(String path, String pinCode, boolean showPopup)
	{
		
		boolean purchased = BillingInfo.WebDAVServer.isPurchased(activity);
		if (!purchased) {
			if (showPopup) {
				BillingInfo.WebDAVServer.requirePurchase(activity);
			}
			return false;
		}
		
		int port = getPort();
		WebDavService.start(path, pinCode, port);

		WebDavSettings settings = new WebDavSettings(path, pinCode, port);
		saveSettings(activity, settings);
		
		return true;
	}
	
	/**
	 * Does nothing if the server is not running. With removeRegister the saved settings are
	 * overwritten with a null path, a null PIN and port -1, after which isEnabled returns false.
	 */
	void stopServer(boolean removeRegister)
	{
		if (WebDavService.isServerRunning()) {
			WebDavService.stop();
			if (removeRegister) {
				WebDavSettings settings = new WebDavSettings();
				saveSettings(activity, settings);
			}
		}
	}
	
	
    void addPreset(AddType type)
    {
    	draftConfig = new ServerConfig();
    	switch (type) {
    	case WEB_DAV_ADD_TYPE_MANUAL:
    		draftConfig.address = "https://";
    		showEditForm(draftConfig, -1);
    		break;
    	
    	case WEB_DAV_ADD_TYPE_RATOC_REX_WIFISD1X:
    		draftConfig.address = "http://10.10.10.254/data";
    		draftConfig.displayName = activity.getString(NPFog.d(2135564820));
    		confirmConfig(draftConfig, false);
    		break;
    	case WEB_DAV_ADD_TYPE_PANASONIC_BNSDWB:
    		draftConfig.address = "http://192.168.100.1/sdcard/";
    		draftConfig.displayName = activity.getString(NPFog.d(2135564819));
    		confirmConfig(draftConfig, false);
    		break;
    	case WEB_DAV_ADD_TYPE_MAXELL_MAS_A02:
    		draftConfig.address = "http://airstash.net/files";
    		draftConfig.displayName = activity.getString(NPFog.d(2135564818));
    		confirmConfig(draftConfig, false);
    		break;
    	}
    }
    
	/**
	 * Any path below a slot root is reported as mounted without checking. For a root it needs a
	 * mount that passes checkReachable(true) and reports isAvailable, and it relies on slots being
	 * filled and on the path carrying a WEB number.
	 */
	boolean isMounted(String path)
	{
		if (isShareRoot(path) == false) {
			return true;
		}
		int index = parseSlotIndex(path);
		WebDavService mount = slots[index].mount;
		if (mount == null) {
			return false;
		}
		
		boolean reachable = mount.checkReachable(true);
		if (!reachable) {
			return false;
		}
		
		return slots[index].mount.isAvailable();
	}
    
	/**
	 * Refuses with a message when every slot is taken. Otherwise it marks the manager busy and
	 * lists manual entry plus three presets formatted through one template; cancelling the list
	 * clears busy.
	 */
	void showAddTypeMenu(int index)
	{
		
		
		if (findFreeSlot() == -1) {
			DeviceTool.showMessage(activity, 2131821944);
			return;
		}

		pendingSlot = index;
		busy = true;
		
		String title = activity.getString(NPFog.d(2135564814));;
		String[] choices = {
				activity.getString(NPFog.d(2135564815)),
				String.format(activity.getString(NPFog.d(2135564800)), activity.getString(NPFog.d(2135564820))),
				String.format(activity.getString(NPFog.d(2135564800)), activity.getString(NPFog.d(2135564819))),
				String.format(activity.getString(NPFog.d(2135564800)), activity.getString(NPFog.d(2135564818))),
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity) ;
		
		
		builder.setTitle(title) ;
		builder.setItems(choices, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// The position which indexes AddType.values() directly, so the choices array must
		    	// follow the enum order.
		    	AddType types[] = AddType.values();
		    	addPreset(types[which]);
		    }
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				busy = false;
				return;
			}
		});

		builder.show();
	}    
	
    
	/**
	 * Asks whether to add the preset named by config.displayName. OK starts testConnection as a
	 * new entry (slot -1) and passes serach through as the subnet-scan flag; the negative button
	 * clears busy.
	 */
	void confirmConfig(final ServerConfig config, final boolean serach)
	{
		String message = String.format(activity.getString(NPFog.d(2135564803)), config.displayName);
		   
		 
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false); // 戻るキーを無効にする
		builder.setTitle(2131821926);
		builder.setMessage(message);
		builder.setPositiveButton(2131821774, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				testConnection(config, -1, serach);
			}
		});
		builder.setNegativeButton(2131821216,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						busy = false;
					}

				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
		    @Override
		    public void onCancel(DialogInterface dialog) {
	    		busy = false;
		        return;
		    }
		});

		builder.show();
	}
	
	/**
	 * Shows a non-cancelable spinner, kept in progressDialog so that ConnectTask.showResult can
	 * dismiss it, then runs the probe on a background thread. A slotIndex of -1 means the config
	 * is new and goes to a free slot; any other value overwrites that slot.
	 */
	void testConnection(ServerConfig config, int slotIndex, boolean search)
	{
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(2131821925);
		progressDialog.setMessage(activity.getString(NPFog.d(2135564807)));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		ConnectTask connectTask = new ConnectTask(activity);
		connectTask.config = config;
		connectTask.slotIndex = slotIndex;
		connectTask.scanSubnet = search;
		
		connectTask.execute();
	}
	    
	/**
	 * A result of 0 means a reachable and available server was found and mount holds it; -1 means
	 * failure. The public fields must be set before execute, as testConnection does.
	 */
	public class ConnectTask extends AsyncTask <Void, String, Integer> {
	    private Context context;
	    public ServerConfig config;
	    public int slotIndex;
	    public WebDavService mount = null;
		public boolean scanSubnet = false;
	    
	 
	    public ConnectTask(Context context){
	        this.context = context;
	    }
	    
	 
	    @Override
	    protected Integer  doInBackground(Void... datas) {
	    	
	    	boolean reachability = false;
			try {
		    	// The configured URL is tried first; a null from buildUrl or any exception leaves
		    	// reachability false.
		    	URL url = buildUrl(config);
		    	if (url != null) {
		    		mount = new WebDavService(url, false);
					reachability = (mount.isReachable() && mount.isAvailable());
		    	}
			} catch (Exception e) {
			}
	    	
	    	if (scanSubnet && reachability == false) {
	    		int addr_head = 113;
	    		int addr_tail = 256;
	    		int last = 115;
	    		
				String address = config.address;
				
				 
				int slashPos = address.length();
				String last_char = address.substring(slashPos - 1);
				boolean issueDirPath = false;
				if (last_char.equals("/")) {
					issueDirPath = true;
				}
	
		
				String[] tokens = config.address.split("//");
				String[] pathCompo = tokens[1].split("/");
				
				log("multi");
								
				String baseIPBuilder = getLocalIpPrefix();
				log("baseIP:" + baseIPBuilder);
				
				for (int i = addr_head; i < addr_tail; i++) {
					String urlString = tokens[0] + "//";
					urlString += baseIPBuilder ;
					urlString += Integer.toString(i);
					if (pathCompo.length > 1) {
						for (int j = 1; j < pathCompo.length; j++) {
							urlString += "/" + pathCompo[j];
						}
					}
			
					if (issueDirPath) {
						urlString += "/";
					}
			
					try {
						log("testAddrss:" + urlString);
						URL url = new URL(urlString);
						mount = new WebDavService(url);
						reachability = (mount.isReachable() && mount.isAvailable());
						if (reachability) {
							log("!!!ok!!!");
							return 0;
						}
					} catch (Exception e) {
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					
					// keep retrying the last candidate address until it answers
					if (i == last && reachability == false) {
						i = last - 1;
					}
				}
				return -1;
			}
	    	if (reachability == false) {
	    		return -1;
	    	}
	        return 0 ;
	    }
	 
	    @Override
	    protected void onPostExecute(Integer result) {
	    	showResult(result);
	    }
	 
	    /**
	     * Runs on the UI thread after the probe. On failure, OK reopens the edit form with the
	     * same config and slot so the user can correct it, and busy stays set. On success a new
	     * config goes to the first free slot and an existing one is overwritten; the slot then
	     * takes the config and the already-probed mount, the mounts are republished and both
	     * drawer sections refreshed.
	     */
	    protected void showResult(Integer result) {
	    	log("onPostExecute");
	        progressDialog.dismiss();
			
	    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    	 
			builder.setTitle(2131821926);
			
			 
			if (result != 0) {
				// Error

				builder.setMessage(2131821933);
				builder.setPositiveButton(2131821774, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showEditForm(config, slotIndex);
					}
				});
			}
			else {
				
				int index = slotIndex;
				if (index == -1) {
					index = addSlot(config);
					// addSlot has already shown the no-free-slot message; the spinner is dismissed
					// and no result dialog follows.
					if (index == -1) {
						// Error, cannot add slot
						busy = false;
						return;
					}
				}
				else {
					updateConfig(config, index);
				}
				
				DeviceSlot slot = slots[index];
				slot.config = config;
				slot.mount = mount;
				
				publishMounts();
				
				// pendingSlot is whatever showAddTypeMenu last stored, not necessarily index, the
				// slot actually filled.
				activity.onWebDavAdded(pendingSlot);
				activity.refreshDrawerSection(0, true);
				activity.refreshDrawerSection(1, true);
				
				if (slotIndex == -1) {
					// The new slot is named WEB plus its index, such as WEB2, matching the /WEB2
					// path built by getMountedServices.
					String displayName =  "WEB" + Integer.toString(index);
					String message = String.format(activity.getString(NPFog.d(2135564804)), displayName);
					builder.setMessage(message);
				}
				else {
					builder.setMessage(2131821934);
				}
				builder.setPositiveButton(2131821774, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// nothing to do
						busy = false;
					}
				});
				
				
			}
			builder.setCancelable(false); // 戻るキーを無効にする
			builder.show();

	    }
	}
	    
	/**
	 * Saved share-server state; a null path with port -1 means nothing is registered.
	 */
	class WebDavSettings {
		String	sharePath = null;
		String	pinCode = null;
		int		port;

		WebDavSettings()
		{
			port = -1;
		}
		
		WebDavSettings(String path, String pinCode, int port)
		{
			this.sharePath = path;
			this.pinCode = pinCode;
			this.port = port;
		}
	}
	
	/**
	 * Each key is expected to carry the slot number after its first four characters, so /WEB3
	 * gives 3, and that slot's preferences are deleted. Resetting initialized makes the next
	 * getMountedServices rebuild slots from preferences.
	 */
	void restoreSlots(String keys[])
	{
	
		for(int i = 0; i < keys.length ; i++) {
			log("list:" + keys[i]);
	
			String indexString = keys[i].substring(4);
			log("indexString:" + indexString);
	
			int index = Integer.parseInt(indexString);
			log("index:" + index);
			
			storeConfig(activity, null, index);

		}
		initialized = false;

	}


	
	
	/**
	 * Edits config in place: OK copies all five fields back into the same object and then
	 * validates them. A non-numeric port or an empty address goes to showError, which reopens this
	 * form with the entered values; valid input goes to testConnection with the same slotIndex.
	 * The title differs between a new entry (-1) and an existing slot.
	 */
	void showEditForm(final ServerConfig config, final int slotIndex)
	{

		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(2131493083, null, false);
		

		
		final EditText addressField = (EditText)view.findViewById(NPFog.d(2136089786));
		addressField.setText(config.address);

		final EditText portField = (EditText)view.findViewById(NPFog.d(2136089789));
		portField.setText(config.port);
		
		final EditText usernameField = (EditText)view.findViewById(NPFog.d(2136089790));
		usernameField.setText(config.username);
		
		final EditText passwordField = (EditText)view.findViewById(NPFog.d(2136089788));
		passwordField.setText(config.password);

		final EditText displayNameField = (EditText)view.findViewById(NPFog.d(2136089787));
		displayNameField.setText(config.displayName);
	    
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false); // 戻るキーを無効にする

		if (slotIndex == -1) {
			builder.setTitle(2131821926);
		}
		else {
			builder.setTitle(2131821937);
		}
 
		
		builder.setView(view);
		
		builder.setPositiveButton(2131821774, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				   
				   config.address = addressField.getText().toString();
				   config.port = portField.getText().toString();
				   config.username = usernameField.getText().toString();
				   config.password = passwordField.getText().toString();
				   config.displayName = displayNameField.getText().toString();
				   
				   
				   // An empty port is allowed; buildUrl then leaves the host without a port.
				   if (config.port.length() != 0) {
					   try {
						   Integer.parseInt(config.port);
					   } catch (NumberFormatException e) {
							showError(config, slotIndex, 2131821941);
						   return;
					   }
				   }
				   
				   if (config.address.length() == 0) {
						showError(config, slotIndex, 2131821930);
					   return;
				   }

				   testConnection(config, slotIndex, false);
				   
			   }
		   });
		builder.setNegativeButton(2131821216, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				busy = false;
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
		    @Override
		    public void onCancel(DialogInterface dialog) {
		    	busy = false;
		        return;
		    }
		});

		builder.show();
	}
	
	
	/**
	 * Reports a validation error; its only button reopens showEditForm with the same config and
	 * slot, so the values entered are kept.
	 */
	void showError(final ServerConfig config, final int slotIndex,  int msgId)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false); // 戻るキーを無効にする
		builder.setTitle(2131821938);
		builder.setMessage(msgId);
		builder.setPositiveButton(2131821774, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				showEditForm(config, slotIndex);
			}
		});
		
		builder.show();
	}
	
	/**
	 * Copies the slot's stored config field by field into draftConfig, so cancelling the form
	 * leaves the slot unchanged. The slot at path must be occupied, since a null config would
	 * throw here.
	 */
	void editSlot(final String path)
	{
		busy = true;
    	int slotIndex = parseSlotIndex(path);
    
    	draftConfig = new ServerConfig();
    	draftConfig.address = slots[slotIndex].config.address;
    	draftConfig.port = slots[slotIndex].config.port;
    	draftConfig.username = slots[slotIndex].config.username;
    	draftConfig.password = slots[slotIndex].config.password;
    	draftConfig.displayName = slots[slotIndex].config.displayName;
		showEditForm(draftConfig, slotIndex);
	}

	
	/**
	 * Counts slots whose config is set; getMountedServices uses this count to size its result
	 * array.
	 */
	int countSlots()
	{
		int count = 0;
		for (int i = 0; i < 10; i++) {
			if (slots[i].config != null) {
				count++;
			}
		}

		return count;
	}

	int parseSlotIndex(String path)
	{
		// The first segment after "WEB" is the slot, so "/WEB7" and "/WEB7/sub" give 7. A path
		// without a number after the prefix throws NumberFormatException.
		String indexString = SmbManager.getFirstPathSegment(path).substring(3);
		log("indexString:" + indexString);

		return Integer.parseInt(indexString);

	}

	ServerConfig getSlotConfig(String path)
	{
    	int slotIndex = parseSlotIndex(path);
    
		return slots[slotIndex].config;
	}
	
	
	/**
	 * For each slot with a stored address, sets its config and tries to build a WebDavService. A
	 * slot whose URL fails keeps its config with a null mount, so it still appears as /WEB<i>.
	 * Unlike testConnection, no reachability is checked here.
	 */
	void loadAllSlots()
	{
		WebDavService webDavServices[] = new WebDavService[10];
		for (int i = 0; i < 10; i++) {
			ServerConfig config = loadConfig(activity, i);
			if (config != null) {
				slots[i].config = config;
				WebDavService mount = null;
				try {
					URL url = buildUrl(config);
					if (url != null) {
						mount = new WebDavService(url, false, true);
					}
				}
				catch (Exception e) {
					
				}
				
				slots[i].mount = mount;
				webDavServices[i] = mount;
			}
		}
		
		MountedFile.setupMounts(MountedFile.noFilters, webDavServices, true, "", false);

	}
	
	/**
	 * Loads the slots on the first call only; later calls use the in-memory state until
	 * restoreSlots clears initialized. Returns one root per occupied slot in index order, so with
	 * slots 0 and 3 occupied it returns /WEB0 and /WEB3 in a two-element array.
	 */
	MountedFile[] getMountedServices()
	{
		if (!initialized) {
			initialized = true;
			
			resetSlots();
			loadAllSlots();
			
		}

		int count = countSlots();
		MountedFile roots[] = new MountedFile[count];
		int k = 0;
		for (int i = 0; i < 10; i++) {
			if (slots[i].config != null) {
				
				// This path form must match what parseSlotIndex and isShareRoot read back.
				String path = "/WEB" + i;
				roots[k++] = new MountedFile(path);
			}
		}

		return roots;
		
	}
	
}
