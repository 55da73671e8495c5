package cpdt.domain.idgenerator;

/**
 * Generator of unique ids.
 */
public interface IDGenerator {

	/**
	 * @return a new id, different from every id returned before.
	 */
	String getNewId();
}
