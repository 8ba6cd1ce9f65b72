/*
 * Gracenote id tag box, a gnid UTF-8 box, that keeps its owning item list and sets the given id as
 * its value.
 */
package jp.co.calvero.codec;

import com.coremedia.iso.boxes.apple.AppleItemListBox;

class GracenoteIdTagBox extends aac.AppleGracenoteIdBox {

    final AppleItemListBox owner;
    final String tagId;

    GracenoteIdTagBox(AppleItemListBox tagsOwner, String value) {
      owner = tagsOwner;
      tagId = value;
      setValue(value);
    }

}
