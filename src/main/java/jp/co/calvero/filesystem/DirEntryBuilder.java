package jp.co.calvero.filesystem;

import java.nio.charset.Charset;
import java.util.Arrays;

public class DirEntryBuilder {

   final int      maxEntries;
   private byte[] buffer;
   private int slotCount;

   public DirEntryBuilder() {
      maxEntries = 255;
      buffer = null;
      slotCount = -1;
   }

   private DirSlot openSlots() {
      return new DirSlot(buffer, slotCount);
   }

   public void reset() {
      slotCount = -1;
   }

   public int getSlotCount() {
      return slotCount;
   }


   public boolean allocate(String longName) {
      reset();
      int entries = ((longName != null) ? (longName.length() + 12) / 13 : 0) + 1;
      buffer = new byte[entries*32];
      ByteArrays.clear(buffer);
      slotCount = entries - 1;
      return true;
   }

   public void writeTo(ByteSlice buff) {
      ByteArrays.copyIntoSlice(buff, buffer, (slotCount + 1)*32);
   }

   public void fillWithDots(int dotCount) {
      DirSlot shortEntry = openSlots();
      shortEntry.clearName();
      for(int i = 0; i < dotCount; ++i) {
         shortEntry.setNameByte(i, (byte)'.');
      }
   }

   public boolean setShortName(String longName) {
      byte[] others = longName.getBytes(Charset.forName("US-ASCII"));
      if((others.length > 0 && others[0] == '.') || (others[0] == ' ')) {
         return false;
      }

      DirSlot shortEntry = openSlots();
      shortEntry.clearName();

      boolean skipOne = false;
      int sIdx = 0;
      int i = 0;
      boolean uppers = false;
      boolean lowers = false;
      for(i = 0; ; ++i) {
         // -1 marks a base name that does not fit in eight characters
         if(i >= 8) {
            i = -1;
            break;
         }
         if(i >= others.length) break;
         byte shortNameEntry = others[i];
         if(shortNameEntry == 0) break;

         if(skipOne) {
            skipOne = false;
         }
         else if(shortNameEntry != longName.charAt(sIdx)) {
            if(i == 7) {
               i = -1;
               break;
            }
            skipOne = true;
         }
         else {
            if(shortNameEntry == '.') break;

            if(shortNameEntry >= 'A' && shortNameEntry <= 'Z') {
               uppers = true;
            }
            else if(shortNameEntry >= 'a' && shortNameEntry <= 'z') {
               shortNameEntry -= 'a';
               shortNameEntry += 'A';
               lowers = true;
            }
            else if(!DirSlot.isShortNameChar(shortNameEntry)) {
               return false;
            }
         }
         shortEntry.setNameByte(i, shortNameEntry);
         if(!skipOne) ++sIdx;
      }

      if(shortEntry.getNameByte(0) == (byte)0xE5) shortEntry.setNameByte(0, (byte)0x05);

      if(slotCount == 0 && lowers && !uppers) {
         shortEntry.setCaseFlags((byte)(shortEntry.getCaseFlags() | 0x8));
      }

      if(i == -1 && others.length > 8 && others[8] == '.') {
         // Skip the rest of the long base name up to its dot
         while(longName.charAt(sIdx) != '.') ++sIdx;
         i = 8;
      }

      if(i != -1 && i < others.length && others[i] == '.') {
         ++sIdx;
         uppers = lowers = false;
         int j;
         for(j = 0; j < 3; ++j) {
            if(i + j + 1 >= others.length) break;
            byte shortNameEntry = others[i + j + 1];
            if(shortNameEntry == 0) break;

            if(skipOne) {
               skipOne = false;
            }
            else if(shortNameEntry != longName.charAt(sIdx)) {
               if(j == 2) {
                  break;
               }
               skipOne = true;
            }
            else if(shortNameEntry >= 'A' && shortNameEntry <= 'Z') {
               uppers = true;
            }
            else if(shortNameEntry >= 'a' && shortNameEntry <= 'z') {
               shortNameEntry -= 'a';
               shortNameEntry += 'A';
               lowers = true;
            }
            else if(!DirSlot.isShortNameChar(shortNameEntry)) {
               return false;
            }
            shortEntry.setNameByte(j + 8, shortNameEntry);
            if(!skipOne) ++sIdx;
         }
         if(slotCount == 0 && lowers && !uppers) {
            shortEntry.setCaseFlags((byte)(shortEntry.getCaseFlags() | 0x10));
         }
      }

      if(slotCount > 0) {
         byte checksum = shortEntry.computeChecksum();
         int i2;
         for(i2 = 0; i2 < slotCount; ++i2) {
            shortEntry.seek(i2);
            shortEntry.setChecksum(checksum);
         }
      }

      return true;
   }

   public void writeLongName(String name) {
      DirSlot entry = new DirSlot(buffer);
      final char[] nameCS = new char[260];
      Arrays.fill(nameCS, Character.MAX_VALUE);
      name.getChars(0, name.length(), nameCS, 0);
      nameCS[name.length()] = '\u0000';
      for(int i = 0; i < slotCount; ++i) {
         entry.seek(slotCount - 1 - i);
         entry.setSequence((byte)(i + 1));
         entry.setAttributes((byte)0x0F);
         for(int j = 0; j < 5; ++j) {
            entry.setFirstNameChar(j, nameCS[i * 13 + j]);
         }
         for(int j = 0; j < 6; ++j) {
            entry.setSecondNameChar(j, nameCS[i * 13 + j + 5]);
         }
         for(int j = 0; j < 2; ++j) {
            entry.setThirdNameChar(j, nameCS[i * 13 + j + 11]);
         }
      }
      entry.seek(0);
      entry.setSequence((byte)(entry.getSequence() | 0x40));
   }

   public void writeAttributes(FileEntry fe) {
      DirSlot s = openSlots();
      byte attrs = 0;
      if(fe.readOnly) {
         attrs = 0x01;
      }
      if(fe.hidden) {
         attrs |= 0x02;
      }
      if(fe.archiveFlag) {
         attrs |= 0x04;
      }
      if(fe.volumeLabel) {
         attrs |= 0x08;
      }
      if(fe.directory) {
         attrs |= 0x10;
      }
      if(fe.systemEntry) {
         attrs |= 0x20;
      }
      s.setAttributeFlags(attrs);
      if(!fe.volumeLabel) {
         s.setCreateTenths((byte)fe.nameLength);
         s.setCreateDateTime(fe.createTime.getDosDateTime());
         s.setAccessDate(fe.accessTime.getDosDateTime());
         s.setFirstCluster(fe.startCluster);
         s.setModifyDateTime(fe.dateTimeLastModified.getDosDateTime());
         s.setFileSize((int)fe.fileSize);
      }
   }
}
