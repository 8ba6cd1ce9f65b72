/*
 * Downloads JSON on a background thread and hands it to PromoDialog.handleConfig on the UI thread.
 * doInBackground reads the whole response from the URL given to the constructor and parses it. If
 * the object has the key made by the string pipeline, that key's value is parsed again and becomes
 * the result. Any exception ends in a null result, and onPostExecute skips the handler for null,
 * so failures make no visible change.
 */
package app.dialog;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import unnamed.StringProtectedV1;

public class FetchJsonTask extends AsyncTask<String, Void, JSONObject> {
  private static short[] encoded = {};

  // Context is passed to the constructor
  Context context;

  String url;

  // Undoes the position-dependent character masking of protected strings.
  private static String unscramble(final String obfuscated) {
    final StringBuilder builder = new StringBuilder();
    final char[] chars = obfuscated.toCharArray();
    for (int i = 0; i < chars.length; ++i) {
      switch (i % 4) {
        case 0:
          builder.append((char) (chars[i] ^ 0x53a57a8f));
          break;
        case 1:
          builder.append((char) (chars[i] ^ 0x3e15742b));
          break;
        case 2:
          builder.append((char) (chars[i] ^ 0x265df5df));
          break;
        default:
          builder.append((char) (~chars[i]));
          break;
      }
    }
    return builder.toString();
  }

  // Constructor to pass context and URL
  public FetchJsonTask(Context context, String url) {
    this.context = context;

    this.url = url;
  }

  // Builds a string from a range of the encoded table, XOR-ed with the given key.
  private static String decodeSlice(final int start, final int end, final int key) {
    final char[] chars = new char[end - start];
    for (int i = 0; i < end - start; ++i) {
      chars[i] = (char) (encoded[start + i] ^ key);
    }
    return new String(chars);
  }

  @StringProtectedV1
  @Override
  protected JSONObject doInBackground(String... urls) {
    unscramble(StringDecoder.decode(new byte[] {}, decodeSlice(0, 6, -17239), -30680))
        .intern();
    try {
      URL url_ = new URL(this.url);

      HttpURLConnection urlConnection = (HttpURLConnection) url_.openConnection();

      // Connecting and reading each wait at most 5000 ms; a timeout throws and ends in the null
      // return.
      urlConnection.setConnectTimeout(5000);

      urlConnection.setReadTimeout(5000);

      BufferedReader reader =
          new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

      StringBuilder sb = new StringBuilder();

      String line;

      // readLine strips line breaks and they are not added back. This does not harm valid JSON,
      // where raw line breaks can only be whitespace between tokens.
      while ((line = reader.readLine()) != null) {
        sb.append(line);
      }

      JSONObject jsonObject = new JSONObject(sb.toString());

      final String key =
          unscramble(StringDecoder.decode(new byte[] {}, decodeSlice(6, 12, -16924), -7997))
              .intern();

      // The value under the key is read as a string and parsed a second time, so a value of
      // "{\"a\":1}" gives the object {"a":1}. Text that does not parse ends in null.
      if (jsonObject.has(key)) {
        return new JSONObject(jsonObject.getString(key));
      }
      return jsonObject;

    } catch (Exception e) {
      return null;
    }
  }

  // This runs on the UI thread after doInBackground()
  @Override
  protected void onPostExecute(JSONObject result) {
    // Null stands for every failure in doInBackground, including network errors and malformed
    // JSON.
    if (result != null) {
      PromoDialog.handleConfig(context, result);
    }
  }
}
