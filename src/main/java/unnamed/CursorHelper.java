/*
 * Reads the MediaStore video _ID of the cursor's current row as a decimal string, and throws if
 * that column is absent.
 */
package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;

public class CursorHelper {

	public static String getVideoId(Cursor cursor){
	  return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
	}
}
