package unnamed;

/**
 * One video of the list: its media store id, file path, content URI and the file's last change.
 */
public class VideoItem {
	public final int id;
	public final String path;
	public final String uri;
	public final MediaSource source;
	public final long lastModified;

	public VideoItem(int id, String path, String uri, MediaSource source, long lastModified) {
		this.id = id;
		this.path = path;
		this.uri = uri;
		this.source = source;
		this.lastModified = lastModified;
	}
}
