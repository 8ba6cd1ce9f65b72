/*
 * Album tag box that keeps its owning item list and the album string, and also sets that string as
 * the box value.
 */
package jp.co.calvero.codec;

import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.boxes.apple.AppleAlbumBox;

class AlbumTagBox extends AppleAlbumBox {

    final AppleItemListBox owner;
    final String album;

    AlbumTagBox(AppleItemListBox tagsOwner, String value) {
      owner = tagsOwner;
      album = value;
      setValue(value);
    }
}
