/*
 * Genre tag box that keeps its owning item list and the genre string, and also sets that string as
 * the box value.
 */
package jp.co.calvero.codec;

import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.boxes.apple.AppleGenreBox;

class GenreTagBox extends AppleGenreBox {

    final AppleItemListBox owner;
    final String genre;

    GenreTagBox(AppleItemListBox tagsOwner, String value) {
      owner = tagsOwner;
      genre = value;
      setValue(value);
    }

}
