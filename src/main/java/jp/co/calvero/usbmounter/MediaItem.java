/*
 * Builds a display entry for one file or directory, holding its name, path, date, media type flags
 * and whether it passes the active filter level. A file is tested at construction against the
 * extension lists or the MediaFilter rules. A directory that is not built light lists its children
 * and builds a MediaItem for each, recursively through the whole subtree. It takes over their type
 * flags and sums the count and byte size of the matched ones. The static helpers format sizes and
 * dates for display, and join or compare paths around MountedFile.SEPARATOR.
 */
package jp.co.calvero.usbmounter;

import android.graphics.Bitmap;

import app.welranex.MountedFile;

import java.text.DecimalFormat;
import java.util.Calendar;

public class MediaItem {

	public boolean isLoaded;
    public boolean isDirectory;
	public boolean isPlaceholder;
	/**
	 * Set only at filter level 4. A directory sets it when any child passed the custom rules.
	 */
	public boolean matchesFilter;
	public boolean isExpanded;

	public Bitmap thumbnail;
	public boolean isFavorite;
	public boolean isPinned;
	public boolean isNew;

	public boolean isApk;
	public String path;
	/**
	 * Bytes of matched files only. An unmatched file keeps 0, and a directory holds the sum over
	 * its matched children.
	 */
	public long size;
	public long modified;
	public String fileName;
    public boolean isImage;
    public boolean isVideo;
    public boolean isAudio;
	/**
	 * True for a file that passes the level's test, and for a directory at level 0 or when any
	 * child matched.
	 */
	public boolean matched;
	/**
	 * Number of matched files: 1 for a matched file, and the sum over the matched children for a
	 * directory.
	 */
	public long count;
    public String tag;

	/**
	 * Kept so that child items of a directory are built with the same level and filter.
	 */
	private int filterLevel;
	private MediaFilter filter;

    public MediaItem(MountedFile file, int level, boolean isLight, MediaFilter filter) {
    	load(file, level, isLight, filter);
    }

    private void load(MountedFile file, int level, boolean isLight, MediaFilter filter) {
        this.filterLevel = level;
		this.filter = filter;

    	if (file != null) {
    		this.path = file.getAbsolutePath();
    		this.fileName = file.getName();
    		this.modified = file.lastModified();
    		this.isDirectory = file.isDirectory();

			this.tag = "";
			this.isPlaceholder = false;
			this.isLoaded = false;
			this.isExpanded = false;


		    if (! this.isDirectory) {
                initTypeFlags();

				// 0: all files, 1: video, 2: image, 3: audio, 4: custom filter
				switch (filterLevel) {
				case 4:
					if (matchesFilterRules(file)) {
						matchesFilter = true;
						matched = true;
					}
					break;

				case 3:
					if (isAudio) {
						matched = true;
					}
					break;

				case 2:
					if (isImage) {
						matched = true;
					}
					break;

				case 1:
                    if (isVideo) {
                        matched = true;
					}
					break;

				case 0:
					matched = true;
					break;

				}

                // The length is read only for matched files, so unmatched files cost no size
                // lookup.
                if (matched) {
		        	   count += 1;
					size = file.length();
                }

		    } else {
		       	if (filterLevel == 0) {
		       		matched = true;
		       	}

		    	// A light directory lists nothing, so its count and size stay 0 and its type flags
		    	// stay false.
		    	if (! isLight) {
                MountedFile[] files = file.listChildren();
				int i=0;

                  if (files != null) {
            	  	for (i=0; i < files.length; i++) {
            	  		String f2 = files[i].getAbsolutePath();
            	  		MountedFile f = new MountedFile(f2);
              	  	    // Children are built non-light, so the recursion walks every level below
              	  	    // this directory.
              	  	    MediaItem item = new MediaItem(f, this.filterLevel, false, this.filter);
              	  	    if (item.isVideo) isVideo = true;
                        if (item.isAudio) isAudio = true;
                        if (item.isImage) isImage = true;
                        if (item.matchesFilter) matchesFilter = true;
                        if (item.matched) {
                        	matched = true;
						    count += item.count;
                        	size += item.size;
                        }
                        if (item.isApk) isApk = true;
              	  	}
                  }
			   }
		 	}
		}

	}

    private void initTypeFlags() {
        isVideo = hasExtensionIn("mp4,m4v,3gp,mov,webm,m2t,iso,mpg,mts,m2ts,mkv,ogm,wmv,vob,avi,flv,ogv");
        isImage = hasExtensionIn("jpg,bmp,png,gif,jpeg");
        isAudio = hasExtensionIn("m4a,mp3,flac,wav,ogg,mid,midi,amr,aac,m4r,ac3");
        isApk = hasExtensionIn("apk");
    }

    /**
     * Compares the extension against each comma-separated entry, ignoring case, so "JPG" matches
     * "jpg". Entries are not trimmed, so in "jpg, png" the second entry is " png" and does not
     * match "png".
     */
    private boolean hasExtensionIn(String extensionList) {
        String[] extensions = extensionList.split(",");
        String ext = getExtension();

        for (int i = 0; i < extensions.length; i++) {
            if (ext.equalsIgnoreCase(extensions[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rules are checked in turn and the first failing one returns false. With empty lists and
     * every limit at -1, any file passes, but a null filter passes nothing.
     */
    private boolean matchesFilterRules(MountedFile file) {
        if (filter == null) {
            return false;
        }

        if (filter.extensionFilter.length() > 0) {
            if (!hasExtensionIn(filter.extensionFilter)) {
                return false;
            }
        }

        if (filter.nameFilter.length() > 0) {
            if (!nameMatches(filter.nameFilter)) {
                return false;
            }
        }

        // A limit of -1 is off; sizes are in bytes and dates in milliseconds, both inclusive.
        if (filter.minSize >= 0 || filter.maxSize >= 0) {
            long length = file.length();
            if ((filter.minSize >= 0 && length < filter.minSize) || (filter.maxSize >= 0 && length > filter.maxSize)) {
                return false;
            }
        }

        if ((filter.minDate >= 0 && modified < filter.minDate) || (filter.maxDate >= 0 && modified > filter.maxDate)) {
            return false;
        }

        return true;
    }

    /**
     * Case-insensitive substring test against each comma-separated entry, so "IMG" matches
     * "img_01.jpg". An empty entry, such as one left by a trailing comma, matches every name.
     */
    private boolean nameMatches(String nameFilter) {
        String[] patterns = nameFilter.split(",");
        int i = 0;

        for (i = 0; i < patterns.length; i++) {
            if (fileName.toUpperCase().contains(patterns[i].toUpperCase())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Divides by 1024 until below 1024, truncating size each step but keeping the last exact
     * quotient in value. For example, 1572864 becomes 1536 and then 1, with value 1.5, which gives
     * "1.50MB". Values under 1024 return plain bytes, such as "512B".
     */
    public static String formatSize(long size) {
        String size2;
        int count = 0;
        DecimalFormat df2 = new DecimalFormat("#.00");
        DecimalFormat df0 = new DecimalFormat("#");
        String[] unit = {"B", "KB", "MB", "GB", "TB", "PB"};

        if (size < 1024) {
            return size + "B";
        }

        // value keeps the fractional size of the last division step
        double value = size;
        while ((float) size >= 1024f) {
            value = size / 1024.0;
            size = (long) ((float) size / 1024f);
            count++;
        }

        if (count == 0) {
            size2 = df0.format(value) + unit[count];
        } else {
            size2 = df2.format(value) + unit[count];
        }

        return size2;
    }

    /**
     * Uses the default time zone and a 24-hour clock. Calendar months start at 0, hence the +1 for
     * a zero-padded year/month/day hour:minute string.
     */
    public static String formatDate(long dateLong) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateLong);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        return String.format("%04d/%02d/%02d %02d:%02d", year, month, day, hour, minute);
    }


    /**
     * Puts exactly one separator between the parts. With separator S, "a" and S+"b" give
     * "a"+S+"b". A child that is only S returns the parent with a trailing S. Only one leading
     * separator is stripped from the child.
     */
    public static String joinPath(String parent, String child) {
        if (! parent.endsWith(MountedFile.SEPARATOR)) {
            parent += MountedFile.SEPARATOR;
        }
        if (child.equals(MountedFile.SEPARATOR)) {
            return parent;
        } else {
            if (child.startsWith(MountedFile.SEPARATOR)) {
                child = child.substring(1);
            }
            return parent + child;
        }
    }

	/**
	 * Uses the last dot, so "a.tar.gz" gives "gz". A dot at index 0, as in ".nomedia", or a
	 * trailing dot gives "".
	 */
	public String getExtension() {
		int i = fileName.lastIndexOf('.');
		if (i > 0) {
			return fileName.substring(i + 1);
		}
		return "";
	}


	public String getFormattedSize() {
        return formatSize(size);
	}

    public String getFormattedDate() {
        return formatDate(modified);
    }

    /**
     * Adds a trailing separator and drops one leading separator before an exact, case-sensitive
     * comparison. So "x" and S+"x"+S are equal, and a path that is only the separator keeps it.
     */
    public static boolean samePath(String path1, String path2) {
    	if (! path1.endsWith(MountedFile.SEPARATOR)) {
    		path1 += MountedFile.SEPARATOR;
    	}
    	if (! path2.endsWith(MountedFile.SEPARATOR)) {
    		path2 += MountedFile.SEPARATOR;
    	}
    	if ((path1.length() > 1) && (path1.startsWith(MountedFile.SEPARATOR))) {
    		path1= path1.substring(1);
    	}
    	if ((path2.length() > 1) && (path2.startsWith(MountedFile.SEPARATOR))) {
    		path2= path2.substring(1);
    	}
		return (path1.equals(path2));
    }

}
