/*
 * Track-number tag box that sets its type to trkn and keeps the full number beside the byte stored
 * in field A.
 */
package jp.co.calvero.codec;

import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.boxes.apple.AppleTrackNumberBox;

class TrackNumberTagBox extends AppleTrackNumberBox {

    final AppleItemListBox owner;
    final int trackNo;

    TrackNumberTagBox(AppleItemListBox tagsOwner, int trkn) {
      owner = tagsOwner;
      trackNo = trkn;
      type = "trkn";
      // The cast keeps only the low eight bits: 300 is stored as 44, while trackNo still holds
      // 300.
      setA((byte)trkn);
    }

}
