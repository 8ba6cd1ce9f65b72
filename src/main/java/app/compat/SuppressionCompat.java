/*
 * Marks one throwable as suppressed by another. It uses the standard addSuppressed call when the
 * platform SDK level is 19 or higher, or when that level cannot be read, and otherwise defers to
 * the superclass version of a. The level is read once, in SdkVersion's static initializer, the
 * first time isSdkAtLeast needs it.
 */
package app.compat;

import java.lang.reflect.Field;

import K2.a_2;
import P2.k_2;

public class SuppressionCompat extends a_2 {

  /**
   * A null level counts as new enough, so where the Build class cannot be loaded the addSuppressed
   * path is taken.
   */
  private final boolean isSdkAtLeast(final int sdkInt) {
    Integer VERSION = SdkVersion.sdkInt;
    return VERSION == null || VERSION >= sdkInt;
  }

  @Override
  public void a(/*not null*/ Throwable cause, /*not null*/ Throwable exception) {
    k_2.e(cause, "cause");
    k_2.e(exception, "exception");
    if (isSdkAtLeast(19)) {
      cause.addSuppressed(exception);
    } else {
      super.a(cause, exception);
    }
  }

  // Platform SDK level read reflectively; null when it cannot be determined.
  private static final class SdkVersion {

    public static final SdkVersion INSTANCE = new SdkVersion();

    public static final Integer sdkInt;

    static {
      Integer SDK_INT = null;
      try {
        Class<?> version = Class.forName("android.os.Build$VERSION");

        Field SDK_INT_field = version.getField("SDK_INT");
        Object value = SDK_INT_field.get(null);
        if (value instanceof Integer) {
          SDK_INT = (Integer) value;
        }
      } catch (Throwable ignore) {
      }
      // Any lookup failure, or a value of zero or below, leaves the level null instead of storing
      // a bad number.
      sdkInt = SDK_INT != null && SDK_INT > 0 ? SDK_INT : null;
    }
  }
}
