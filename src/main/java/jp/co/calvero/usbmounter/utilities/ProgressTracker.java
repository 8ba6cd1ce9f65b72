/*
 * Tracks the progress of a long job: the total and done amounts, an integer progress scaled to
 * 10000, the start time, and a remaining-time estimate based on recent speed. Callers call init
 * with a total, report progress through setProgress, increment or advance, and read the percent,
 * elapsed text and remaining text. State is written to and read from a Parcel or a JSON array in
 * the same six-field order. The speed history, lastTime, lastProgress and markTime are not carried
 * over. Most accessors lock on this.
 */
package jp.co.calvero.usbmounter.utilities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import jp.co.calvero.usbmounter.DeviceTool;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.TagLogger;
import jp.co.calvero.usbmounter.LazyString;

import jp.co.calvero.usbmounter.utilities.JsonPreferences.JsonArrayReader;
import jp.co.calvero.usbmounter.utilities.JsonPreferences.JsonArrayWriter;

import org.json.JSONException;

public class ProgressTracker implements Parcelable {
	private static final TagLogger log = new TagLogger("ExecTimeCounter",
			true, true);

	private static final LazyString estimatingText = new LazyString(
			R.string.ETFormula);
	private static final LazyString overdueText = new LazyString(R.string.ETOverdue);
	protected static final LazyString emptyText = new LazyString(R.string.ETEmpty);

	protected long total;
	protected long done; // 処理済み量

	private double scale; // マイナスの場合は進捗報告しない(adavanceが呼ばれても値変更しない)。
	private int scaledProgress; // 0～ maxまでの整数値

	private long markTime;
	private long startTime;

	private long estimatedEnd;

	private long lastTime; // responsible for speed
	private long lastProgress; // responsible for speed

	/**
	 * A ring holding the last ten speed samples, in amount per millisecond. Entries equal to zero
	 * are treated as empty.
	 */
	private double speeds[] = new double[10];
	private int speedIndex;

	public ProgressTracker() {
		this.speedIndex = 0;
		this.markTime = 0;

		// init(0) sets scale to -1, so the scaled progress stays 0 until a nonzero total is given.
		this.init(0);
	}

	/**
	 * The read order must match writeToParcel. scale is stored as an int, so it round-trips as
	 * 10000 or -1.
	 */
	protected ProgressTracker(Parcel parcel) {
		this.total = parcel.readLong();
		this.done = parcel.readLong();
		this.scale = parcel.readInt();
		this.scaledProgress = parcel.readInt();
		this.startTime = parcel.readLong();
		this.estimatedEnd = parcel.readLong();
	}

	protected ProgressTracker(JsonArrayReader reader)
			throws JSONException {
		this.total = reader.nextLong();
		this.done = reader.nextLong();
		this.scale = reader.nextInt();
		this.scaledProgress = reader.nextInt();
		this.startTime = reader.nextLong();
		this.estimatedEnd = reader.nextLong();
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	/**
	 * Returns the seconds left, -1 while still estimating, or -2 once past the estimated end. A
	 * new sample is taken at most once per second: the amount done since the last sample divided
	 * by the elapsed milliseconds. An estimate needs at least 3 nonzero samples. For example,
	 * samples of 2.0, 4.0 and 3.0 average 3.0, and 30000 units left then gives 10000 ms, returned
	 * as 10. Between samples, the method counts down to the stored estimatedEnd.
	 */
	private long estimateRemaining() {
		long now = 0;
		long requiredTime = 0;
		double averageSpeed = 0;

		long elapsedTime;

		int count = 0;

		synchronized (this) {
			now = now();

			// The first call only records a baseline. Elapsed time is then 0, so the call takes
			// the else branch.
			if (lastTime == 0) {
				lastTime = now;
				lastProgress = done;
			}

			elapsedTime = now - lastTime;

			if (toSeconds(elapsedTime) >= 1) {

				// Calculate Speed;

				long proccessQuantity = done - lastProgress;

				lastTime = now;
				lastProgress = done;

				// The index moves forward before the write, so the first sample goes into slot 1
				// and the index wraps at 10. A sample with no progress is stored as 0, which the
				// average then skips.
				speeds[speedIndex = ++speedIndex % speeds.length] = (float) proccessQuantity
						/ elapsedTime; // Float<= Int /
										// Milli-seconds

				// 有効な数値の平均値をスピードとする。
				for (double speed : speeds) {
					if (speed == 0)
						continue;

					averageSpeed += speed;
					count++;
				}

				if (count < 3)
					return -1; // not enough unit

				averageSpeed /= count;

				// 残り時間を計算する。
				requiredTime = (long) ((getTotal() - done) / averageSpeed);
				estimatedEnd = now + requiredTime;
			
				return toSeconds(requiredTime);
			} else {
				if (estimatedEnd != 0) {
					if (now > estimatedEnd)
						return -2;

					return toSeconds(estimatedEnd - now);
				}
			}
		}

		return -1;
	}

	/**
	 * markTime is in epoch milliseconds. The result is truncated to whole seconds.
	 */
	public static long secondsSince(long markTime) {
		return toSeconds(ProgressTracker.now() - markTime);
	}

	private static long toSeconds(long milliseconds) {
		return milliseconds / 1000;
	}
	
	public void reset() {
		synchronized (this) {
			for (int i = 0; i < speeds.length; i++) {
				speeds[i] = 0;
			}

			speedIndex = 0;
			lastTime = 0;
			lastProgress = 0;
			estimatedEnd = 0;
		}
	}

	public int getScaledProgress() {
		synchronized (this) {
			return scaledProgress;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * For example, scaledProgress 2500 with scale 10000 gives 25.0. After finish with scale -1,
	 * the result is -1 * 100 / -1, which is 100.
	 */
	public double getPercent() {
		synchronized (this) {
			return (double) this.scaledProgress * (double) 100 / scale;
		}
	}

	public long getDone() {
		synchronized (this) {
			return done;
		}
	}

	/**
	 * Turns the sentinel values from estimateRemaining into text. Any other value is formatted as
	 * a duration.
	 */
	public CharSequence getRemainingText() {
		long remainingSeconds = estimateRemaining();

		if (remainingSeconds == -1)
			return estimatingText.getText();
		if (remainingSeconds == -2)
			return overdueText.getText();
		return DeviceTool.formatDuration(remainingSeconds);
	}

	public int getScale() {
		synchronized (this) {
			return (int) scale;
		}
	}

	/**
	 * After markStart, the elapsed time is frozen at the span from start to mark. Before that, it
	 * keeps growing from the start time.
	 */
	public long getElapsedSeconds() {
		if (markTime != 0)
			return ProgressTracker.toSeconds(markTime - startTime);

		return ProgressTracker.secondsSince(startTime);
	}

	public CharSequence getElapsedText() {
		return DeviceTool.formatElapsed(getElapsedSeconds());
	}

	public Date getStartDate() {
		return new Date(startTime);
	}

	public long getTotal() {
		synchronized (this) {
			return total;
		}
	}

	/**
	 * Also clears the speed history through reset. Unlike copyFrom, this does not clear markTime.
	 */
	public void init(long total) {
		this.total = total;
		done = 0;
		this.scale = (total == 0) ? -1 : 10000D;
		scaledProgress = 0;
		startTime = now();
		
		reset();
	}
	
	/**
	 * Copies the amounts but restarts the clock. startTime becomes now, the mark is cleared, and
	 * reset zeroes estimatedEnd and the speed samples.
	 */
	public void copyFrom(ProgressTracker pc)
	{
		total = pc.total;
		done = pc.done;
		scale = pc.scale;
		scaledProgress = pc.scaledProgress;
		startTime = now();
		markTime = 0;
		reset();
	}

		/**
		 * Writes the same six fields in the same order as writeToParcel, and the JSON constructor
		 * reads them back in that order.
		 */
		public JsonArrayWriter writeTo(JsonArrayWriter writer) {
			writer.addLong(total);
			writer.addLong(done);
			writer.addInt((int)scale);
			writer.addInt(scaledProgress);
			writer.addLong(startTime);
			writer.addLong(estimatedEnd);
		return writer;
	}

	public void setProgress(long done) {
		synchronized (this) {
			update(done);
		}
	}
	
	public void markStart() {
		markTime = now();
	}
	
	/**
	 * Sets scaledProgress to the full scale whatever done is. done itself is left as it was.
	 */
	public void finish() {
		synchronized (this) {
			scaledProgress = (int)scale;
		}
	}
	
	public void increment() {
		synchronized (this) {
			long done = this.done + 1;
			update(done);
		}
	}

	public void advance(int proccessedQuantity) {
		synchronized (this) {
			long done = this.done + proccessedQuantity;
			update(done);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(total);
		dest.writeLong(done);
			dest.writeInt((int) scale);
			dest.writeInt(scaledProgress);
			dest.writeLong(startTime);
			dest.writeLong(estimatedEnd);
	}

	/**
	 * The callers in this class hold the lock on this. When total is 0 or scale is not positive,
	 * only done changes. For example, done 250 of a total of 1000 gives 250/1000 × 10000 = 2500.
	 */
	protected void update(long done) {
		this.done = done;
		if (this.total != 0 && this.scale > 0)
			this.scaledProgress = (int) ((double) done / (double) total * scale);
	}
	
	/**
	 * Rebuilds a tracker through the Parcel constructor, which reads the fields in the order
	 * writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<ProgressTracker> CREATOR = new Parcelable.Creator<ProgressTracker>() {

		@Override
		public ProgressTracker createFromParcel(Parcel in) {
			return new ProgressTracker(in);
		}

		@Override
		public ProgressTracker[] newArray(int size) {
			return new ProgressTracker[size];
		}
	};
}
