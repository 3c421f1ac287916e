package unnamed;

/**
 * Interface for resource lookup.
 */
public interface ResourceLookup {

	/**
	 * Look up the entry for supplied name.
	 * 
	 * @param name
	 *            name of the resource
	 * @return entry for the resource
	 */
	ResourceEntry lookup(String name);

}
