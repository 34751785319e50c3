/*
 * Exercises the snap screen under Robolectric: HomeTab hosts VideoSnapFragment, whose static
 * videoView, seekBar and playButton, together with VideoState, hold the shared state the tests
 * read. Setup picks a video path, opens the activity, gives the shadow player a 125 s duration and
 * fires its prepared callback, so the labels and seek bar are filled. The tests cover play and
 * pause, completion, seeking, frame capture to JPEG files, opening the saved snaps and time
 * formatting.
 */
package creativefoto.videoto.image.tablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import creativefoto.videoto.image.R;
import creativefoto.videoto.image.ShowSnapImageActivity;
import unnamed.TabHolder;
import unnamed.VideoSnapFragment;
import unnamed.VideoState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	private HomeTab activity;
	private ShadowVideoView player;

	@Before
	public void openOnAVideo() {
		VideoState.videoPath = "/sdcard/Movies/clip.mp4";
		// The field is static, so it is reset here to give each test a paused player to start
		// from.
		VideoSnapFragment.isPlaying = false;
		activity = Robolectric.setupActivity(HomeTab.class);
		shadowOf(Looper.getMainLooper()).idle();
		player = shadowOf(VideoSnapFragment.videoView);
		// 125000 ms is 2 min 5 s, which the right label shows as 02:05.
		player.setDuration(125000);
		// Fired after setDuration, so the fragment sees the 125000 ms duration when it fills the
		// right label and the bar's maximum.
		player.getOnPreparedListener().onPrepared(null);
	}

	private String label(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheVideoPageWithItsSessionAndDuration() {
		assertEquals(TabHolder.viewPager, activity.findViewById(R.id.viewpager));
		assertEquals("/sdcard/Movies/clip.mp4", player.getVideoPath());
		// The session name starts with the video's name without extension, "clip", followed by
		// "_Snap_".
		assertTrue(VideoState.projectName.startsWith("clip_Snap_"));
		assertEquals("00:00", label(R.id.left_pointer));
		assertEquals("02:05", label(R.id.right_pointer));
		assertEquals(125000, VideoSnapFragment.seekBar.getMax());
	}

	@Test
	public void playButtonStartsThenPausesThePlayerAndSwapsItsPicture() {
		VideoSnapFragment.playButton.performClick();

		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		assertEquals(R.drawable.pause, shadowOf(VideoSnapFragment.playButton.getBackground()).getCreatedFromResId());
		// While playing, the bar and the left label follow the player.
		VideoSnapFragment.videoView.seekTo(65000);
		// Lets main-looper work scheduled within 200 ms run, so the bar and label catch up with
		// the seek to 65000 ms, shown as 01:05.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(65000, VideoSnapFragment.seekBar.getProgress());
		assertEquals("01:05", label(R.id.left_pointer));

		VideoSnapFragment.playButton.performClick();

		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		assertEquals(R.drawable.play, shadowOf(VideoSnapFragment.playButton.getBackground()).getCreatedFromResId());
	}

	@Test
	public void theEndOfTheVideoResetsTheBarAndTheButton() {
		VideoSnapFragment.playButton.performClick();
		// Fired by hand to act as the video reaching its end.
		player.getOnCompletionListener().onCompletion(null);

		assertEquals(0, VideoSnapFragment.seekBar.getProgress());
		assertEquals("00:00", label(R.id.left_pointer));
		assertEquals(R.drawable.play, shadowOf(VideoSnapFragment.playButton.getBackground()).getCreatedFromResId());
		// The next press plays again.
		VideoSnapFragment.playButton.performClick();
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}

	@Test
	public void draggingTheBarSeeksAndUpdatesTheLeftLabel() {
		SeekBar seekBar = VideoSnapFragment.seekBar;
		// fromUser is true, as for a drag; 65000 ms formats as 01:05.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 65000, true);

		assertEquals(65000, VideoSnapFragment.videoView.getCurrentPosition());
		assertEquals("01:05", label(R.id.left_pointer));
	}

	/** Supplies a frame of the given width at frameTimeUs, captures at millis and returns the strip. */
	private ViewGroup captureAt(int millis, long frameTimeUs, int frameWidth) {
		// Runs AsyncTask background work inline on the calling thread, so the capture work happens
		// inside performClick.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Frame times here are the seek position times 1000 (ms to µs), and the frame width lets
		// each saved file be told apart later.
		ShadowMediaMetadataRetriever.addFrame(VideoState.videoPath, frameTimeUs,
				Bitmap.createBitmap(frameWidth, 10, Bitmap.Config.ARGB_8888));
		VideoSnapFragment.videoView.seekTo(millis);
		activity.findViewById(R.id.imgbtn_capture).performClick();
		// Delivers the task's result on the main thread, after which the thumbnail strip is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (ViewGroup) activity.findViewById(R.id.lnr_snap_img_list);
	}

	/**
	 * Saved snaps live in the app-name folder plus the session name, the same path
	 * ShowSnapImageActivity reads.
	 */
	private File snap(String name) {
		return new File(Environment.getExternalStorageDirectory(),
				activity.getString(R.string.app_name) + "/" + VideoState.projectName + "/" + name);
	}

	private int snapWidth(String name) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Reads only the header, so outWidth gives the stored width without decoding the pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(snap(name).getPath(), bounds);
		return bounds.outWidth;
	}

	@Test
	public void captureSavesTheShownFrameAndRebuildsTheStrip() throws Exception {
		captureAt(2500, 2500000L, 20);
		// A second capture, so the files are IMG0 and IMG1, numbered in capture order.
		ViewGroup strip = captureAt(4100, 4100000L, 40);

		byte[] jpeg = Files.readAllBytes(snap("IMG0.jpg").toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the file was written as a JPEG.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		// Widths 20 and 40 tie each file to the frame supplied for its capture.
		assertEquals(20, snapWidth("IMG0.jpg"));
		assertEquals(40, snapWidth("IMG1.jpg"));
		assertEquals(2, strip.getChildCount());
	}

	@Test
	public void captureInTheFirstTenthOfASecondSavesThatFrame() {
		// A capture at 50 ms, under a tenth of a second, must still save the frame supplied at
		// 50000 µs.
		captureAt(50, 50000L, 30);

		assertEquals(30, snapWidth("IMG0.jpg"));
	}

	@Test
	public void tappingAThumbnailOpensTheSessionsSnapsAndClosesThisScreen() {
		// Clicks the first thumbnail of the strip built after the capture.
		captureAt(2500, 2500000L, 20).getChildAt(0).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowSnapImageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(VideoState.projectName, started.getStringExtra("projname"));
		// Opening the session's snaps also finishes the snap screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void formatTimeKeepsCountingMinutesPastAnHour() {
		assertEquals("02:05", VideoSnapFragment.formatTime(125000));
		// 3725000 ms is 62 min 5 s; minutes are never folded into hours.
		assertEquals("62:05", VideoSnapFragment.formatTime(3725000));
	}
}
