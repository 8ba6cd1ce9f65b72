/*
 * Title tag box that keeps its owner and the raw name, while the box value gets an empty string in
 * place of null.
 */
package jp.co.calvero.codec;

import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.boxes.apple.AppleNameBox;

class TitleTagBox extends AppleNameBox {

    final AppleItemListBox owner;
    final String title;

    TitleTagBox(AppleItemListBox tagsOwner, String name) {
      owner = tagsOwner;
      title = name;
      setValue(aac.stringOrEmpty(name));
    }

}
