/*
 * Builds the Spring context, tells the login listeners what they expect after a client login, then
 * hands one command word and its parameters to client services and prints the text they return.
 * main owns the context and closes it in a finally block before it exits with a status. run picks
 * the branch by command name and parameter count; any call it does not match ends in an
 * IllegalArgumentException that carries the usage text. Small helpers build jobs and product
 * templates and one-line descriptions, and ConsoleOrderInfo answers the one-step-shipping order
 * questions on the console.
 */
package cpdt.client;

import cpdt.barcode.service.BarcodeGroupItemKeySource;
import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.recon.OSSOrderInfo;
import cpdt.client.shipping.service.DeliveryRequestBulkShippingService;
import cpdt.client.shipping.service.DeliveryRequestImportService;
import cpdt.client.shipping.service.DeliveryRequestImportSpec;
import cpdt.client.shipping.service.OrderSearchService;
import cpdt.client.shipping.service.PricingPrintService;
import cpdt.client.shipping.service.PricingSheet;
import cpdt.client.shipping.service.ShippingModeService;
import cpdt.client.shipping.service.TrackPackageService;
import cpdt.client.shipping.service.impl.LocalDeliveryRequestBulkShippingTask;
import cpdt.client.shipping.service.impl.OSSOrderCreatePrePrintProcessor;
import cpdt.client.shipping.util.ClientShippingJavaXmlMapper;
import cpdt.client.util.ApplicationEventListener;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.barcode.BarcodeGroupId;
import cpdt.domain.common.CreditCardAlias;
import cpdt.domain.common.CreditCardInfo;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.ThirdPartyAccount;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.BulkOperationSaveOption;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestBulkEditTemplate;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.job.Job;
import cpdt.domain.recon.InductionSetHeader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the shipping client: loads the Spring context, logs in as the client does and runs one typed command.
 */
public final class ClientMain {

	/**
	 * Printed when there are no arguments and appended to every argument error. The ORDER line is
	 * built from BulkOperationPrintOrder.values() when the class loads, so it lists whatever
	 * constants the enum has.
	 */
	private static final String USAGE = "Commands:\n"
			+ "  import FILE [TEMPLATE] [--print ORDER]  import all delivery requests of a .csv or .xml file\n"
			+ "                                  (TEMPLATE: custom import template file; --print: save and print in ORDER)\n"
			+ "  import-one FILE                  read one delivery request from a .csv or .xml file\n"
			+ "  order NUMBER [DIR]               read the delivery request of an order file (DIR: order search directory, kept)\n"
			+ "  bulk-ship GROUP [ORDER]          one delivery request for each address of an address book group\n"
			+ "  item-key GROUP                   take an item key of a barcode group\n"
			+ "  oss-order DRID                   create the one-step-shipping order of a saved delivery request\n"
			+ "  pricing-sheet FROM TO WEIGHT [SERVICE=PRICE ...]  print a pricing sheet\n"
			+ "  track PIN ...                    tracking link of one or more packages\n"
			+ "ORDER: " + Arrays.toString(BulkOperationPrintOrder.values());

	private ClientMain() {
	}

	public static void main(String[] args) {
		// With no arguments the usage is printed before any Spring context is created, and the
		// process ends normally.
		if (args.length == 0) {
			System.out.println(USAGE);
			return;
		}
		// Stays 0 unless a ClientCommonException or IllegalArgumentException is caught. Other
		// runtime exceptions leave main after the finally block has closed the context, so
		// System.exit is not reached for them.
		int status = 0;
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		try {
			login(context);
			// login runs first, so every listener knows the connection state and has seen the
			// login before a command touches the services.
			System.out.println(run(context, args));
		} catch (ClientCommonException | IllegalArgumentException e) {
			System.out.println(e.getMessage());
			status = 1;
		} finally {
			context.close();
		}
		// the barcode refill runs on an executor that is never shut down
		System.exit(status);
	}

	/**
	 * Tells the application event listeners what the client tells them after its login: whether the server answers, then the login.
	 */
	public static void login(ClassPathXmlApplicationContext context) {
		boolean connected;
		try {
			// Only checks that the server URL answers: the stream is opened and closed unread.
			new URL(context.getBeanFactory().resolveEmbeddedValue("${dop.server.url}")).openConnection().getInputStream().close();
			connected = true;
		} catch (IOException e) {
			// Only a SocketException (a refused connection is one) or UnknownHostException counts
			// as offline. Any other IOException, such as an HTTP error status from getInputStream,
			// still means the server answered.
			connected = !(e instanceof java.net.SocketException || e instanceof java.net.UnknownHostException);
		}
		// Each listener gets setConnected before onSuccesfulLogin, so it knows the connection
		// state when it reacts to the login.
		for (ApplicationEventListener listener : context.getBeansOfType(ApplicationEventListener.class).values()) {
			listener.setConnected(connected);
			listener.onSuccesfulLogin();
		}
	}

	/**
	 * Runs one command and returns what it prints.
	 */
	public static String run(ClassPathXmlApplicationContext context, String[] args) {
		String command = args[0];
		// A mutable copy, because importAll removes the --print pair from it. A subList of
		// Arrays.asList cannot shrink.
		List<String> params = new ArrayList<String>(Arrays.asList(args).subList(1, args.length));
		if ("track".equals(command) && !params.isEmpty()) {
			return context.getBean(TrackPackageService.class).getUrlForIds(params);
		} else if ("import".equals(command) && !params.isEmpty() && !"--print".equals(params.get(params.size() - 1))) {
			return importAll(context, params);
		} else if ("import-one".equals(command) && params.size() == 1) {
			return describe(context.getBean(DeliveryRequestImportService.class).importSingleDR(new File(params.get(0)), job("IMPORT")));
		} else if ("order".equals(command) && !params.isEmpty() && params.size() <= 2) {
			OrderSearchService orderSearch = context.getBean(OrderSearchService.class);
			// The optional second parameter is set on the bean before the order file is looked up.
			if (params.size() == 2) {
				orderSearch.setOrderSearchDirectory(new File(params.get(1)));
			}
			return describe(orderSearch.createDRFromOrderFile(params.get(0), job("ORDER")));
		} else if ("bulk-ship".equals(command) && !params.isEmpty() && params.size() <= 2) {
			// valueOf throws IllegalArgumentException for an unknown ORDER name, and main prints
			// that message.
			return bulkShip(context, params.get(0), params.size() == 2 ? BulkOperationPrintOrder.valueOf(params.get(1)) : null);
		} else if ("item-key".equals(command) && params.size() == 1) {
			return context.getBean(BarcodeGroupItemKeySource.class).getItemKey(new BarcodeGroupId(params.get(0)));
		} else if ("oss-order".equals(command) && params.size() == 1) {
			// Blocks while the id is still pending, and throws IllegalArgumentException if no
			// delivery request of that id was saved.
			DeliveryRequest dr = context.getBean(DeliveryRequestService.class).getWhenReady(new DeliveryRequestId(params.get(0)));
			ConsoleOrderInfo orderInfo = new ConsoleOrderInfo();
			if (!context.getBean(OSSOrderCreatePrePrintProcessor.class).process(dr, orderInfo)) {
				return "Nothing was ordered.";
			}
			// process returned true, but ishList is still null because setIshList was never given
			// a list.
			if (orderInfo.ishList == null) {
				return "Not a one-step-shipping delivery request: nothing to order.";
			}
			StringBuilder headers = new StringBuilder("Induction set headers:");
			for (InductionSetHeader header : orderInfo.ishList) {
				headers.append("\n  ").append(header.getId()).append(" for delivery request ").append(header.getDeliveryRequestId());
			}
			return headers.toString();
		} else if ("pricing-sheet".equals(command) && params.size() >= 3) {
			List<String[]> rows = new ArrayList<String[]>();
			// Parameters from index 3 on are SERVICE=PRICE pairs. StringUtils.split drops empty
			// tokens, so "XP=12.5" gives [XP, 12.5] and "XP=" gives only [XP].
			for (String row : params.subList(3, params.size())) {
				rows.add(StringUtils.split(row, "="));
			}
			// a printer error comes as a notification: the console reports it instead
			List<ClientCommonException> errors = new ArrayList<ClientCommonException>();
			// A printer failure comes as a notification, so only DRPRINT notifications that carry
			// an exception are collected.
			ClientNotificationListener listener = notification -> {
				if (notification.getCategory() == NotificationCategory.DRPRINT && notification.getException() != null) {
					errors.add(notification.getException());
				}
			};
			NotificationSenderService notifications = context.getBean(NotificationSenderService.class);
			notifications.addNotificationListener(listener);
			try {
				// FROM, TO and WEIGHT are passed as the command gives them, unparsed, with today's
				// date formatted yyyy-MM-dd.
				context.getBean(PricingPrintService.class).printPricingSheet(new PricingSheet(null, false, null, null, params.get(2), null,
						params.get(0), params.get(1), new SimpleDateFormat("yyyy-MM-dd").format(new Date()), false, true, rows));
			} finally {
				// Removed in finally so the shared sender does not keep this listener, even when
				// printing throws.
				notifications.removeNotificationListener(listener);
			}
			if (!errors.isEmpty()) {
				// Only the first collected error is thrown; it is a ClientCommonException, so main
				// prints it and exits with 1.
				throw errors.get(0);
			}
			return "Pricing sheet sent to the printer.";
		}
		throw new IllegalArgumentException("Wrong or missing arguments: " + StringUtils.join(args, ' ') + "\n" + USAGE);
	}

	private static String importAll(ClassPathXmlApplicationContext context, List<String> params) {
		DeliveryRequestImportService importService = context.getBean(DeliveryRequestImportService.class);
		DeliveryRequestImportSpec spec = importService.createImportSpec();
		// --print may stand anywhere. Clearing it and its ORDER leaves FILE [TEMPLATE]: for
		// example [a.csv, --print, X, t.xml] becomes [a.csv, t.xml].
		int print = params.indexOf("--print");
		if (print >= 0) {
			spec.setSaveOption(BulkOperationSaveOption.SAVE_AND_PRINT);
			spec.setPrintOrder(BulkOperationPrintOrder.valueOf(params.get(print + 1)));
			params.subList(print, print + 2).clear();
		}
		spec.setImportFile(new File(params.get(0)));
		spec.setTargetJob(job("IMPORT"));
		if (params.size() > 1) {
			try {
				// The template file is read as UTF-8. A read error becomes an
				// IllegalArgumentException naming the file, so main reports it.
				String xml = new String(Files.readAllBytes(new File(params.get(1)).toPath()), "UTF-8");
				spec.setImportTemplate((ImportTemplate) context.getBean(ClientShippingJavaXmlMapper.class).getObject(xml));
			} catch (IOException e) {
				throw new IllegalArgumentException("Cannot read the import template " + params.get(1), e);
			}
			spec.setCustom(true);
		}
		// Format check before the import. call() then runs the import on this thread, and its
		// result's toString is printed.
		importService.checkRecognizedImportFormat(spec);
		return importService.importAllDRs(spec).call().toString();
	}

	private static String bulkShip(ClassPathXmlApplicationContext context, String group, BulkOperationPrintOrder order) {
		// Uses the default shipping category, saves without printing, and takes a null print order
		// when none was given.
		DeliveryRequestBulkEditTemplate template = new DeliveryRequestBulkEditTemplate(
				context.getBean(ShippingModeService.class).getDefaultShippingCategory(), BulkOperationSaveOption.SAVE, order);
		template.setDomTemplate(productTemplate("DOM.EP"));
		template.setUsaTemplate(productTemplate("USA.EP"));
		template.setIntTemplate(productTemplate("INT.XP"));
		// The cast is needed for getTargetDrIdList. call() runs first; each target id is then read
		// back through getWhenReady, which waits until that delivery request is saved.
		LocalDeliveryRequestBulkShippingTask task = (LocalDeliveryRequestBulkShippingTask) context.getBean(
				DeliveryRequestBulkShippingService.class).bulkShipping(new AddressGroupId(group), template, job("BULK"));
		StringBuilder out = new StringBuilder(task.call().toString());
		for (DeliveryRequestId id : task.getTargetDrIdList()) {
			out.append("\n").append(describe(context.getBean(DeliveryRequestService.class).getWhenReady(id)));
		}
		return out.toString();
	}

	private static DeliveryRequest productTemplate(String productId) {
		// Neither id nor category is set; the template carries only the product id.
		DeliveryRequest template = new DeliveryRequest(null, null);
		template.getDeliverySpec().setProductId(new ProductId(productId));
		return template;
	}

	/**
	 * Each command uses a fixed job id: IMPORT, ORDER or BULK.
	 */
	private static Job job(String id) {
		return new Job(new JobId(id));
	}

	private static String describe(DeliveryRequest dr) {
		if (dr == null) {
			return "No delivery request.";
		}
		// The recipient overload returns null for a missing address, which the concatenation
		// prints as "null".
		return "id=" + dr.getId() + " category=" + dr.getCategory() + " product=" + dr.getDeliverySpec().getProductId()
				+ " recipient=" + describe(dr.getDeliverySpec().getDestination().getRecipient());
	}

	private static String describe(MailingAddress address) {
		return address == null ? null : address.getName() + ", " + address.getCity() + " " + StringUtils.defaultString(address.getProvState())
				+ " " + address.getPostalZipCode() + " " + address.getCountry();
	}

	/**
	 * Order information of the console: no payment data; the user confirms the order on the console.
	 */
	private static final class ConsoleOrderInfo implements OSSOrderInfo {

		/**
		 * Null until the order processor calls setIshList; run reads null as "not
		 * one-step-shipping".
		 */
		private Collection<InductionSetHeader> ishList;

		public boolean confirmSubmitOrder(DeliveryRequest dr) {
			System.out.print("Submit the one-step-shipping order of delivery request " + dr.getId() + "? [y/N] ");
			try {
				// Reads one line from a new reader on System.in. Only an answer starting with y or
				// Y after trimming confirms; end of input (null) or an IOException counts as no.
				String answer = new BufferedReader(new InputStreamReader(System.in)).readLine();
				return answer != null && answer.trim().toLowerCase().startsWith("y");
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * The console collects no payment data, so the card alias, card info and third-party
		 * account are all null.
		 */
		public CreditCardAlias getCreditCardAlias() {
			return null;
		}

		public CreditCardInfo getCreditCardInfo() {
			return null;
		}

		public ThirdPartyAccount getThirdPartyAccount() {
			return null;
		}

		public void setIshList(Collection<InductionSetHeader> ishList) {
			this.ishList = ishList;
		}
	}
}
