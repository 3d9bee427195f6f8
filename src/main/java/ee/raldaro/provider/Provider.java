/*
 * Declares a generic source that returns a freshly loaded list of items.
 */
package ee.raldaro.provider;

import java.util.List;

public interface Provider<K>
{

	List<K> loadData();
	
}
