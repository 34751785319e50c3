/*
 * Plays a chosen video in a VideoView with a play/pause button and a seek bar, and saves still
 * frames from it as JPEGs into a per-session folder on external storage, which it shows as a
 * horizontal strip of thumbnails. onCreateView copies the path from VideoState, makes a
 * timestamped project name, wires the views and then calls prepareVideo. A capture click reads the
 * playback position and starts FrameLoadTask. That task extracts and saves the frame and rescans
 * the folder into snapPaths in the background, then rebuilds the thumbnail row on the UI thread.
 * Playback state sits in static fields shared with VideoState and the static progressUpdater,
 * which polls every 200 ms.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import creativefoto.videoto.image.R;
import creativefoto.videoto.image.ShowSnapImageActivity;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VideoSnapFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

	/**
	 * These are static so the static prepareVideo listeners and progressUpdater can reach them.
	 * Each onCreateView overwrites them with the newest view's widgets.
	 */
	public static SeekBar seekBar;
	public static VideoView videoView;
	public static TextView positionLabel, durationLabel;

	/**
	 * Length in milliseconds, set when the player is prepared and 0 until then. It is also the
	 * seek bar's maximum.
	 */
	public static int duration = 0;
	public static String videoPath;

	InputMethodManager inputMethodManager;

	HorizontalScrollView snapScroll;
	LinearLayout snapListLayout;
	public static ImageButton playButton;

	/**
	 * Carries the repeating progressUpdater posts. Play posts the first run, and pause and
	 * completion remove it.
	 */
	public static Handler handler = new Handler();
	/**
	 * Numbers the IMG files written by saveSnapshot and starts from 0 for each fragment instance.
	 */
	int snapCounter = 0;
	/**
	 * Replaced as a whole by scanSnapFolder on the worker thread and read by refreshSnapList on
	 * the UI thread. volatile makes the new reference visible across those threads.
	 */
	public static volatile ArrayList<String> snapPaths = null;
	ImageButton captureButton;

	String projectName;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	final Handler uiHandler = new Handler();

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_video, container, false);

		initImageLoader();
		snapPaths = new ArrayList<String>();

		// Later code dereferences videoPath, so a path must come from VideoState here or remain
		// from an earlier instance.
		if (VideoState.videoPath != null) {
			videoPath = VideoState.videoPath;

			String[] nameSP = videoPath.split("\\.");
			String ext = nameSP[nameSP.length - 1];
			// Appending the current time in milliseconds gives every opening of the screen its own
			// snap folder.
			VideoState.projectName = VideoState.getVideoName(videoPath)
					+ "_Snap_" + System.currentTimeMillis();
			
			projectName = VideoState.projectName;
		}

		this.inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		snapScroll = (HorizontalScrollView) rootView
				.findViewById(R.id.horizental_scroll);
			
		captureButton = (ImageButton) rootView.findViewById(R.id.imgbtn_capture);
		captureButton.setOnClickListener(captureClickListener);

		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		seekBar = (SeekBar) rootView.findViewById(R.id.sbVideo);
		seekBar.setOnSeekBarChangeListener(this);

		videoView = (VideoView) rootView.findViewById(R.id.videoView_vid);

		playButton = (ImageButton) rootView.findViewById(R.id.btnPlayVideo);
		playButton.setOnClickListener(playClickListener);

		positionLabel = (TextView) rootView.findViewById(R.id.left_pointer);
		durationLabel = (TextView) rootView.findViewById(R.id.right_pointer);

		String name = videoPath.substring(videoPath.lastIndexOf("/") + 1);
		String videoName = name.substring(0, name.lastIndexOf("."));

		VideoState.playButton = playButton;

		snapListLayout = (LinearLayout) rootView
				.findViewById(R.id.lnr_snap_img_list);

		VideoState.videoView = videoView;
		// Must run after seekBar, the labels, playButton and videoView are assigned, because the
		// listeners it installs use those static fields.
		prepareVideo();

		// Any failure of the MediaStore lookup is swallowed so the view is still returned.
		try {
			queryVideoInfo(getActivity(), videoPath);
		} catch (Exception e) {
		}
		return rootView;
	}

	/**
	 * Asks the media scanner to index a single file so it appears in gallery queries.
	 */
	void scanFile(File f) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		final Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		getActivity().sendBroadcast(mediaScanIntent);
	}

	/**
	 * The folder is <external storage>/<app_name>/<projectName>, and mkdirs also creates any
	 * missing parents.
	 */
	void ensureSnapDirectory() {
		File destDir = new File(Environment.getExternalStorageDirectory()
				.getPath()
				+ "/"
				+ getResources().getString(R.string.app_name)
				+ "/"
				+ VideoState.projectName);
		if (!destDir.exists())
			destDir.mkdirs();
	}

	View.OnClickListener captureClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ensureSnapDirectory();

			VideoState.currentPosition = videoView.getCurrentPosition();

			// Worked example: 12345 ms gives seconds 12, the last three digits "345", and timeText
			// "12.345". 150 ms gives "0.150".
			int seconds = VideoState.currentPosition / 1000;
			timeText = String.valueOf(VideoState.currentPosition);

			// Under 100 ms there are no three digits to take; the whole second is 0.
			if (VideoState.currentPosition >= 100) {
				String m = timeText.substring(timeText.length() - 3);
				timeText = seconds + "." + m;
			} else
				timeText = String.valueOf(seconds);

			Log.e("", "Time at " + timeText);

			// getFrameAtTime takes µs and the milliseconds are kept: 12345 ms gives 12,345,000 µs.
			long timeMicro = VideoState.currentPosition * 1000L;
			Log.e("Current Time", "" + timeMicro);

			// The frame work runs off the UI thread, and each click starts its own task.
			new FrameLoadTask(timeMicro).execute();
		}
	};

	/**
	 * position holds the capture time in microseconds, as getFrameAtTime expects.
	 */
	class FrameLoadTask extends AsyncTask<Void, Void, Boolean> {
		long position = 0;

		FrameLoadTask(long position) {
			this.position = position;
		}

		/** Runs in the worker thread: saves the frame and rescans the snap folder. */
		protected Boolean loadSnapsInBackground(Void... unused) {

			String videoPath = VideoState.videoPath;
			Log.e("Current Time2", "" + position);
			saveSnapshot(extractFrame(videoPath, position));
			// snapPaths is replaced here before onPostExecute reads it on the UI thread.
			scanSnapFolder(projectName);
			return true;
		}

		/** Runs on the UI thread: rebuilds the list of snap thumbnails. */
		protected void refreshSnapList(final Boolean success) {
			// The row is cleared and rebuilt from the rescanned folder, so it mirrors the files on
			// disk rather than adding only the new one.
			snapListLayout.removeAllViews();
			// A local reference keeps the loop on one list even if another task replaces snapPaths
			// meanwhile.
			final ArrayList<String> paths = snapPaths;

			for (int i = 0; i < paths.size(); i++) {
				Log.e("", "File path " + paths.get(i));
				addSnapView(i, paths.get(i));
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return loadSnapsInBackground(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			refreshSnapList(result);
		}

		@Override
		protected void onPreExecute() {
		}
	}

	View.OnClickListener playClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {

				// Pausing removes the pending progressUpdater so the seek bar stops moving.
				if (isPlaying) {
					Log.e("", "=== 2 ==");

					videoView.pause();
					handler.removeCallbacks(progressUpdater);
					playButton.setVisibility(View.VISIBLE);
					playButton.setBackgroundResource(R.drawable.play);
				} else {
					Log.e("", "=== 1 ==");

					// Starting seeks to the bar's position first, so playback resumes from
					// wherever the bar was dragged.
					videoView.seekTo(seekBar.getProgress());
					videoView.start();
					handler.postDelayed(progressUpdater, 200);
					videoView.setVisibility(View.VISIBLE);
					playButton.setVisibility(View.VISIBLE);
					playButton.setBackgroundResource(R.drawable.pause);

				}
				// The flip sits inside the try, so if a call above throws the flag keeps its old
				// value.
				isPlaying = !isPlaying;

			} catch (Exception ex) {
				Log.e("", "Error :" + ex.getMessage());
			}

		}
	};

	String timeText;
	private Bitmap extractFrame(final String videoPath, final long time) {
		Log.v("timeatgetframe", "" + time);
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(videoPath);
		// The one-argument form returns a sync frame near the requested time, which can differ
		// from the exact frame on screen. It can also return null.
		Bitmap bmpsnap = media.getFrameAtTime(time);
		try {
			media.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("bmpatretriver", "" + bmpsnap);
		return bmpsnap;
	}

	int index = 0;

	private void saveSnapshot(Bitmap image) {
		// Example: the first capture of a session writes IMG0.jpg and the next writes IMG1.jpg.
		// The counter rises before the write, so a failed capture still uses up its number.
		final String path = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.app_name) + "/"
				+ VideoState.projectName + "/IMG" + snapCounter + ".jpg";
		snapCounter++;

		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// Writes JPEG at quality 90. A null bitmap throws here and ends in the catch below.
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
			// No frame or a failed write: close the stream, drop the partial file and send no scan.
			try {
				if (out != null)
					out.close();
			} catch (Exception closeError) {
			}
			f.delete();
			return;
		}

		// From API 19 the single file is scanned. Older versions get a media-mounted broadcast for
		// the file URI instead.
		if (Build.VERSION.SDK_INT >= 19) {
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			getActivity().sendBroadcast(mediaScanIntent);
		} else {
			getActivity().sendBroadcast(
					new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
							.fromFile(f)));
		}
	}

	void scanSnapFolder(String snapName) {

		String destDirPath = Environment.getExternalStorageDirectory()
				.getPath()
				+ "/"
				+ getResources().getString(R.string.app_name)
				+ "/"
				+ snapName;

		// Filled apart and then put in place whole, so the UI thread never reads a list being refilled.
		ArrayList<String> found = new ArrayList<String>();

		File file = new File(destDirPath);

		if (file.exists()) {
			// Every file in the folder is sent to the scanner. Only names ending in "jpg", matched
			// case-sensitively, become thumbnails.
			String[] fileArray = file.list();

			for (String fileName : fileArray) {
				File f = new File(destDirPath + "/" + fileName);

				scanFile(f);

				if (f.getName().endsWith("jpg")) {
					found.add(f.getAbsolutePath());
				}
			}
		}
		// A missing folder leaves the list empty, which clears the thumbnail row.
		snapPaths = found;
	}

	/**
	 * Sets up the shared ImageLoader singleton with a weak-reference memory cache, RGB_565
	 * decoding and a 400 ms fade-in.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory()
						.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new FadeInBitmapDisplayer(400)).build())
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	public void addSnapView(int snapNo, String path) {

		final View thumbsContainer = inflater.inflate(R.layout.row_snap_image,
				null);
		ImageView tagView = (ImageView) thumbsContainer
				.findViewById(R.id.imgview);

		// These per-call options override the global defaults for thumbnails: a black stub and
		// fallback, exact scaling, EXIF-aware rotation and ARGB_8888 decoding after a 100 ms
		// delay.
		DisplayImageOptions option = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.black).cacheInMemory(true)
				.showStubImage(R.color.black).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.preProcessor((BitmapProcessor) null).displayer(new SimpleBitmapDisplayer())
				.build();

		imageLoader.displayImage("file://" + path, tagView, option);

		// Any thumbnail opens the project's snap viewer with fromlist set to false and closes the
		// current activity.
		thumbsContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ShowSnapImageActivity.class);
				intent.putExtra("projname", VideoState.projectName);
				intent.putExtra("fromlist", false);
				startActivity(intent);
				getActivity().finish();

			}
		});

		snapListLayout.addView(thumbsContainer);

		// The 100 ms delay lets the new row be laid out before scrolling, so the strip ends at its
		// right edge.
		snapScroll.postDelayed(new Runnable() {
			public void run() {
				snapScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		}, 100);
	}

	String defaultTime = "00";

	/**
	 * Minutes are not capped at 59. For example, 125000 ms gives "02:05" and 3700000 ms gives
	 * "61:40".
	 */
	public static String formatTime(long millis) {
		return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
						TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES
								.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(millis)));

	}

	public static void prepareVideo() {
		videoView.setVideoPath(VideoState.videoPath);
		videoView.seekTo(100);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer player) {
				videoView.requestFocus();
				// Setting the bar's maximum to the duration makes its progress units milliseconds,
				// the same units seekTo takes.
				duration = videoView.getDuration();
				VideoState.currentPosition = videoView.getCurrentPosition();

				seekBar.setMax(duration);
				positionLabel.setText("00:00");
				try {
					durationLabel.setText(formatTime(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			// Resets the button, bar and label and stops polling. The flag is flipped, not set, so
			// it relies on isPlaying being true when playback ends.
			public void onCompletion(MediaPlayer player) {
				playButton.setBackgroundResource(R.drawable.play);
				playButton.setVisibility(View.VISIBLE);
				seekBar.setProgress(0);
				positionLabel.setText("00:00");
				handler.removeCallbacks(progressUpdater);
				isPlaying = !isPlaying;

			}
		});

	}

	public static Boolean isPlaying = false;

	public void onProgressChanged(SeekBar bar, int position, boolean fromUser) {
		// Only user drags seek the video. progressUpdater's own setProgress calls report fromUser
		// as false, so they cause no seek loop.
		if (fromUser) {
			videoView.seekTo(position);
			try {
				positionLabel.setText(formatTime(position));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	}

	public static Runnable progressUpdater = new Runnable() {

		// Reposts itself every 200 ms while the video plays.
		public void run() {
			if (videoView.isPlaying()) {
				VideoState.currentPosition = videoView.getCurrentPosition();
				int currentPosition = videoView.getCurrentPosition();
				seekBar.setProgress(currentPosition);
				try {
					positionLabel.setText(formatTime(currentPosition));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Polling stops and the bar resets only when the position exactly equals the
				// duration.
				if (currentPosition == duration) {
					seekBar.setProgress(0);
					positionLabel.setText("00:00");
					handler.removeCallbacks(progressUpdater);
				} else {
					handler.postDelayed(progressUpdater, 200);
				}
			} else {
				// Any run that finds playback stopped moves the bar and label to the full duration
				// and stops polling.
				seekBar.setProgress(duration);
				try {
					positionLabel.setText(formatTime(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.removeCallbacks(progressUpdater);
			}

		}
	};

	public void onStartTrackingTouch(SeekBar bar) {

	}

	public void onStopTrackingTouch(SeekBar bar) {

	}

	int flag = 0;

	public void queryVideoInfo(Context context, String filePath) {

		// LIKE with % on both sides matches any stored path that contains filePath.
		String selection = MediaStore.Video.Media.DATA + "  like ?";
		String[] selectionArgs = { "%" + filePath + "%" };

		// The cursor is managed by the activity, so the activity's lifecycle handles it. Ordering
		// by _id descending puts the newest matching row first.
		Cursor videoCursor = getActivity().managedQuery(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_id", // 0
						MediaStore.Video.Media.DATA, // 1
						MediaStore.Video.Media.DISPLAY_NAME, // 2
						MediaStore.Video.Media.SIZE, // 3
						MediaStore.Video.Media.DURATION, // 4
						MediaStore.Video.Media.DATE_ADDED, // 5
						MediaStore.Video.Media.ALBUM // 6
				}, selection, selectionArgs, " _id DESC");

		// The first row's _id builds a content URI, and its DATA column gives the stored file
		// path.
		if (videoCursor.moveToFirst()) {

			Uri uri = Uri.withAppendedPath(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					CursorHelper.getVideoId(videoCursor));
			String path = videoCursor
					.getString(videoCursor
							.getColumnIndex(MediaStore.Video.Media.DATA));
			Long.valueOf(videoCursor.getLong(videoCursor
					.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));

		}

	}
}
