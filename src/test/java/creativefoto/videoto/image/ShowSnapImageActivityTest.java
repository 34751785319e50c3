/*
 * Writes two small JPEGs and a text file into a session folder on external storage. It then opens
 * ShowSnapImageActivity on that folder through the "projname" extra and checks that exactly the
 * two JPEGs become ImageViews in the scrolled column.
 */
package creativefoto.videoto.image;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShowSnapImageActivityTest {

	@Test
	public void showsEachJpegOfTheSessionFolder() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(),
				RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/clip_Snap_1");
		folder.mkdirs();
		for (String name : new String[] { "IMG0.jpg", "IMG1.jpg" }) {
			try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
				// Encodes a blank 20x10 bitmap so each file is a JPEG that can really be decoded.
				Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		// A non-JPEG file the activity must skip, which is why the count below is 2, not 3.
		new File(folder, "notes.txt").createNewFile();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowSnapImageActivity.class)
				.putExtra("projname", "clip_Snap_1");
		ShowSnapImageActivity activity = Robolectric.buildActivity(ShowSnapImageActivity.class, intent).setup().get();

		// content holds the ScrollView the activity set, and its only child is the LinearLayout of
		// images.
		ViewGroup scrollView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup images = (ViewGroup) scrollView.getChildAt(0);
		assertEquals(2, images.getChildCount());
		assertEquals(ImageView.class, images.getChildAt(0).getClass());
	}
}
