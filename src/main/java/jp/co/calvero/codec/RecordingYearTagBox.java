/*
 * Recording-year tag box whose constructor assigns the owning item list and then throws a
 * NullPointerException, so no instance is returned.
 */
package jp.co.calvero.codec;

import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.boxes.apple.AppleRecordingYearBox;

class RecordingYearTagBox extends AppleRecordingYearBox {

    final AppleItemListBox owner;

    RecordingYearTagBox(AppleItemListBox tagsOwner) {    
        owner = tagsOwner;
        
        // this tag cannot be built; construction always fails
        throw null;
    }
}
