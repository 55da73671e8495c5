/*
 * Tests the bulk-ship command on the program's Spring context. Each test runs the command on an
 * address book group and checks the printed totals, the city and product of each saved delivery
 * request, or the message of a refused run. The saved helper loads the requests whose ids the
 * command printed, in the order those ids first appear in the output.
 */
package cpdt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.job.service.JobService;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.rule.util.ApplicationMessages;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Job: one delivery request for each address of an address book group (bulk-ship).
 */
public class BulkShipTest extends ClientContextTestSupport {

	@Test
	public void shipsEachAddressOfTheGroupInTheOrderAskedAndCreatesTheJob() {
		JobService jobs = context.getBean(JobService.class);
		// The BULK job does not exist yet, so looking it up raises M8010; the same lookup after
		// the run must pass, which shows the command created the job.
		assertMessage(ApplicationMessages.M8010, () -> jobs.getJob(new JobId("BULK")));
		String out = run("bulk-ship", "CUSTOMERS", "COUNTRY");
		assertTrue(out, out.startsWith("total=3 success=3 fail=0"));
		assertEquals("[MONTREAL DOM.EP, PARIS INT.XP, BUFFALO USA.EP]", saved(out).toString());
		jobs.getJob(new JobId("BULK"));
		// An unknown group is not an error: it ships nothing and reports zeros.
		assertTrue(run("bulk-ship", "NOPE").startsWith("total=0 success=0 fail=0"));
	}

	@Test
	public void sortsMissingValuesFirstAndTakesTheDomesticTemplateWithoutCountry() {
		// Each of the three rows lacks a different sort field (client id, name, postal code or
		// country), so every sort order below puts a different row first.
		jdbc().update("INSERT INTO ADDRESS_CLIENT (GROUP_ID, CUSTOMER_CLIENT_ID, CONTACT_NAME, CITY, POSTAL_ZIP_CODE, COUNTRY_CODE)"
				+ " VALUES ('MIX', 'b', 'zed', 'A', 'a1', NULL), ('MIX', NULL, 'Amy', 'B', NULL, 'US'), ('MIX', 'A', NULL, 'C', 'B2', 'CA')");
		assertEquals("[B USA.EP, C DOM.EP, A DOM.EP]", saved(run("bulk-ship", "MIX", "CLIENT_ID")).toString());
		assertEquals("[A DOM.EP, C DOM.EP, B USA.EP]", saved(run("bulk-ship", "MIX", "COUNTRY")).toString());
		assertEquals("[C DOM.EP, B USA.EP, A DOM.EP]", saved(run("bulk-ship", "MIX", "NAME")).toString());
		// A (a1) sorts before C (B2), so the postal codes are compared without regard to case; the
		// row without a postal code comes first.
		assertEquals("[B USA.EP, A DOM.EP, C DOM.EP]", saved(run("bulk-ship", "MIX", "POSTAL_ZIP_CODE")).toString());
	}

	@Test
	public void refusesAGroupBeyondTheQueryLimit() {
		// The self cross join of REGION just supplies rows; FETCH FIRST stops at 501, one more
		// than the limit of 500 the message must name.
		jdbc().update("INSERT INTO ADDRESS_CLIENT (GROUP_ID) SELECT 'BIG' FROM REGION A, REGION B FETCH FIRST 501 ROWS ONLY");
		String message = assertMessage(ApplicationMessages.M7057, () -> run("bulk-ship", "BIG"));
		assertTrue(message, message.contains("500"));
	}

	private JdbcTemplate jdbc() {
		return new JdbcTemplate(context.getBean("dataSource", DataSource.class));
	}

	/** City and product of the saved delivery requests whose ids the command printed, in order. */
	private List<String> saved(String out) {
		Set<String> ids = new LinkedHashSet<String>();
		// Runs of ten or more digits are taken as request ids; the LinkedHashSet drops repeats and
		// keeps their first order.
		for (Matcher m = Pattern.compile("\\b\\d{10,}\\b").matcher(out); m.find();) {
			ids.add(m.group());
		}
		List<String> saved = new ArrayList<String>();
		for (String id : ids) {
			DeliveryRequest dr = context.getBean(DeliveryRequestService.class).getWhenReady(new DeliveryRequestId(id));
			saved.add(dr.getDeliverySpec().getDestination().getRecipient().getCity() + " " + dr.getDeliverySpec().getProductId());
		}
		return saved;
	}

	/**
	 * Returns the message of the expected ClientCommonException; any other exception propagates,
	 * and no exception fails the test.
	 */
	private static String assertMessage(ApplicationMessages id, Runnable action) {
		try {
			action.run();
		} catch (ClientCommonException e) {
			assertEquals(id.getMessageId(), e.getMessageId());
			return e.getMessage();
		}
		fail("expected " + id);
		return null;
	}
}
