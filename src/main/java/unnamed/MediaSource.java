package unnamed;

/**
 * Where a listed video comes from.
 */
public enum MediaSource {
	EXTERNAL
}
