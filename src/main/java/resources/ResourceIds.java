package resources;

/** Named ids of the library's resources. */
public final class ResourceIds {
    public static final int filler_character = R.string.filler_character;

    private ResourceIds() {
    }
}
