package cpdt.client.shipping.service.impl;

import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.client.shipping.service.DeliveryRequestImportService;
import cpdt.client.shipping.service.OrderSearchService;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.job.Job;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Default implementation.
 */
public class OrderSearchServiceImpl implements OrderSearchService {

    private static final String ORDER_SEARCH_DIRECTORY_PROP_NAME = "orderSearchDirectory";
    private ClientPropertyDao clientPropertyDao;
    private DeliveryRequestImportService importer;
    private File orderSearchDirectory;

    @Autowired
    public OrderSearchServiceImpl(ClientPropertyDao clientPropertyDao, DeliveryRequestImportService importer) {
        this.clientPropertyDao = clientPropertyDao;
        this.importer = importer;
        loadSettings();
    }

    /**
     * Load the order search directory setting from the client properties.
     */
    private void loadSettings() {
        String dirStr = clientPropertyDao.get(ORDER_SEARCH_DIRECTORY_PROP_NAME);
        if ((dirStr == null) || (dirStr.length() == 0)) {
            orderSearchDirectory = null;
        } else {
            orderSearchDirectory = new File(dirStr);
            if (!orderSearchDirectory.exists() || !orderSearchDirectory.isDirectory()) {
                orderSearchDirectory = null;
            }
        }
    }

    /**
     * Set the order search directory setting - write to the client properties.
     */
    private void saveSettings() {
        String dirStr;
        if (orderSearchDirectory == null) {
            dirStr = null;
        } else {
            try {
                dirStr = orderSearchDirectory.getCanonicalPath();
            } catch (IOException ex) {
                throw new IllegalArgumentException(ex);
            }
        }
        clientPropertyDao.saveOrUpdate(ORDER_SEARCH_DIRECTORY_PROP_NAME, dirStr);
    }

    /**
     * @return the orderSearchDirectory
     */
    public File getOrderSearchDirectory() {
        return orderSearchDirectory;
    }

    /**
     * Set the order search directory and persist it to the client properties.
     * @param orderSearchDirectory the orderSearchDirectory to set
     */
    public void setOrderSearchDirectory(File orderSearchDirectory) {
        this.orderSearchDirectory = orderSearchDirectory;
        saveSettings();
    }

    /**
     * Imports a delivery request from an external file. Matches files
     * based on name matches to the specified order id.
     * @param orderID order (external) identifier
     * @param job job to store the delivery request
     * @return null if either the directory is unset or there is no matching file, otherwise
     * the imported delivery request.
     */
    public DeliveryRequest createDRFromOrderFile(String orderID, Job job) {
        if (orderSearchDirectory == null) {
            return null;
        }
        final String fileNameStart = StringUtils.trimToEmpty(orderID).toLowerCase();
        if (fileNameStart.length() == 0) {
            return null;
        }
         FileFilter filter = new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.getName().toLowerCase().startsWith(fileNameStart + ".");
            }
        };
        File[] matchingFiles = orderSearchDirectory.listFiles(filter);
        if ((matchingFiles == null) || (matchingFiles.length == 0)) {
            return null;
        }
        return importer.importSingleDR(matchingFiles[0], job);
    }

}
