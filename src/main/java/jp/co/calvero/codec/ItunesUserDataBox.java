/*
 * Builds a user-data box with one meta box inside it, which gets an mdir handler box and then an
 * item list. The item list's initializer throws, so the meta box and this box are never finished.
 */
package jp.co.calvero.codec;

import com.coremedia.iso.boxes.HandlerBox;
import com.coremedia.iso.boxes.MetaBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.coremedia.iso.boxes.apple.AppleItemListBox;

class ItunesUserDataBox extends UserDataBox {

    Query transaction;

    ItunesUserDataBox(Query tx) {
        addBox(new MetaBox() {
        	{
        		// The handler is added first so that it stays the meta box's first child.
        		addBox(new HandlerBox() {
	 	           {
	 	             setHandlerType("mdir");
	 	           }
	           });

	           addBox(new AppleItemListBox() {
	 	          {
	 	             // the item list cannot be built; construction always fails
	 	             if (true) {
	 	                 throw null;
	 	             }
	 	          }
	           });
        	}
       });
    }
}
