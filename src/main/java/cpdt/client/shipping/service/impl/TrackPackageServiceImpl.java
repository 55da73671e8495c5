package cpdt.client.shipping.service.impl;

import cpdt.client.config.dao.ConfigDao;
import cpdt.client.shipping.service.TrackPackageService;
import cpdt.client.state.ClientState;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.text.StrSubstitutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of {@link TrackPackageService} that gets the tracking
 * page url pattern from config and fills in the package ids.
 */
public class TrackPackageServiceImpl implements TrackPackageService {

    private final Logger logger = LoggerFactory
            .getLogger(TrackPackageServiceImpl.class);

    private ClientState clientState;

    private ConfigDao configDao;

    @Override
    public String getUrlForIds(Collection<String> ids) {
	if (ids.size() == 1) {
	    return getUrlForId(ids.iterator().next());
	} else {
	    return getUrlForMultipleIds(ids);
	}
    }

    public String getUrlForId(String id) {
	String urlPattern = configDao.get("client.package.tracking.single.url");
	Map<String, String> tokenMap = new HashMap<String, String>();
	tokenMap.put("pin", id);
	StrSubstitutor ss = new StrSubstitutor(tokenMap);
	return ss.replace(urlPattern);
    }

    public String getUrlForMultipleIds(Collection<String> ids) {
	String urlPattern = configDao.get("client.package.tracking.multi.url");
	Map<String, String> tokenMap = new HashMap<String, String>();
	tokenMap.put("pins", createPinString(ids));
	StrSubstitutor ss = new StrSubstitutor(tokenMap);
	return ss.replace(urlPattern);
    }

    /**
     * Resolves a language code such as "fr" or "en" from the given locale.
     *
     * This method only handles two languages right now, English and French.
     * Any non-French language, or a locale that cannot be read, is handled as
     * English.
     *
     * @param locale
     *            The locale whose first two characters give the language
     * @return "fr" for French, otherwise "en"
     */
    String getLang(Locale locale) {
	try {
	    String localeStr = locale.toString();
	    String lang = localeStr.substring(0, 2);
	    if (!"fr".equalsIgnoreCase(lang)) {
		return "en";
	    }
	    return "fr";
	} catch (Exception e) {
	    logger.error("cannot determine language, using en", e);
	    return "en";
	}
    }

    /**
     * Joins the given IDs with commas into a string that can be used in the
     * tracking URL.
     */
    String createPinString(Collection<String> ids) {
	StringBuilder sb = new StringBuilder();
	for (String s : ids) {
	    sb.append(s);
	    sb.append(',');
	}
	return sb.substring(0, sb.length() - 1);
    }

    public void setClientState(ClientState clientState) {
	this.clientState = clientState;
    }

    public void setConfigDao(ConfigDao configDao) {
	this.configDao = configDao;
    }
}
