package cpdt.client.dr.service.impl;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.dr.service.DrImportFinalizer;
import cpdt.client.dr.service.DrImporter;
import cpdt.client.state.ClientState;
import cpdt.client.workgroup.service.WorkgroupService;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.idgenerator.IDGenerator;
import cpdt.domain.mapper.xstream.XStreamJavaXMLMapper;
import cpdt.entityinitialization.dr.DeliveryRequestInitializerRegistry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Implementation of DeliveryRequestService that keeps the saved delivery requests as XML in the
 * DELIVERY_REQUEST table of the local database, using Spring's jdbc utilities.
 */
public class DeliveryRequestServiceImpl extends JdbcDaoSupport implements DeliveryRequestService {

	private static final String SQL_INSERT = "INSERT INTO DELIVERY_REQUEST (DR_ID, JOB_ID, STATUS, DR_XML) VALUES (?, ?, ?, ?)";

	private static final String SQL_QUERY_XML = "SELECT DR_XML FROM DELIVERY_REQUEST WHERE DR_ID = ?";

	/**
	 * Ids of the delivery requests given to an importer and not yet handled.
	 */
	private final Set<DeliveryRequestId> pendingIds = new HashSet<DeliveryRequestId>();

	private IDGenerator idGenerator;
	private DeliveryRequestInitializerRegistry drInitializerRegistry;
	private WorkgroupService workgroupService;
	private ClientState clientState;
	private XStreamJavaXMLMapper xmlMapper;

	/**
	 * {@inheritDoc} It carries the workgroup preferences of the mailed-on-behalf-of customer.
	 */
	public DeliveryRequest newDeliveryRequest(final ProductCategory category) {
		final DeliveryRequest dr = new DeliveryRequest(new DeliveryRequestId(idGenerator.getNewId()), category);
		drInitializerRegistry.getInitializer(category).applyPreferences(dr,
				workgroupService.getPreference(clientState.getMoboCustomer()));
		return dr;
	}

	/**
	 * {@inheritDoc}
	 */
	public DrImporter createDrImporter(final DrImportFinalizer finalizer, final boolean requiresPrint) {
		return new DrImporterImpl(this, finalizer, requiresPrint);
	}

	/**
	 * {@inheritDoc}
	 * @throws IllegalArgumentException if no delivery request of that id was saved.
	 */
	public DeliveryRequest getWhenReady(final DeliveryRequestId id) {
		synchronized (pendingIds) {
			while (pendingIds.contains(id)) {
				try {
					pendingIds.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new IllegalStateException("Interrupted while waiting for delivery request " + id, e);
				}
			}
		}
		final List<String> xml = getJdbcTemplate().queryForList(SQL_QUERY_XML, String.class, id.toString());
		if (xml.isEmpty()) {
			throw new IllegalArgumentException("No saved delivery request " + id);
		}
		return (DeliveryRequest) xmlMapper.getObject(xml.get(0));
	}

	/**
	 * Saves a delivery request with its job and status.
	 * @param dr delivery request.
	 */
	void save(final DeliveryRequest dr) {
		getJdbcTemplate().update(SQL_INSERT, dr.getId().toString(),
				dr.getJobId() == null ? null : dr.getJobId().toString(),
				dr.getStatus().name(), xmlMapper.getXML(dr));
	}

	/**
	 * Marks a delivery request as waiting to be saved, or as handled.
	 * @param id delivery request id.
	 * @param pending true while it waits to be saved.
	 */
	void setPending(final DeliveryRequestId id, final boolean pending) {
		synchronized (pendingIds) {
			if (pending) {
				pendingIds.add(id);
			} else {
				pendingIds.remove(id);
				pendingIds.notifyAll();
			}
		}
	}

	public void setIdGenerator(final IDGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}

	public void setDrInitializerRegistry(final DeliveryRequestInitializerRegistry drInitializerRegistry) {
		this.drInitializerRegistry = drInitializerRegistry;
	}

	public void setWorkgroupService(final WorkgroupService workgroupService) {
		this.workgroupService = workgroupService;
	}

	public void setClientState(final ClientState clientState) {
		this.clientState = clientState;
	}

	public void setXmlMapper(final XStreamJavaXMLMapper xmlMapper) {
		this.xmlMapper = xmlMapper;
	}
}
