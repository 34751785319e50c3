/*
 * Drives VideoListActivity against MediaStoreProvider, which lists the video files of the folder
 * named by the "videos" system property; each test gets a fresh temporary folder. One test checks
 * that file names are shown in name order, and that tapping a row stores its path in VideoState
 * and starts HomeTab. The other checks that an empty folder gives an empty list.
 */
package creativefoto.videoto.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import creativefoto.videoto.image.tablayout.HomeTab;
import host.MediaStoreProvider;
import unnamed.VideoState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

	@Rule
	public TemporaryFolder videos = new TemporaryFolder();

	@Before
	public void mediaStoreOnTheFolder() {
		// Must be set before the activity queries, since the provider reads the property on every
		// query.
		System.setProperty("videos", videos.getRoot().getPath());
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	private ListView showList() {
		VideoListActivity activity = Robolectric.setupActivity(VideoListActivity.class);
		// Runs pending main-looper work so the ListView lays out its rows before getChildAt is
		// used.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getListView();
	}

	@Test
	public void listsTheVideosAndATapOpensTheSnapScreenOnOne() throws Exception {
		// Empty files still count, because the provider chooses videos by their extension, not
		// their content.
		videos.newFile("a.mp4");
		File b = videos.newFile("b.mp4");

		ListView list = showList();

		assertEquals(2, list.getChildCount());
		assertEquals("a.mp4", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("b.mp4", ((TextView) list.getChildAt(1)).getText().toString());

		// Position 1 is b.mp4, the second file in name order.
		list.performItemClick(list.getChildAt(1), 1, 1);

		assertEquals(b.getPath(), VideoState.videoPath);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeTab.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void anEmptyFolderGivesAnEmptyList() {
		assertEquals(0, showList().getCount());
	}
}
