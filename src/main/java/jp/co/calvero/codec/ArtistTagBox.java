/*
 * Artist tag box that keeps its owning item list and the artist string, and also sets that same
 * string as the box value.
 */
package jp.co.calvero.codec;

import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.boxes.apple.AppleArtistBox;

class ArtistTagBox extends AppleArtistBox {

    final AppleItemListBox owner;
    final String artist;

    ArtistTagBox(AppleItemListBox tagsOwner, String value) {
      owner = tagsOwner;
      artist = value;
      setValue(value);
    }
}
