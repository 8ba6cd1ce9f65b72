/*
 * Walks the 32-byte slots of one directory, which is either the fixed root area read whole into
 * the filesystem's root buffer or a cluster chain loaded one cluster at a time into the
 * directory's cluster buffer. seek must run first: it sets dirCluster (0 means root), the buffer
 * and slotCount. After that, nextSlot hands out slots in order, and readLongName, called right
 * after nextSlot, assembles a long name from the slots that start there. lookupEntry rewinds and
 * searches for a run of free slots, and advance writes the changed buffer back.
 */
package jp.co.calvero.filesystem;

import java.util.Arrays;

public class DirectoryCursor {
   FatFileSystem fat;
   FatDirectory volume;
   int dirCluster;
   byte[] sectorBuffer;
   int slotIndex;
   int slotCount;

   final int maxPathChars = 260;

   public DirectoryCursor(FatDirectory vol) {
      fat = vol.getVolume();
      volume = vol;
      dirCluster = 0;
      sectorBuffer = null;
      slotIndex = 0;
      slotCount = 0;
   }

   /**
    * Scans from the start of sectorBuffer and returns the first slot that is either the 0 end
    * marker or the start of matchCount slots marked 0xE5, where reaching the end marker also
    * completes the run. With slots A, E5, E5, 0 and matchCount 3 it returns slot 1. It returns
    * null when maxScan slots pass without such a slot.
    */
   private DirSlot findSlot(int matchCount,// How many free entries are needed
         int maxScan) {// How many entries are scanned at most
      DirSlot dirEntry = new DirSlot(sectorBuffer);
      int matched = 0;
      while(matched < maxScan) {
         byte b = dirEntry.getNameByte(0);

         if(b == 0) {
            break;
         }

         if(b == ((byte) 0xE5)) {
            boolean mismatch = false;
            DirSlot dirSlotCopy = dirEntry.copy();
            for(int j = 0; j < matchCount; j++) {
               b = dirSlotCopy.getNameByte(0);
               if(b == ((byte) 0)) {
                  break; // Reached the end of the directory
               }

               if(b != ((byte) 0xE5)) {
                  mismatch = true;
                  break;
               }

               dirSlotCopy.next();
            }

            if(!mismatch) {
               break;
            }
         }
         ++matched;
         dirEntry.next();
      }

      return (matched >= maxScan) ? null : dirEntry;
   }

   public int getFirstSector() {
      return volume.getCurrentCluster();
   }

   public int getNextSector() {
      return volume.getParentCluster();
   }

   /**
    * When the buffer is used up, the root has nothing more to give. Otherwise the cluster from
    * getParentCluster is loaded into the same buffer and slotIndex is rebased, so index 130 with
    * 128 slots per cluster becomes 2.
    */
   public DirSlot nextSlot(FsResult res) {
      if(slotIndex >= slotCount) {
         if(isRoot()) {
            return null;
         }

         int nextSect = volume.getParentCluster();
         if(!fat.isValidCluster(nextSect)) {
            return null;
         }

         if(!volume.loadCluster(nextSect).isSuccess()) {
            return null;
         }

         slotIndex -= slotCount; // Move the current location for the new sector
      }

      return new DirSlot(sectorBuffer, slotIndex++);
   }

   /**
    * Expects nextSlot to have just returned the slot carrying the 0x40 marker. For sequence 0x42
    * there are two long-name slots with ordinals 2 and 1, followed by the short slot; the first
    * supplies characters 13 to 25 and the second supplies 0 to 12. Each slot must match its
    * ordinal, attribute 0x0F, zero at bytes 12 and 26, and the shared checksum, and the short
    * slot's computed checksum must match as well.
    */
   public boolean readLongName(FileEntry fe) {
      int first = slotIndex - 1;
      DirSlot dirEntry = new DirSlot(sectorBuffer, first);
      char[] vcName = new char[maxPathChars];

      byte b = dirEntry.getSequence();
      if((b & 0x40) == 0) {
         return false;
      }

      b &= 0x3F;

      // At most 20 slots fit, since 20 * 13 = 260 characters.
      if(b * 13 > vcName.length) {
         return false;
      }

      if(sectorBuffer == null || (first + b + 1) * 32 > sectorBuffer.length) {
         return false;
      }

      byte checksum = dirEntry.getChecksum();
      fe.slotCount = b + 1;

      // Remember where the slot sequence starts
      fe.firstSlot = first;
      if(first + b + 1 > slotCount) {
         if(isRoot()) {
            return false;
         }

         fe.nextEntryCluster = volume.getParentCluster();
      }

      Arrays.fill(vcName, (char) 0);

      for(int v = 0; v < b; v++) {
         byte lfnIdx = (byte) (b - v);
         dirEntry.seek(first + v);
         // Check each entry for validity
         if((dirEntry.getSequence() & 0X3F) != lfnIdx ||
               dirEntry.getAttributes() != 0x0F ||
               dirEntry.getNtFlags() != 0 ||
               dirEntry.getClusterLow() != '\0' ||
               dirEntry.getChecksum() != checksum) {
            return false;
         }

         for(int i = 0; i < 5; ++i) {
            vcName[13 * (lfnIdx - 1) + i] = dirEntry.getFirstNameChar(i);
         }
         for(int i = 0; i < 6; ++i) {
            vcName[13 * (lfnIdx - 1) + i + 5] = dirEntry.getSecondNameChar(i);
         }
         for(int i = 0; i < 2; ++i) {
            vcName[13 * (lfnIdx - 1) + i + 11] = dirEntry.getThirdNameChar(i);
         }
      }
      dirEntry.seek(first + b);
      if(checksum != dirEntry.computeChecksum()) {
         return false;
      }
      // Consumes the long-name slots and the short slot, so the next nextSlot returns the slot
      // after the short one.
      slotIndex += b;

      int i = 0;
      while(i < vcName.length && vcName[i] != '\0')
         ++i;

      fe.name = new String(vcName, 0, i);
      return true;
   }

   public int getCurrentIndex() {
      return slotIndex - 1;
   }

   /**
    * For the root, reads enough blocks to hold slotCount slots: 512 slots with 512-byte blocks
    * take 16384 / 512 = 32 blocks. Otherwise slotCount becomes the number of slots per cluster,
    * 128 for 4096 bytes, and the slotCount argument is not used.
    */
   public FsResult seek(int sectorIndex, long sector0, // Sector to start reading
         int slotCount) { // Number of short file entries in the directory
      dirCluster = sectorIndex;
      slotIndex = 0;

      if(isRoot()) {
         int cs = fat.getBlockSize();
         int s = (slotCount * 32 + cs - 1) / cs; // Number of sectors holding the entries
         sectorBuffer = fat.getRootDirBuffer();
         this.slotCount = slotCount;
         return fat.readCached(sector0, s, sectorBuffer);
      }

      int cs = volume.getClusterSize();
      sectorBuffer = volume.getClusterBuffer();
      this.slotCount = cs / 32;
      return volume.loadCluster(dirCluster);
   }

   public boolean isBeyondCount(int count) {
      return (slotCount > count);
   }

   public boolean isRoot() {
      return dirCluster == 0;
   }

   /**
    * A non-root directory is reloaded from dirCluster through seek, which also resets slotIndex.
    */
   public FsResult rewind() {
      if(isRoot()) {
         slotIndex = 0;
         return new FsResult(0);
      }
      return seek(dirCluster, 0, 0);
   }

   public FsResult advance(boolean stretch) {
      if(isRoot()) {
         return fat.writeRootDirectory();
      }
      return volume.flushClusters(stretch);
   }

   /**
    * Outside the root it tries each cluster in turn until findSlot sees entIdx free slots, keeping
    * the previously current cluster in nextC. It then records in fe where the run lies. When the
    * slot entIdx past the run start falls beyond the parent buffer, the run continues in the next
    * cluster, which is obtained from setParentCluster if none is linked yet.
    */
   public FsResult lookupEntry(int entIdx, FileEntry fe) {
      FsResult res = rewind();
      if(!res.isSuccess()) {
         return res;
      }
      DirSlot dirEntry = null;
      if(!isRoot()) {
         int nextC = 0;
         do {
            dirEntry = findSlot(entIdx, slotCount);
            if(dirEntry != null) {
               break;
            }

            nextC = volume.getCurrentCluster();
            res = volume.loadCluster(volume.getParentCluster());
            if(!res.isSuccess()) {
               return res;
            }
         } while(true);

         ByteSlice found = dirEntry.positionAt(entIdx);
         ByteSlice cache = volume.getParentBuffer();
         fe.entryCluster = volume.getCurrentCluster();
         fe.nextEntryCluster = volume.getParentCluster();
         if(fe.entryCluster == 0) {
            res = volume.setCurrentCluster(nextC);
            if(!res.isSuccess()) {
               return res;
            }
            fe.entryCluster = res.getClusterNumber();
            fe.nextEntryCluster = 0;
         }
         else {
            if(found.array != cache.array || found.offset > cache.offset) {
               if(fe.nextEntryCluster == 0) {
                  res = volume.setParentCluster(fe.entryCluster);
                  if(!res.isSuccess()) {
                     return res;
                  }
                  fe.nextEntryCluster = res.getClusterNumber();
               }
            }
            else {
               fe.nextEntryCluster = 0;
            }
         }
      }
      else {
         // In the root the scan is capped at slotCount - entIdx + 1 slots; with 512 slots and
         // entIdx 3 it looks at 510.
         dirEntry = findSlot(entIdx, slotCount - entIdx + 1);
      }

      if(dirEntry != null) {
         fe.slotCount = entIdx;
         fe.firstSlot = dirEntry.getIndex();
      }

      // The found slot, or null when none was found, travels back to the caller inside the result.
      res.setVfatDirEnt(dirEntry);
      return res;
   }
}
