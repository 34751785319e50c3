package creativefoto.videoto.image;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import creativefoto.videoto.image.tablayout.HomeTab;
import unnamed.MediaSource;
import unnamed.VideoCursors;
import unnamed.VideoItem;
import unnamed.VideoState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the device's videos; tapping one opens the snap screen on it.
 */
public class VideoListActivity extends ListActivity {

	private List<VideoItem> videos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// VideoCursors reads column 0 as the id and column 1 as the path.
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA }, null, null, null);
		// queryVideos reads the cursor and closes it.
		videos = VideoCursors.queryVideos(cursor, MediaSource.EXTERNAL);

		List<String> names = new ArrayList<String>();
		for (VideoItem video : videos) {
			names.add(new File(video.path).getName());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		VideoState.videoPath = videos.get(position).path;
		startActivity(new Intent(this, HomeTab.class));
	}
}
