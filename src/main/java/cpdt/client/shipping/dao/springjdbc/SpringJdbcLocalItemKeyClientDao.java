package cpdt.client.shipping.dao.springjdbc;

import cpdt.client.shipping.dao.LocalItemKeyClientDao;
import cpdt.client.state.ClientState;
import cpdt.domain.barcode.BarcodeGroupId;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Implementation of LocalItemKeyClientDao that uses Spring's jdbc utilities.
 */
public class SpringJdbcLocalItemKeyClientDao extends JdbcDaoSupport implements LocalItemKeyClientDao {

	/**
	 * Maximum age of pins in days.
	 */
	private static final int KEY_MAXAGE_DAYS = 270;

	/**
	 * The number of milliseconds in a day.
	 */
	private static final long MSECS_IN_DAY = 1000*60*60*24;

	/**
     * SQL statement that will query the next n pins
     */
    private static final String SQL_QUERY_ITEM_KEY = "SELECT ITEM_KEY FROM BARCODE_ITEM_KEY WHERE BARCODE_GROUP = ? AND REG_ID = ? AND SEQ_SUFFIX = ? AND DATE(CREATED_TIMESTAMP) >= ? ORDER BY ID ASC";
	
    /**
     * Statement that will return stored barcode groups
     */
    private static final String SQL_QUERY_BARCODE_GROUP = "SELECT DISTINCT BARCODE_GROUP FROM BARCODE_ITEM_KEY WHERE REG_ID = ? AND SEQ_SUFFIX = ?";
    
    /**
     * Statement that will delete a single item key
     */
    private static final String SQL_DELETE = "DELETE FROM BARCODE_ITEM_KEY WHERE BARCODE_GROUP = ? AND ITEM_KEY = ? AND REG_ID = ? AND SEQ_SUFFIX = ?";

    /**
     * Statement that will delete all item keys for a given barcode group
     */
    private static final String SQL_DELETE_ALL = "DELETE FROM BARCODE_ITEM_KEY WHERE BARCODE_GROUP = ? AND REG_ID = ? AND SEQ_SUFFIX = ?";

    /**
     * Statement that will delete invalid item keys
     */
    private static final String SQL_DELETE_INVALID = "DELETE FROM BARCODE_ITEM_KEY WHERE REG_ID != ? OR (DATE(CREATED_TIMESTAMP) < ? AND BARCODE_GROUP = 'NGBC')";

    /**
     * Statement that will count stored item keys that are not too old
     */
    private static final String SQL_COUNT = "SELECT COUNT(ITEM_KEY) FROM BARCODE_ITEM_KEY WHERE BARCODE_GROUP = ? AND REG_ID = ? AND SEQ_SUFFIX = ? AND DATE(CREATED_TIMESTAMP) >= ?";

    /**
     * Statement that will return whether or not an item key exists in the database
     */
    private static final String SQL_ITEM_KEY_EXISTS = "SELECT COUNT(ITEM_KEY) FROM BARCODE_ITEM_KEY WHERE ITEM_KEY = ?";

    /**
     * The ClientState object providing information about the current customer and
     * barcode service provider registration.
     */
    private ClientState clientState;

    /**
     * The maximum age of item keys, in milliseconds.
     */
    private long pinMaxAge = KEY_MAXAGE_DAYS * MSECS_IN_DAY;

	/**
	 * {@inheritDoc}
	 */
	public void create(final BarcodeGroupId barcodeGroupId, final String itemKey) {
		createBatch(barcodeGroupId, Arrays.asList(itemKey));
	}
	
    /**
	 * {@inheritDoc}
	 */
    public void createBatch(final BarcodeGroupId barcodeGroupId, final List<String> itemKeys) {
    	// we sort the itemKeys if it contains more than 1 elements
    	if(itemKeys.size() > 1) {
    		// Sorting happens in place on the caller's list, so the IDs generated on insert follow
    		// key order and getNext, which reads by ascending ID, hands keys out in sorted order.
    		// A single-element list skips this.
    		Collections.sort(itemKeys);
    	}
    	
    	// A new insert is built per call; ID is left to the database as a generated column.
    	final SimpleJdbcInsert jdbcInsert = new SimpleJdbcInsert(getDataSource())
        	.withTableName("BARCODE_ITEM_KEY").usingGeneratedKeyColumns("ID");

    	// One parameter set per key; an empty list produces an empty batch.
    	final SqlParameterSource[] parameters = new SqlParameterSource[itemKeys.size()];
        for(int i = 0;i<itemKeys.size();i++){
        	parameters[i] = new MapSqlParameterSource()
        	.addValue("BARCODE_GROUP", barcodeGroupId)
        	.addValue("ITEM_KEY", itemKeys.get(i))
        	.addValue("REG_ID", clientState.getClientRegistrationId())
        	.addValue("SEQ_SUFFIX", getSequenceSuffix())
        	.addValue("CREATED_TIMESTAMP", new Timestamp(System.currentTimeMillis()));
        }              
        jdbcInsert.executeBatch(parameters);
    }
    
	/**
	 * Implementation of functionality common with retrieving all ItemKeys and only the next ItemKey.
	 * @param barcodeGroupId - The barcodeGroupId to retrieve.
	 * @param maxRows - The maximum number of rows to retrieve, pass in 0 to indicate all.
	 * @return List of Item Keys matching the parameters.
	 */
    public List<String> getUpToMaxRows(final BarcodeGroupId barcodeGroupId, final int maxRows) {
		final JdbcTemplate template = new JdbcTemplate(getDataSource());
		// A private template is used so this row limit does not leak into the shared template from
		// getJdbcTemplate(). A limit of 0 means no limit.
		template.setMaxRows(maxRows);
		
		// The cutoff is now minus pinMaxAge, compared against DATE(CREATED_TIMESTAMP), so the
		// check works by day. With the default 270 days the cutoff is 270 * 86,400,000 =
		// 23,328,000,000 ms back.
		final List<String> itemList =
				template.query(
						SQL_QUERY_ITEM_KEY,
						new RowMapper<String>() {
							public String mapRow(final ResultSet rs, final int rowNum) throws SQLException {
								return rs.getString("item_key");
							}
						},
						new Object[] { 
								barcodeGroupId.toString(), 
								clientState.getClientRegistrationId().toString(),
								getSequenceSuffix(),
								new Timestamp(System.currentTimeMillis() - pinMaxAge) });
		return itemList;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<String> getAll(final BarcodeGroupId barcodeGroupId) {
		return getUpToMaxRows(barcodeGroupId, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getNext(final BarcodeGroupId barcodeGroupId) {
		final List<String> itemKeys = getUpToMaxRows(barcodeGroupId, 1);
		if(itemKeys.isEmpty()) {
			// No unexpired key for this group, registration and suffix gives null, not an
			// exception.
			return null;
		}
		//return first item
		return itemKeys.get(0);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<BarcodeGroupId> getBarcodeGroup() {
		final List<BarcodeGroupId> result = getJdbcTemplate().query(
				SQL_QUERY_BARCODE_GROUP,
				new RowMapper<BarcodeGroupId>() {
					public BarcodeGroupId mapRow(final ResultSet rs, final int rowNum) throws SQLException {
						return BarcodeGroupId.getInstance(rs.getString("barcode_group"));
					}
				},
				new Object[] { 
					clientState.getClientRegistrationId().toString(), 
					getSequenceSuffix()});
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean exists(final BarcodeGroupId barcodeGroupId, final String itemKey) {
		final Integer count = getJdbcTemplate().queryForObject(
				SQL_ITEM_KEY_EXISTS,
				Integer.class,
				new Object[] { itemKey } );
		// The count covers the whole table, whatever the group, registration or suffix.
		return 0 < count.intValue();		
	}

	/**
	 * {@inheritDoc}
	 */
	public void delete(final BarcodeGroupId barcodeGroupId, final String itemKey) {
		getJdbcTemplate().update(SQL_DELETE, new Object[] {
				barcodeGroupId.toString(),
				itemKey, 
				clientState.getClientRegistrationId().toString(),
				getSequenceSuffix()});
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteAll(final BarcodeGroupId barcodeGroupId) {
		getJdbcTemplate().update(SQL_DELETE_ALL, new Object[] {
				barcodeGroupId.toString(),
				clientState.getClientRegistrationId().toString(),
				getSequenceSuffix()});
	}

	/**
	 * {@inheritDoc}
	 */
	public int deleteInvalid() {
		// This removes every row from another registration, but drops expired rows only for the
		// 'NGBC' group. Expired rows of other groups stay, hidden from reads by the date filter.
		// Returns the number of rows removed.
		return getJdbcTemplate().update(SQL_DELETE_INVALID, new Object[] {
				clientState.getClientRegistrationId().toString(),
				new Timestamp(System.currentTimeMillis() - pinMaxAge) });
	}

	/**
	 * {@inheritDoc}
	 */
	public int countRows(final BarcodeGroupId barcodeGroupId) {
		// The filter and cutoff are the same as in getUpToMaxRows, so the count matches what
		// getAll returns.
		return getJdbcTemplate().queryForObject(SQL_COUNT, Integer.class, 
				new Object[] { 
					barcodeGroupId.toString(), 
					clientState.getClientRegistrationId().toString(),
					getSequenceSuffix(),
					new Timestamp(System.currentTimeMillis() - pinMaxAge) });
	}

	/**
	 * Sets the clientState object.
	 * @param clientState - the clientState.
	 */
	public void setClientState(final ClientState clientState) {
		this.clientState = clientState;
	}
	
	/**
	 * Sets the pin max age.
	 * @param maxAgeInDays - The amount of time, in days, before an item key is considered expired.
	 */
	void setPinMaxAge(int maxAgeInDays) {
		// The product is long because MSECS_IN_DAY is long, so large day counts do not overflow
		// int.
		pinMaxAge = maxAgeInDays * MSECS_IN_DAY;
	}

	/**
	 * Returns a character derived from the active customer ID.
	 * @return The first character from the customers unpadded ID.
	 */
	private String getSequenceSuffix() {
		// This throws if the unpadded ID is empty. Keys are scoped per suffix, so customers
		// sharing a first character share stored keys.
		return clientState.getActiveCustomer().getUnpaddedId().substring(0, 1);
	}
}
