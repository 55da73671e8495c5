/*
 * Looks up the barcode group assigned to a product family in BARCODE_PRODUCT_FAMILY.
 */
package cpdt.client.barcodegroup.dao.springjdbc;

import cpdt.client.barcodegroup.dao.BarcodeProductFamilyDao;
import cpdt.domain.barcode.BarcodeGroupId;
import cpdt.domain.product.ProductFamily;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Implementation of BarcodeProductFamilyDao on the BARCODE_PRODUCT_FAMILY table.
 */
public class SpringJdbcBarcodeProductFamilyDao extends JdbcDaoSupport implements BarcodeProductFamilyDao {

	private static final String SQL_QUERY_BARCODE_GROUP = "SELECT BARCODE_GROUP FROM BARCODE_PRODUCT_FAMILY WHERE PRODUCT_FAMILY = ?";

	/**
	 * {@inheritDoc}
	 */
	public BarcodeGroupId getBarcodeGroup(final ProductFamily productFamily) {
		// Reads every matching row as a list, so a family with no row gives an empty list instead
		// of an exception.
		final List<String> groups = getJdbcTemplate().queryForList(SQL_QUERY_BARCODE_GROUP, String.class,
				productFamily.toString());
		// No row gives null; with several rows the first one returned is used, and the query sets
		// no order.
		return groups.isEmpty() ? null : BarcodeGroupId.getInstance(groups.get(0));
	}
}
