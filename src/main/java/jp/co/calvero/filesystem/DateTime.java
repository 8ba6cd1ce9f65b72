/*
 * Mutable calendar timestamp with public fields, converted to and from packed DOS, exFAT and NTFS
 * forms and Java epoch milliseconds through java.util.Calendar in the default time zone. Decoders
 * build a fresh instance and fill it through setJavaTime or setDosDateTime, and encoders read the
 * fields back. m_Week is kept current only by the setters and is never read when encoding.
 */
package jp.co.calvero.filesystem;

import java.util.Calendar;
import java.util.TimeZone;

public class DateTime implements Cloneable {
	public int m_Year; //YYYY
	public int m_Month; //1-12
	public int m_Day; //1-31
	public int m_Hour; //0-23
	public int m_Min; //0-59
	public int m_Sec; //0-59
	public int m_Mili; //0-999
	public int m_Week; //0(Sun)-6(Sat)

	public DateTime() {
	}

	/**
	 * The argument is ignored; any call fills the fields from the current clock.
	 */
	public DateTime(boolean now) {
		loadCurrentTime();
	}

	@Override
	public Object clone() {
		Object obj=null;

		try{
			obj = super.clone();
		}
		catch(CloneNotSupportedException e){
			throw new InternalError(e.toString());
		}
		return obj;
	}

	//Duplicate
	public DateTime dup() {
		return (DateTime) clone();
	}

	//MSDOS (16bit time + 16bit date)
	static DateTime fromDosDateTime(int datetime) {
		DateTime dt = new DateTime();
		dt.setDosDateTime(datetime);
		return dt;
	}

	/**
	 * Packs the date in the low 16 bits and the time in the high 16 with seconds halved, so odd
	 * seconds are lost. For example, year 2000, month 6, day 15 at 10:30:20 gives date
	 * (20<<9)|(6<<5)|15 = 10447 and time (10<<11)|(30<<5)|10 = 21450. Years before 1980 yield 0.
	 */
	public int getDosDateTime() {
		int dos_date = 0;
		if (m_Year >= 1980) {
			dos_date |= (m_Year - 1980) << 9 & 0xFE00;
			dos_date |= m_Month << 5 & 0x01E0;
			dos_date |= m_Day & 0x001F;

			int dos_time = 0;
			dos_time |= m_Hour << 11 & 0xF800;
			dos_time |= m_Min << 5 & 0x07E0;
			dos_time |= m_Sec >> 1 & 0x001F;

			return dos_time << 16 | dos_date;
		}

		return 0;
	}

	//NTFS (100ns units since 1601-01-01)
	static DateTime fromNtfsDateTime(long datetime) {
		// The constant is the gap in 100 ns ticks between the NTFS epoch and the Java epoch;
		// dividing by 10000 turns ticks into milliseconds.
		long time = (datetime - 116444736000000000L) / 10000;
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		cal.setTimeInMillis(time);

		DateTime dt = new DateTime();
		dt.setJavaTime(cal.getTimeInMillis());
		return dt;
	}

	public long getNtfsDateTime() {
		//TODO:TimeZone ie just using default
		Calendar cal1 = Calendar.getInstance(TimeZone.getDefault());
		cal1.set(m_Year, m_Month - 1, m_Day, m_Hour, m_Min, m_Sec);
		cal1.set(Calendar.MILLISECOND, m_Mili);

		// Adds the same epoch gap, expressed in milliseconds, before scaling to 100 ns ticks.
		return (cal1.getTimeInMillis() + 11644473600000L) * 10000;
	}

	/**
	 * pMiliSec and pTZ must each have at least one element. Uses the DOS bit layout widened to 32
	 * bits, with the date in the high half and the time in the low half.
	 */
	public int getExFatDateTime(byte[] pMiliSec, byte[] pTZ) {
		int fat32_date = 0;
		if (m_Year >= 1980) {
			fat32_date |= (m_Year - 1980) << 25 & 0xFE000000;
			fat32_date |= m_Month << 21 & 0x01E00000;
			fat32_date |= m_Day << 16 & 0x001F0000;
			fat32_date |= m_Hour << 11 & 0x0000F800;
			fat32_date |= m_Min << 5 & 0x000007E0;
			fat32_date |= (m_Sec / 2) & 0x1F;

			//pMiliSec HIMILI+SEC(SEC&1)
			int mili_sec = m_Mili % 1000 + (m_Sec % 2) * 1000;
			pMiliSec[0] = (byte) (mili_sec / 10);
			//TODO: Local Time only
			TimeZone tz = TimeZone.getDefault();
			// The zone offset is stored in 15-minute steps with bit 7 set. UTC+9 gives 36 | 0x80 =
			// 0xA4. getRawOffset leaves out daylight saving, so the stored offset does too.
			int stz = tz.getRawOffset() / (60 * 15 * 1000);
			pTZ[0] = (byte) (stz | 0x80);

			return fat32_date;
		}
		return 0;
	}

	static DateTime fromExFatDateTime(int datetime, byte ms10, byte tz) {
		// A 10 ms count of 150 gives 500 ms here, and the line below adds one extra second.
		int ms = (ms10 & 0xFF) % 100 * 10;
		int sec = datetime & 0x1F;
		sec = sec * 2 + (ms10 & 0xFF) / 100;
		int min = (datetime & 0x07E0) >> 5;
		min &= 0x3F;
		int hour = (datetime & 0xF800) >> 11;
		hour &= 0x1F;
		int day = (datetime & 0x001F0000) >> 16;
		day &= 0x1F;
		int month = (datetime & 0x01E00000) >> 21;
		month &= 0x0F;
		// The shift is arithmetic, so the mask drops sign bits copied down from bit 31.
		int year = (datetime & 0xFE000000) >> 25;
		year &= 0x7F;
		year += 1980;

		Calendar cal = null;
		// With bit 7 set, the fields are read as UTC and moved by the 7-bit signed offset in
		// 15-minute units: 0xA4 holds 36, so 9 hours are subtracted. Otherwise the fields are read
		// as local time in the default zone.
		if ((tz & 0x80) != 0) {
			cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			cal.set(year, month - 1, day, hour, min, sec);
			cal.set(Calendar.MILLISECOND, ms);
			if ((tz & 0x40) != 0) { // 負数の場合(補数計算)
				tz = (byte) ((~tz + 1) & 0x3F);
				cal.setTimeInMillis(cal.getTimeInMillis() + (long) (tz * 15 * 60) * 1000);
			} else {
				tz = (byte) (tz & 0x3F);
				cal.setTimeInMillis(cal.getTimeInMillis() - (long) (tz * 15 * 60) * 1000);
			}
		} else {
			cal = Calendar.getInstance(TimeZone.getDefault());
			cal.set(year, month - 1, day, hour, min, sec);
			cal.set(Calendar.MILLISECOND, ms);
		}

		// Changing the zone keeps the instant, and setJavaTime reads the fields back through its
		// own default-zone Calendar.
		cal.setTimeZone(TimeZone.getDefault()); //標準時間帯に変換

		DateTime dt = new DateTime();
		dt.setJavaTime(cal.getTimeInMillis());
		return dt;
	}

	//JavaTime
	public long getJavaTime() {
		Calendar cal = Calendar.getInstance();
		cal.set(m_Year, m_Month - 1, m_Day, m_Hour, m_Min, m_Sec);
		cal.set(Calendar.MILLISECOND, m_Mili);

		return cal.getTimeInMillis();
	}

	public void setJavaTime(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		m_Year = cal.get(Calendar.YEAR);
		m_Month = cal.get(Calendar.MONTH) + 1;
		m_Day = cal.get(Calendar.DATE);
		m_Hour = cal.get(Calendar.HOUR_OF_DAY);
		m_Min = cal.get(Calendar.MINUTE);
		m_Sec = cal.get(Calendar.SECOND);
		m_Mili = cal.get(Calendar.MILLISECOND);
		// DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives the 0 (Sun) base that getString
		// indexes with.
		m_Week = cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public String getString() {
		// m_Week indexes this table, so a value outside 0-6 throws.
		String[] weekstr = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
		return m_Year + "/" +
			   m_Month + "/" +
			   m_Day + "(" +
			   weekstr[m_Week] + ") " +
			   m_Hour + ":" +
			   m_Min + ":" +
			   m_Sec + "." +
			   m_Mili;
	}

	public void loadCurrentTime() {
		Calendar cal = Calendar.getInstance();
		m_Year = cal.get(Calendar.YEAR);
		m_Month = cal.get(Calendar.MONTH) + 1;
		m_Day = cal.get(Calendar.DATE);
		m_Hour = cal.get(Calendar.HOUR_OF_DAY);
		m_Min = cal.get(Calendar.MINUTE);
		m_Sec = cal.get(Calendar.SECOND);
		m_Mili = cal.get(Calendar.MILLISECOND);
		m_Week = cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
	/**
	 * m_Mili is left unchanged, and m_Week is recomputed from the new date.
	 */
	public void set(int year, int month, int day, int hour, int min, int sec) {
		m_Year = year;
		m_Month = month;
		m_Day = day;
		m_Hour = hour;
		m_Min = min;
		m_Sec = sec;
		Calendar cal = Calendar.getInstance();
		cal.set(m_Year, m_Month - 1, m_Day);
		m_Week = cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * Reads the layout written by getDosDateTime: the date from the low 16 bits and the time from
	 * the high 16, with seconds doubled. m_Mili keeps its previous value.
	 */
	public void setDosDateTime(int dos_datetime) {
		//dos time & date
		m_Year = ((dos_datetime >> 9) & 0x007F) + 1980;
		m_Month = ((dos_datetime >> 5) & 0x000F);
		m_Day = dos_datetime & 0x001F;

		m_Hour = dos_datetime >> 27 & 0x001F;
		m_Min = dos_datetime >> 21 & 0x003F;
		m_Sec = (dos_datetime >> 16 & 0x001F) * 2;

		Calendar cal = Calendar.getInstance();
		cal.set(m_Year, m_Month - 1, m_Day);
		m_Week = cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
