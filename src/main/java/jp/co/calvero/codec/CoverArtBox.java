/*
 * Cover-art tag box that keeps its owning item list and the picture bytes, and hands its data type
 * to the covr parent.
 */
package jp.co.calvero.codec;

import com.coremedia.iso.boxes.apple.AppleItemListBox;

class CoverArtBox extends aac.AppleCoverBox {

    final AppleItemListBox owner;
    final byte[] pict;

    CoverArtBox(AppleItemListBox coverListOwner, int dataType, byte[] data) {
      super(dataType);
      owner = coverListOwner;
      pict = data;
      setData(pict);
    }

}
