/*
 * Feeds VideoCursors.queryVideos hand-built cursors with id and path columns and checks the
 * VideoItem list. Each row should give one item with its id and path, a content URI built from the
 * id and the file's modification time. It also checks that the cursor is closed and that a null or
 * empty cursor gives an empty list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoCursorsTest {

	@Test
	public void makesOneItemPerRowWithIdPathUriAndFileTime() throws Exception {
		File existing = File.createTempFile("clip", ".mp4");
		// A fixed time lets lastModified be compared exactly; File.lastModified gives 0 for a
		// missing file.
		existing.setLastModified(1700000000000L);
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
		cursor.addRow(new Object[] { 7, existing.getPath() });
		cursor.addRow(new Object[] { 9, "/missing/b.mp4" });

		List<VideoItem> items = VideoCursors.queryVideos(cursor, MediaSource.EXTERNAL);

		assertEquals(2, items.size());
		assertEquals(7, items.get(0).id);
		assertEquals(existing.getPath(), items.get(0).path);
		// The URI is the external video collection URI with the row id appended.
		assertEquals("content://media/external/video/media/7", items.get(0).uri);
		assertEquals(MediaSource.EXTERNAL, items.get(0).source);
		assertEquals(1700000000000L, items.get(0).lastModified);
		assertEquals(9, items.get(1).id);
		assertEquals("/missing/b.mp4", items.get(1).path);
		assertEquals("content://media/external/video/media/9", items.get(1).uri);
		// A missing file is still listed, with time 0.
		assertEquals(0L, items.get(1).lastModified);
		// queryVideos closes the cursor it is given, so callers must not read it afterwards.
		assertTrue(cursor.isClosed());
	}

	@Test
	public void noCursorOrNoRowsGiveAnEmptyList() {
		// A null cursor, which a content query can return, gives an empty list rather than an
		// exception.
		assertTrue(VideoCursors.queryVideos(null, MediaSource.EXTERNAL).isEmpty());
		assertTrue(VideoCursors.queryVideos(new MatrixCursor(new String[] { "_id", "_data" }),
				MediaSource.EXTERNAL).isEmpty());
	}
}
