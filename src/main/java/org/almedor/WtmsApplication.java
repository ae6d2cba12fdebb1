/*
 * Starts a Spring Boot context, runs the one command named by the first argument against the water
 * bill service, and exits with the context's exit code. run wraps the whole dispatch in a single
 * TransactionTemplate callback, so all writes made by a command commit together or roll back
 * together. A wrong command or argument count prints the usage text instead.
 */
package org.almedor;

import org.almedor.demand.model.EgBill;
import org.almedor.infstr.services.PersistenceService;
import org.almedor.wtms.service.bill.WaterConnectionBillService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Runs one water-bill command from its arguments, inside one transaction, then exits.
 */
@SpringBootApplication
public class WtmsApplication implements CommandLineRunner {

	private static final String USAGE = "Usage:\n  bulk <modulo> <billsCount>\n  print <consumerCode>\n"
			+ "  generate <consumerCode>\n  bill <consumerCode>";

	@Autowired
	private WaterConnectionBillService waterConnectionBillService;

	@Autowired
	private TransactionTemplate transactionTemplate;

	public static void main(final String[] args) {
		// SpringApplication.exit closes the context and returns its exit code, which System.exit
		// hands to the process.
		System.exit(SpringApplication.exit(SpringApplication.run(WtmsApplication.class, args)));
	}

	@Bean
	public static PersistenceService persistenceService() {
		return new PersistenceService();
	}

	/**
	 * A second bean of the same type, so anything injecting PersistenceService by type alone finds
	 * two candidates and has to name the bean it wants.
	 */
	@Bean
	public static PersistenceService entityQueryService() {
		return new PersistenceService();
	}

	@Override
	public void run(final String... args) {
		// An exception thrown by the service rolls the transaction back and propagates out of run.
		transactionTemplate.executeWithoutResult(status -> runCommand(args));
	}

	private void runCommand(final String... args) {
		// With no arguments the command is empty, matches no branch and prints the usage.
		String command = args.length > 0 ? args[0] : "";
		if (command.equals("bulk") && args.length == 3) {
			// Integer.valueOf throws NumberFormatException on non-numeric text, which also rolls
			// back.
			waterConnectionBillService.bulkBillGeneration(Integer.valueOf(args[1]), Integer.valueOf(args[2]));
		} else if (command.equals("print") && args.length == 2) {
			waterConnectionBillService.printDemandBill(args[1]);
		} else if (command.equals("generate") && args.length == 2) {
			waterConnectionBillService.generateBillForConsumercode(args[1]);
		} else if (command.equals("bill") && args.length == 2) {
			EgBill egBill = waterConnectionBillService.getBillForDownloadPdfByConsumerCode(args[1]);
			// A null bill means no bill was found for that consumer code.
			System.out.println(egBill != null ? "Bill " + egBill.getBillNo() : "No bill for consumer " + args[1]);
		} else {
			System.out.println(USAGE);
		}
	}
}
