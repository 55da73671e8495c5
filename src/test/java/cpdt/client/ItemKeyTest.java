/*
 * Runs the item-key command, login and the refill service against the client context, then checks
 * the local BARCODE_ITEM_KEY stock through the DAO and plain JDBC. Refills run on the refill
 * service's executor, so each test calls awaitRefills before it counts rows. Rows are inserted
 * directly with JDBC to set up keys that are too old or stored under another REG_ID.
 */
package cpdt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationType;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationService;
import cpdt.client.shipping.barcode.BarcodeRefillServiceImpl;
import cpdt.client.shipping.dao.LocalItemKeyClientDao;
import cpdt.domain.barcode.BarcodeGroupId;
import cpdt.domain.common.ProductId;
import cpdt.util.AesEncrypter;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Job: an item key of a barcode group, from the local stock refilled by the carrier server stand-in
 * (which fills a group's stock up to 30 keys in batches of 10).
 */
public class ItemKeyTest extends ClientContextTestSupport {

	private static final BarcodeGroupId NGBC = new BarcodeGroupId("NGBC");
	private static final BarcodeGroupId USBC = new BarcodeGroupId("USBC");
	private static final BarcodeGroupId INBC = new BarcodeGroupId("INBC");

	/**
	 * The test fails if it runs longer than 60 seconds, including the waits for refills.
	 */
	@Test(timeout = 60000)
	public void takesAKeyFromTheServerForAnEmptyGroupThenFromTheStock() throws Exception {
		LocalItemKeyClientDao stock = context.getBean(LocalItemKeyClientDao.class);
		String first = run("item-key", "NGBC");
		// getNext does not consume the key, since the next command prints that same key. The
		// stored value is encrypted and decrypts to the key the command prints.
		String next = new AesEncrypter("test-init-value").decrypt(stock.getNext(NGBC));
		assertEquals(next, run("item-key", "NGBC"));
		assertNotEquals(first, next);
		assertEquals(true, first.startsWith("NGBC") && next.startsWith("NGBC"));
		awaitRefills();
		JdbcTemplate db = new JdbcTemplate(context.getBean("dataSource", DataSource.class));
		// This is 300 days back, computed in long arithmetic: 300*24*3600*1000 is 25,920,000,000
		// ms, which is past the int range.
		Timestamp expired = new Timestamp(System.currentTimeMillis() - 300L * 24 * 3600 * 1000);
		for (int i = 0; i < 30; i++) {
			db.update("INSERT INTO BARCODE_ITEM_KEY (BARCODE_GROUP, ITEM_KEY, REG_ID, SEQ_SUFFIX, CREATED_TIMESTAMP)"
					+ " VALUES ('USBC', ?, 'REG1', '1', ?)", "k" + i, expired);
		}
		assertTrue(run("item-key", "USBC").startsWith("USBC")); // its stock is too old to use and not counted: the server refills it
		// With the server stopped, INBC, which has no keys stored in this test, can be neither
		// refilled nor served, so the command must fail.
		server.stop(0);
		assertExhausted("INBC");
	}

	@Test
	public void loginPurgesInvalidKeysAndRefillsTheStoredGroupsAsDoesAReconnection() throws Exception {
		LocalItemKeyClientDao stock = context.getBean(LocalItemKeyClientDao.class);
		JdbcTemplate db = new JdbcTemplate(context.getBean("dataSource", DataSource.class));
		String insert = "INSERT INTO BARCODE_ITEM_KEY (BARCODE_GROUP, ITEM_KEY, REG_ID, SEQ_SUFFIX, CREATED_TIMESTAMP) VALUES (?, 'k', ?, '1', ?)";
		long now = System.currentTimeMillis();
		db.update(insert, "NGBC", "REG1", new Timestamp(now - 271L * 24 * 3600 * 1000));
		db.update(insert, "USBC", "REG9", new Timestamp(now));
		db.update(insert, "INBC", "REG1", new Timestamp(now));
		// A row 271 days old is past the maximum age, so getNext skips it before any purge.
		assertNull("older than the maximum age", stock.getNext(NGBC));
		ClientMain.login(context);
		awaitRefills();
		// Login leaves only INBC rows, because the table total equals INBC's count. Its one fresh
		// REG1 key plus one batch of 10 gives 11. The old NGBC row and the USBC row stored under
		// REG9 are purged.
		assertEquals(Arrays.asList(11, 11), Arrays.asList(stock.countRows(INBC), db.queryForObject("SELECT COUNT(*) FROM BARCODE_ITEM_KEY", Integer.class)));
		BarcodeRefillServiceImpl refill = context.getBean(BarcodeRefillServiceImpl.class);
		// While disconnected, replacing INBC's stock with one key starts no refill; reconnecting
		// refills it back to 11.
		refill.setConnected(false);
		stock.deleteAll(INBC);
		stock.create(INBC, "k");
		refill.setConnected(true);
		awaitRefills();
		assertEquals(11, stock.countRows(INBC));
		db.update(insert, "NGBC", "REG1", new Timestamp(now - 271L * 24 * 3600 * 1000));
		System.setProperty("dop.server.url", "http://nohost.invalid");
		ClientMain.login(context); // a server whose host is unknown is not connected: no purge
		// The old NGBC row survives this login, so the purge needs a connected server.
		assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM BARCODE_ITEM_KEY WHERE BARCODE_GROUP = 'NGBC'", Integer.class).intValue());
	}

	@Test
	public void refillsUntilTheServerSaysFinishedAndOnNotificationForAProductInAGroup() throws Exception {
		BarcodeRefillServiceImpl refill = context.getBean(BarcodeRefillServiceImpl.class);
		// Three batches of 10 bring NGBC and USBC to the cap of 30 each. The total of 60 shows
		// that the direct call and the two product notifications refilled no other group.
		refill.refill(NGBC);
		refill.setConnected(true);
		for (String product : new String[] {"DOM.PC", "USA.EP"}) {
			context.getBean(NotificationService.class).notifyListeners(new ClientNotification(NotificationCategory.LOCAL_BARCODE,
					ClientNotificationType.REFILL_LOCAL_BARCODE, new ProductId(product)));
		}
		awaitRefills();
		LocalItemKeyClientDao stock = context.getBean(LocalItemKeyClientDao.class);
		assertEquals(Arrays.asList(30, 30, 60), Arrays.asList(stock.countRows(NGBC), stock.countRows(USBC),
				new JdbcTemplate(context.getBean("dataSource", DataSource.class)).queryForObject("SELECT COUNT(*) FROM BARCODE_ITEM_KEY", Integer.class)));
	}

	/**
	 * This passes only when the command throws ClientCommonException with
	 * BARCODE_RESERVE_EXHAUSTED; a normal return reaches fail with the group name.
	 */
	private void assertExhausted(String group) {
		try {
			run("item-key", group);
			fail(group);
		} catch (ClientCommonException e) {
			assertEquals("BARCODE_RESERVE_EXHAUSTED", e.getMessageId());
		}
	}

	/** Waits until the background refills queued so far, and those they queue, are done. */
	private void awaitRefills() throws Exception {
		// The executor field is private, so reflection reads it from the service bean.
		Field executor = BarcodeRefillServiceImpl.class.getDeclaredField("executor");
		executor.setAccessible(true);
		// The first empty task is queued behind the refills already submitted, and the second
		// behind any refills those queued while running. Each get throws TimeoutException after 20
		// seconds.
		for (int i = 0; i < 2; i++) {
			((ExecutorService) executor.get(context.getBean(BarcodeRefillServiceImpl.class))).submit(() -> { }).get(20, TimeUnit.SECONDS);
		}
	}
}
