/*
 * A filesystem over a device that has no root directory and a sector size of zero; it answers
 * mount with result code 3 and answers the total, free and flush calls with code 1, without
 * reading anything.
 */
package jp.co.calvero.filesystem;

public class NullFsNode extends CachedStream {
   public NullFsNode(Device dev) {
      super(dev);
   }

   @Override
   public Directory getRootDirectory() {
      return null;
   }

   @Override
   public FsResult mount() {
      return new FsResult(3);
   }

   @Override
   public int getSectorSize() {
      return 0;
   }

   @Override
   public FsResult getTotalUnits() {
      return new FsResult(1);
   }

   @Override
   public FsResult getFreeUnits(boolean force) {
      return new FsResult(1);
   }

   @Override
   public FsResult flushBuffer() {
      return new FsResult(1);
   }
}
