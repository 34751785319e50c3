package unnamed;

import android.widget.ImageButton;
import android.widget.VideoView;

/**
 * Static slots shared between the video list and the snap screen.
 */
public class VideoState {
	public static String videoPath;
	public static String projectName;
	public static int currentPosition;
	public static ImageButton playButton;
	public static VideoView videoView;

	/**
	 * The file name without its extension: "/sdcard/clip.mp4" gives "clip".
	 */
	public static String getVideoName(String path) {
		String name = path.substring(path.lastIndexOf("/") + 1);
		int dot = name.lastIndexOf(".");
		return dot < 0 ? name : name.substring(0, dot);
	}
}
