/*
 * Declares building one URL string for tracking a collection of package ids.
 */
package cpdt.client.shipping.service;

import java.util.Collection;

public interface TrackPackageService {

    String getUrlForIds(Collection<String> ids);
}
