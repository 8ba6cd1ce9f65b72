/*
 * Supplies two Apple data box types used by the codec package, a UTF-8 gnid box and a binary covr
 * box. It also has a helper that turns null strings into empty ones.
 */
package jp.co.calvero.codec;

import com.googlecode.mp4parser.boxes.apple.AppleDataBox;
import com.googlecode.mp4parser.boxes.apple.Utf8AppleDataBox;

import java.nio.ByteBuffer;

public abstract class aac {

    static class AppleGracenoteIdBox extends Utf8AppleDataBox {
        public static final String TYPE = "gnid";
        
        protected AppleGracenoteIdBox() {
            super(TYPE);
        }
    }
    
    static class AppleCoverBox extends AppleDataBox {
        public static final String TYPE = "covr";
        
        byte[] data;
        protected AppleCoverBox(int dataType) {
            super(TYPE, dataType);
        }
        
        @Override
        protected int getDataLength() {
            // data starts null, so setData or parseData must run before the length is asked for.
            return data.length;
        }
        
        @Override
        protected void parseData(ByteBuffer content) {
            // The buffer's backing array itself becomes the cover data, so later changes to that
            // array show through.
            data = content.array();
        }
        
        public void setData(byte[] data) {
            this.data = data;
        }
        
        @Override
        protected byte[] writeData() {
            // The same array passed to setData or parseData is returned, so it is written exactly
            // as it was supplied.
            return data;
        }
    }
    
    /**
     * Returns s unchanged, or an empty string when s is null.
     */
    static String stringOrEmpty(String s) {
        return nullToEmpty(s);
    }
    
    private static String nullToEmpty(String s) {
        return (s != null) ? s : "";
    }
}
