/*
 * Each test loads the example SQL first, calls run on the application bean directly so every
 * command gets its own transaction, then checks stored rows through JdbcTemplate and the stored
 * PDF's text through a PDF text extractor. The file store folder is a temporary directory, so
 * bills written by a command are read back from disk.
 */
package org.almedor.ap.wtms.service;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.almedor.WtmsApplication;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.jdbc.Sql;

/**
 * Runs the four commands through the start class on the example data (W1 and W6 in bulk partition 1, W2
 * legacy, W3 without a "DemandBill" document name) and reads what they store.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:postgresql://localhost:5432/wtms_test")
@ExtendWith(OutputCaptureExtension.class)
@Sql("/example-data.sql")
class WaterConnectionBillServiceImplTest {

	/**
	 * Static so the DynamicPropertySource method can use it before the context starts; JUnit
	 * creates it once for the whole class.
	 */
	@TempDir
	static Path fileStore;

	@Autowired
	private WtmsApplication application;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@DynamicPropertySource
	static void fileStoreFolder(final DynamicPropertyRegistry registry) {
		// Passed as a supplier, so the path is read when the property is resolved.
		registry.add("filestore.folder", fileStore::toString);
	}

	private List<String> storedBills() {
		// Sorted, so assertions do not depend on the order in which documents were stored.
		return jdbcTemplate.queryForList("select document_number from application_documents order by document_number", String.class);
	}

	private String billText(final String billNo) throws IOException {
		// Follows the join table from document to file mapper; queryForObject fails unless exactly
		// one file is attached to the bill.
		String fileStoreId = jdbcTemplate.queryForObject("select file.file_store_id from application_documents doc"
				+ " join application_documents_support_docs support on support.application_documents_id = doc.id"
				+ " join file_store_mapper file on file.id = support.support_docs_id where doc.document_number = ?", String.class, billNo);
		// Stored files sit in the WTMS module folder, named by their store id, as FileStoreService
		// lays them out.
		byte[] pdf = Files.readAllBytes(fileStore.resolve("WTMS").resolve(fileStoreId));
		// Only page one is read, so the checked figures must be on the first page.
		return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
	}

	private List<String> billLines(final long billId) {
		// Each line reads description=amount, in id order.
		return jdbcTemplate.queryForList("select description || '=' || cr_amount from eg_bill_details where eg_bill_id = ? order by id",
				String.class, billId);
	}

	@Test
	void bulkStoresOnlyItsPartitionAtMostBillsCountAndNoBillTwice() throws IOException {
		// Partition 1 holds W1 and W6, so a one-bill run stores exactly one of their bills, B1 or
		// B4, and which one is not fixed.
		application.run("bulk", "1", "1");
		assertThat(storedBills()).hasSize(1).isSubsetOf("B1", "B4");
		// Repeating the run and then allowing five bills adds only the other bill, so no bill is
		// stored twice.
		application.run("bulk", "1", "1");
		application.run("bulk", "1", "5");
		assertThat(storedBills()).containsExactly("B1", "B4");
		// B4 carries its own consumer's name, not W1's.
		assertThat(billText("B4")).contains("Consumer name: Asha Rani");
	}

	@Test
	void printStoresTheBillUnderItsNumberWithItsFigures() throws IOException {
		application.run("print", "W1");
		// Printing stores the bill as an application document under its bill number.
		assertThat(storedBills()).containsExactly("B1");
		// Arrears and the current halves from the bill lines, the second half raised to six months of the
		// rate (6 x 150), the monthly charge from the first half (600 / 6), and only the current halves'
		// collections (200, not the arrear's 50) taken off
		assertThat(billText("B1")).contains("Municipal Corporations Act", "Consumer number: W1", "Consumer name: Ravi Kumar",
				"Locality: Gandhi Nagar", "Demand bill number: B1", "Arrears: 300.00", "Monthly charge: 100.00",
				"First half amount: 600.00", "Second half amount: 900.00", "Total amount: 1800.00",
				"Adjusted (collected): 200.00", "Net payable: 1600.00");
	}

	@Test
	void printUsesTheMunicipalitiesActForOtherGradesAndFloorsNetPayableAtZero() throws IOException {
		// Changes the grade of every city, so W6's bill is printed under the other act.
		jdbcTemplate.update("update city set grade = 'Municipality'");
		application.run("print", "W6");
		// Net payable shows 0.00: a result that would go below zero is floored there.
		assertThat(billText("B4")).contains("AP Municipalities Act", "Total amount: 1500.00", "Net payable: 0.00")
				.doesNotContain("Corporations");
	}

	@Test
	void printStoresNothingWithoutADemandBillDocumentName() {
		// W3 has no DemandBill document name, so printing it must leave no rows behind.
		application.run("print", "W3");
		assertThat(storedBills()).isEmpty();
		// The file table is checked too, so a file record stored before the stop would be caught.
		assertThat(jdbcTemplate.queryForObject("select count(*) from file_store_mapper", Integer.class)).isZero();
	}

	@Test
	void generateRebuildsALegacyBillFromItsDemand() throws IOException {
		// W2 is legacy, so its bill lines are rebuilt from its demand.
		application.run("generate", "W2");
		// The fully paid arrear gets no line, the other arrear what is due, the current halves their whole demand
		assertThat(billLines(2)).containsExactlyInAnyOrder("Water Charges -" + installment(12) + "#=300.00",
				"Water Charges -" + installment(21) + "#=600.00", "Water Charges -" + installment(22) + "#=600.00");
		assertThat(storedBills()).containsExactly("B2");
		// Total 1500 is the 300 arrear plus the two 600 halves; net payable 900 leaves 600
		// collected taken off.
		assertThat(billText("B2")).contains("Arrears: 300.00", "Total amount: 1500.00", "Net payable: 900.00");
	}

	@Test
	void generateLeavesANonLegacyBillAloneAndStoresItOnce() {
		// Bill 1 is W1's non-legacy bill; its lines are captured first so any rewrite would show.
		List<String> lines = billLines(1);
		application.run("generate", "W1");
		// Run twice, to show that a second generate stores no second document.
		application.run("generate", "W1");
		assertThat(billLines(1)).isEqualTo(lines);
		assertThat(storedBills()).containsExactly("B1");
	}

	@Test
	void billFindsTheNewestUncancelledBillOrNone(final CapturedOutput output) {
		application.run("bill", "W1");
		// W9 has no bill, so the command prints the fallback message.
		application.run("bill", "W9");
		assertThat(output).contains("Bill B1").contains("No bill for consumer W9");
	}

	private String installment(final int id) {
		// Descriptions come from the loaded data, so the expected line text follows whatever the
		// fixture holds.
		return jdbcTemplate.queryForObject("select description from installment where id = ?", String.class, id);
	}
}
