package cpdt.client.lazylist.impl;

import cpdt.client.lazylist.LazyList;

import java.util.AbstractList;
import java.util.List;
import java.util.function.Function;

/**
 * LazyList holding the keys of the matching elements and loading each element by its key
 * when it is first read.
 * @param <K> key type.
 * @param <T> element type.
 */
public class KeyedLazyList<K, T> extends AbstractList<T> implements LazyList<T> {

	private final List<K> keys;
	private final Object[] loaded;
	private final Function<K, T> loader;
	private final int queryLimit;
	private final boolean queryLimitExceeded;

	/**
	 * @param matchingKeys keys of the matching elements, in order; beyond the query limit they are dropped.
	 * @param loader loads the element of a key.
	 * @param queryLimit maximum number of elements.
	 */
	public KeyedLazyList(List<K> matchingKeys, Function<K, T> loader, int queryLimit) {
		this.queryLimitExceeded = matchingKeys.size() > queryLimit;
		this.keys = queryLimitExceeded ? matchingKeys.subList(0, queryLimit) : matchingKeys;
		this.loaded = new Object[keys.size()];
		this.loader = loader;
		this.queryLimit = queryLimit;
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized T get(int index) {
		if (loaded[index] == null) {
			loaded[index] = loader.apply(keys.get(index));
		}
		return (T) loaded[index];
	}

	@Override
	public int size() {
		return keys.size();
	}

	public boolean isQueryLimitExceeded() {
		return queryLimitExceeded;
	}

	public int getQueryLimit() {
		return queryLimit;
	}
}
