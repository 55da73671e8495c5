/*
 * Checks that one tracking number fills the search link and that several fill the result-list
 * link, joined by commas without spaces.
 */
package cpdt.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job: the tracking link of one or several packages.
 */
public class TrackTest extends ClientContextTestSupport {

	@Test
	public void fillsThePinsOfTheSingleAndTheMultiPackagePattern() {
		assertEquals("https://www.canadapost-postescanada.ca/track-reperage/en#/search?searchFor=123", run("track", "123"));
		assertEquals("https://www.canadapost-postescanada.ca/track-reperage/en#/resultList?searchFor=1,2,3", run("track", "1", "2", "3"));
	}
}
