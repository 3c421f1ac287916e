package unnamed;

/**
 * An entry found through a ResourceLookup.
 */
public interface ResourceEntry {

}
