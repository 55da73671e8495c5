package cpdt.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cpdt.client.shipping.util.ClientShippingJavaXmlMapper;
import cpdt.domain.barcode.ItemKeyAllocation;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.mapper.xstream.XStreamJavaXMLMapper;
import cpdt.domain.recon.CreateOrderRequest;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.util.AesEncrypter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the carrier's DOP server (barcode item keys) and Ship server (one-step-shipping
 * orders), on localhost. Answers:
 * <ul>
 * <li>GET .../{customer}/{workgroup}/{barcodegroup}/{allocid}/barcodeitemkey?localcount=N: a batch of
 * new unique item keys of the group, encrypted with the item-key init value the client also holds,
 * the batch that brings the client's stock N to the group's target marked finished, and finished with no
 * keys once N is there;</li>
 * <li>POST .../{customer}/{workgroup}/deliveryrequest/{regid}/{drid}/order with a CreateOrderRequest:
 * the induction set headers of the order created for that delivery request.</li>
 * </ul>
 * Bodies go through the client's XStream mapper. Start: {@code main(port [initValue])}; the init value
 * defaults to the setting {@value #ITEM_KEY_INIT_VALUE} (-D or client.properties on the class path).
 */
public class CarrierServerStub {

	private static final Logger LOGGER = LoggerFactory.getLogger(CarrierServerStub.class);

	/** Port of the stand-in when none is given. */
	public static final int DEFAULT_PORT = 8089;

	/** Setting holding the item-key init value. */
	public static final String ITEM_KEY_INIT_VALUE = "itemkey.init.value";

	/** Stock of item keys a client keeps per barcode group. */
	public static final int TARGET = 30;

	/** Item keys in one batch. */
	public static final int BATCH_SIZE = 10;

	/** Stock below which the client keeps asking for batches. */
	public static final int LOW_LIMIT = 10;

	private static final String DOP_TYPE = "application/vnd.cpc.dop-v1+xml";
	private static final String SHIP_TYPE = "application/vnd.cpc.ship-v1+xml";
	private static final Pattern ITEM_KEY_PATH = Pattern.compile(".*/([^/]+)/([^/]+)/([^/]+)/([^/]+)/barcodeitemkey");
	private static final Pattern ORDER_PATH = Pattern.compile(".*/([^/]+)/([^/]+)/deliveryrequest/([^/]+)/([^/]+)/order");
	private static final Pattern LOCAL_COUNT = Pattern.compile("(?:^|&)localcount=(\\d+)(?:&|$)");

	private final XStreamJavaXMLMapper xmlMapper = new ClientShippingJavaXmlMapper();
	private final AesEncrypter encrypter;
	/** next key number per barcode group; starts at the clock so keys stay unique across restarts */
	private final Map<String, AtomicLong> nextKeys = new ConcurrentHashMap<String, AtomicLong>();

	private CarrierServerStub(String itemKeyInitValue) throws NoSuchMethodException {
		xmlMapper.init();
		encrypter = new AesEncrypter(itemKeyInitValue);
	}

	/**
	 * Starts the stand-in on a localhost port.
	 * @param port the port, 0 for a free one (see getAddress() of the result).
	 * @param itemKeyInitValue the key the item keys are encrypted with.
	 * @return the running server; stop(0) ends it.
	 */
	public static HttpServer start(int port, String itemKeyInitValue) throws IOException, NoSuchMethodException {
		final CarrierServerStub stub = new CarrierServerStub(itemKeyInitValue);
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", stub::handle);
		server.start();
		LOGGER.info("Carrier server stand-in listening on http://localhost:{}", server.getAddress().getPort());
		return server;
	}

	/**
	 * Starts the stand-in until the process is ended.
	 * @param args [port [item key init value]].
	 */
	public static void main(String[] args) throws Exception {
		String initValue = args.length > 1 ? args[1] : System.getProperty(ITEM_KEY_INIT_VALUE);
		if (initValue == null) {
			Properties settings = new Properties();
			try (InputStream in = CarrierServerStub.class.getResourceAsStream("/client.properties")) {
				if (in != null) {
					settings.load(in);
				}
			}
			initValue = settings.getProperty(ITEM_KEY_INIT_VALUE);
		}
		if (initValue == null) {
			throw new IllegalArgumentException("no item key init value: give it as 2nd argument or set " + ITEM_KEY_INIT_VALUE);
		}
		start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, initValue);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			final String path = exchange.getRequestURI().getPath();
			final Matcher itemKey = ITEM_KEY_PATH.matcher(path);
			final Matcher order = ORDER_PATH.matcher(path);
			if ("GET".equals(exchange.getRequestMethod()) && itemKey.matches()) {
				final Matcher localCount = LOCAL_COUNT.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
				if (!localCount.find()) {
					send(exchange, 400, "text/plain", "localcount missing");
					return;
				}
				send(exchange, 200, DOP_TYPE, xmlMapper.getXML(allocate(itemKey.group(3), Integer.parseInt(localCount.group(1)))));
			} else if ("POST".equals(exchange.getRequestMethod()) && order.matches()) {
				final Object request = xmlMapper.getObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				if (!(request instanceof CreateOrderRequest)) {
					send(exchange, 400, "text/plain", "body is not a create order request");
					return;
				}
				send(exchange, 200, SHIP_TYPE, xmlMapper.getXML(createOrder(order.group(1), order.group(3), order.group(4))));
			} else {
				send(exchange, 404, "text/plain", "no such resource: " + exchange.getRequestMethod() + " " + path);
			}
		} catch (RuntimeException e) {
			LOGGER.error("Request failed: " + exchange.getRequestURI(), e);
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	/**
	 * @return a batch of new keys filling the client's stock towards the target, finished when it reaches it, or
	 *         finished with no keys when the stock is there already.
	 */
	private ItemKeyAllocation allocate(String barcodeGroup, int localCount) {
		if (localCount >= TARGET) {
			return new ItemKeyAllocation(Collections.<String>emptyList(), true, LOW_LIMIT);
		}
		final AtomicLong next = nextKeys.computeIfAbsent(barcodeGroup, g -> new AtomicLong(System.currentTimeMillis()));
		final int count = Math.min(BATCH_SIZE, TARGET - localCount);
		final List<String> keys = new ArrayList<String>(count);
		for (int i = 0; i < count; i++) {
			keys.add(encrypter.encrypt(barcodeGroup + next.getAndIncrement()));
		}
		LOGGER.info("{} item keys of group {} for a client holding {}", count, barcodeGroup, localCount);
		return new ItemKeyAllocation(keys, localCount + count >= TARGET, LOW_LIMIT);
	}

	/**
	 * @return the induction set headers of the order of the delivery request.
	 */
	private List<InductionSetHeader> createOrder(String customer, String regId, String drId) {
		final List<InductionSetHeader> headers = new ArrayList<InductionSetHeader>(1);
		headers.add(new InductionSetHeader("ISH-" + customer + "-" + regId + "-" + drId, new DeliveryRequestId(drId)));
		LOGGER.info("Order created for delivery request {} of customer {}", drId, customer);
		return headers;
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
