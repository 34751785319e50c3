/*
 * Answers only queries on the external video collection, building a temporary SQLite table from
 * the video files of the "videos" folder and copying the result into a MatrixCursor.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the phone's media store, not part of the app: registered for MediaStore.AUTHORITY,
 * it answers queries on the external video collection from the video files of the folder named by
 * the setting -Dvideos=DIR, one row a file with ids from 1 in name order.
 */
public class MediaStoreProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (!uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
			return null;
		}
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE video (" + MediaStore.Video.Media._ID + " INTEGER PRIMARY KEY, "
				+ MediaStore.Video.Media.DATA + " TEXT, " + MediaStore.Video.Media.DISPLAY_NAME + " TEXT, "
				+ MediaStore.Video.Media.SIZE + " INTEGER, " + MediaStore.Video.Media.DURATION + " INTEGER, "
				+ MediaStore.Video.Media.DATE_ADDED + " INTEGER, " + MediaStore.Video.Media.ALBUM + " TEXT)");

		String folder = System.getProperty("videos");
		File[] files = folder == null ? null : new File(folder).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
						MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()));
				if (type == null || !type.startsWith("video/")) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
				values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
				values.put(MediaStore.Video.Media.SIZE, file.length());
				values.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
				values.put(MediaStore.Video.Media.ALBUM, file.getParentFile().getName());
				db.insert("video", null, values);
			}
		}
		// The rows are copied out, so the in-memory database can be closed.
		Cursor rows = db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
		MatrixCursor cursor = new MatrixCursor(rows.getColumnNames());
		while (rows.moveToNext()) {
			Object[] row = new Object[rows.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = rows.getString(i);
			}
			cursor.addRow(row);
		}
		rows.close();
		db.close();
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, unlike the platform media store, which reports a MIME type for
		// its collections.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts throw here, unlike the platform media store, which accepts new rows.
		throw new UnsupportedOperationException("read-only media store");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only media store");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only media store");
	}
}
