package cpdt.client.lazylist;

import java.util.List;

/**
 * Result list of a query whose elements are loaded when first read. A query returns at most
 * its query limit of elements; when more would match, the list says so.
 * @param <T> element type.
 */
public interface LazyList<T> extends List<T> {

	/**
	 * @return true if the query matched more elements than its limit allows.
	 */
	boolean isQueryLimitExceeded();

	/**
	 * @return the maximum number of elements the query returns.
	 */
	int getQueryLimit();

}
