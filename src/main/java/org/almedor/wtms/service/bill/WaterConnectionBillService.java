/*
 * Contract for the four bill commands that WtmsApplication dispatches, one method per command.
 */
package org.almedor.wtms.service.bill;

import org.almedor.demand.model.EgBill;

public interface WaterConnectionBillService {

	void bulkBillGeneration(Integer modulo, Integer billsCount);

	void printDemandBill(String consumerCode);

	void generateBillForConsumercode(String consumerCode);

	EgBill getBillForDownloadPdfByConsumerCode(String consumerCode);
}
