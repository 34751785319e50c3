/*
 * Turns each row of a MediaStore video cursor into a VideoItem with a content URI and the file's
 * last-modified time, then closes the cursor.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoCursors {

    /**
     * Per java.io.File, this yields 0 when the file is missing or unreadable.
     */
    private static long getFileLastModified(String absoluteFilePath) {
        return new File(absoluteFilePath).lastModified();
    }

    private static String getIdAsString(Cursor c) {
        // Finds the id column by name, throwing IllegalArgumentException if the cursor lacks it.
        return String.valueOf(c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
    }

    public static List<VideoItem> queryVideos(Cursor c, MediaSource source) {
        List<VideoItem> videoItems = new ArrayList<>();

        // no cursor, nothing to read
        if (c == null) {
            return videoItems;
        }

        // An empty cursor skips the loop but still gets closed, returning an empty list.
        if (c.moveToFirst()) {
            do {
                String id = getIdAsString(c);

                // An id of "42" gives the external video content URI ending in "/42".
                Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                // column 0 holds the id, column 1 the file path
                String filePath = c.getString(1);

                videoItems.add(new VideoItem(c.getInt(0), filePath,
                        videoUri.toString(), source,
                        getFileLastModified(filePath)));
            } while (c.moveToNext());
        }
        // The cursor is closed here, so callers must not read it afterwards.
        c.close();

        return videoItems;
    }
}
