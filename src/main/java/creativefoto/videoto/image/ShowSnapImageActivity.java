/*
 * Builds a vertically scrolling column of images from the JPEG files in one folder on external
 * storage: the app-name folder plus the session name passed as the "projname" extra. onCreate sets
 * up the scroll view first, then lists the folder, sorts the names and decodes each matching file
 * into its own ImageView.
 */
package creativefoto.videoto.image;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.Arrays;

/**
 * Shows every JPEG of one capture session, the folder named by the extra "projname".
 */
public class ShowSnapImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout snapList = new LinearLayout(this);
		snapList.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(snapList);
		setContentView(scrollView);

		// The folder VideoSnapFragment writes its snaps into.
		File snapDir = new File(Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_name) + "/"
				+ getIntent().getStringExtra("projname"));
		// list() gives null when the folder is missing or unreadable, and the screen then stays
		// empty.
		String[] names = snapDir.list();
		if (names == null) {
			return;
		}
		// Names sort as strings, so IMG0.jpg comes before IMG1.jpg, but IMG10 would come before
		// IMG2.
		Arrays.sort(names);
		for (String name : names) {
			// Only the name's ending is checked, so "a.jpeg" is skipped.
			if (name.endsWith("jpg")) {
				ImageView imageView = new ImageView(this);
				imageView.setAdjustViewBounds(true);
				imageView.setImageBitmap(BitmapFactory.decodeFile(new File(snapDir, name).getPath()));
				snapList.addView(imageView);
			}
		}
	}
}
