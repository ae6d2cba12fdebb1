/*
 * Builds water-charge demand bills as PDFs for active, non-metered, sanctioned connections and
 * stores each one as an application document. printDemandBill gathers the connection, the newest
 * manual bill of the current financial year that has no document yet, and the water rate.
 * prepareReportParams turns the bill's water-charge lines into first-half, second-half and arrear
 * amounts, subtracts what was collected for the current halves, and fills the report parameters.
 * The report service renders "waterChargesDemandBill", and saveApplicationDocWithFileStore files
 * the PDF under the bill number. bulkBillGeneration runs printDemandBill over one modulo slice of
 * connections, and generateBillForConsumercode can first run a stored procedure for legacy
 * connections.
 */
package org.almedor.ap.wtms.service;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.ParameterMode;

import org.apache.log4j.Logger;
import org.almedor.commons.CFinancialYear;
import org.almedor.commons.Installment;
import org.almedor.commons.dao.FinancialYearDAO;
import org.almedor.commons.dao.InstallmentDao;
import org.almedor.demand.model.EgBill;
import org.almedor.demand.model.EgBillDetails;
import org.almedor.demand.model.EgDemand;
import org.almedor.demand.model.EgDemandDetails;
import org.almedor.infra.admin.master.entity.City;
import org.almedor.infra.admin.master.service.CityService;
import org.almedor.infra.admin.master.service.ModuleService;
import org.almedor.infra.filestore.entity.FileStoreMapper;
import org.almedor.infra.filestore.service.FileStoreService;
import org.almedor.infra.reporting.engine.ReportOutput;
import org.almedor.infra.reporting.engine.ReportRequest;
import org.almedor.infra.reporting.engine.ReportService;
import org.almedor.infstr.services.PersistenceService;
import org.almedor.ptis.client.util.PropertyTaxUtil;
import org.almedor.ptis.domain.model.AssessmentDetails;
import org.almedor.ptis.domain.model.OwnerName;
import org.almedor.ptis.domain.model.enums.BasicPropertyStatus;
import org.almedor.ptis.domain.service.property.PropertyExternalService;
import org.almedor.wtms.application.entity.ApplicationDocuments;
import org.almedor.wtms.application.entity.WaterConnectionDetails;
import org.almedor.wtms.application.service.ConnectionDemandService;
import org.almedor.wtms.application.service.GenerateConnectionBillService;
import org.almedor.wtms.application.service.WaterConnectionDetailsService;
import org.almedor.wtms.masters.entity.DocumentNames;
import org.almedor.wtms.masters.entity.WaterRatesDetails;
import org.almedor.wtms.masters.entity.enums.ConnectionStatus;
import org.almedor.wtms.masters.repository.ApplicationDocumentsRepository;
import org.almedor.wtms.masters.service.DocumentNamesService;
import org.almedor.wtms.service.bill.WaterConnectionBillService;
import org.almedor.wtms.utils.PropertyExtnUtils;
import org.almedor.wtms.utils.constants.WaterTaxConstants;
import org.hibernate.Query;
import org.hibernate.procedure.ProcedureCall;
import org.hibernate.procedure.ProcedureOutputs;
import org.hibernate.result.ResultSetOutput;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under the bean name "waterConnectionBillService", so it can be injected by that name.
 */
@Service("waterConnectionBillService")
public class WaterConnectionBillServiceImpl implements WaterConnectionBillService {

	private static final Logger LOGGER = Logger
			.getLogger(WaterConnectionBillServiceImpl.class);
	/**
	 * Legal citation printed on the bill. prepareReportParams uses it for every city whose grade
	 * is not "Corp", including a null grade.
	 */
	private static final String SCHEDULE_II_OF_APM_ACT_1965 = "(Issued Under section 142 of AP Municipalities Act, 1965 and water supply Bye-laws)";
	/**
	 * Citation used only when the city grade equals "Corp", ignoring case.
	 */
	private static final String CORPORATION_ACT_1955 = "(Issued Under section 341 to 371 of AP Municipal Corporations Act, 1994 (formerly GHMC Act, 1955) and water supply Bye-laws)";
	/**
	 * Suffix added to the lowercased name of the first city returned by cityService to build the
	 * cityUrl report parameter.
	 */
	private static final String CDMA_AP_GOV_IN = ".municipality.example";

	/**
	 * Session source for the City lookup and for all HQL bill queries in this class.
	 */
	@Autowired
	@Qualifier("persistenceService")
	private PersistenceService persistenceService;
	
	@Autowired
	private ReportService reportService;
	
	@Autowired
	private WaterConnectionDetailsService waterConnectionDetailsService;
	
	@Autowired
	private GenerateConnectionBillService generateConnectionBillService;
	
	@Autowired
	private ConnectionDemandService connectionDemandService;
	
	@Autowired
	private InstallmentDao installmentDao;
	
	@Autowired
	private ModuleService moduleService;
	
	@Autowired
	private FinancialYearDAO financialYearDAO;
	
	@Autowired
	private DocumentNamesService documentNamesService;
	
	@Autowired
	private PropertyExtnUtils propertyExtnUtils;
	
	/**
	 * Used only to open the stored-procedure call for legacy connections in
	 * generateBillForConsumercode.
	 */
	@Qualifier("entityQueryService")
	@Autowired
	private PersistenceService entityQueryService;
	
	@Autowired
	private ApplicationDocumentsRepository applicationDocumentsRepository;
	
	@Autowired
	private CityService cityService;
	
	@Autowired
	private FileStoreService fileStoreService;
	
	@Autowired
	private PropertyTaxUtil propertyTaxUtil;

	/**
	 * Returns an empty map when waterConnectionDetails is null. Otherwise it sums the MANUAL
	 * bill's water-charge lines by installment and works out a monthly charge. It then computes
	 * the net payable after collections and returns every figure at scale 2. currentFinancialYear
	 * must not be null, because its starting date locates the first-half installment.
	 */
	private Map<String, Object> prepareReportParams(EgBill egBill,
			CFinancialYear currentFinancialYear,WaterConnectionDetails waterConnectionDetails,WaterRatesDetails waterRatesDetails) {
		Map<String, Object> reportParams = new HashMap<>();
		// The HQL has no filter, so the single City it returns supplies the grade, municipality
		// name and district name for the bill.
		City city = (City) persistenceService.find("from City");
		String sectionAct = "";
		
		String cityGrade = city.getGrade();
		if (cityGrade != null && cityGrade != "" && cityGrade.equalsIgnoreCase("Corp")) {
			sectionAct = CORPORATION_ACT_1955;
		} else {
			
			sectionAct = SCHEDULE_II_OF_APM_ACT_1965;
		}
		
		String applicantName = "";
		AssessmentDetails assessmentDetails = null;
		// Everything below, including all report parameters, is computed only for a known
		// connection.
		if(waterConnectionDetails != null) {
			// Fetches the property with full details in any status, using the connection's
			// property identifier, for the owner and address fields.
			assessmentDetails= propertyExtnUtils.getAssessmentDetailsForFlag(waterConnectionDetails.getConnection().getPropertyIdentifier(),
					PropertyExternalService.FLAG_FULL_DETAILS, BasicPropertyStatus.ALL);
			
			if(null != assessmentDetails && null != assessmentDetails.getOwnerNames() && !assessmentDetails.getOwnerNames().isEmpty()) {
				// Only the first owner in iteration order becomes the consumer name. If there are
				// no owners, the name stays empty.
				for(final OwnerName names : assessmentDetails.getOwnerNames()) {
					applicantName = names.getOwnerName() ;
					break;
				}
			}
			
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			EgBill billObj = null;
			Date secondStartDate = null;
			// This year comes from today's date, not from currentFinancialYear. It drives the
			// second-half start date and the finyearDesc parameter.
			CFinancialYear financialYear = financialYearDAO.getFinancialYearByDate(new Date());
			
			// The part of the year range before the first "-" is taken as the starting year. For
			// example, a range "YYYY-YY" gives "01/10/YYYY", which is 1 October of that year in
			// dd/MM/yyyy form.
			String[] finYear = financialYear.getFinYearRange().split("-");
			String finYearsDesc = finYear[0];
			String secondHalfStartDate = "01/10/".concat(finYearsDesc);
			
			
			try {
				// If parsing fails, the error is logged and secondStartDate stays null.
				secondStartDate = formatter.parse(secondHalfStartDate);
			} catch (ParseException e) {
				LOGGER.error("error while formatting Strint into  Date", e);
			}
			
			BigDecimal arrearTotal = BigDecimal.ZERO;
			BigDecimal totalAmount = BigDecimal.ZERO;
			BigDecimal totalnetPayable = BigDecimal.ZERO;
			BigDecimal penalty1 = BigDecimal.ZERO;
			BigDecimal penalty2 = BigDecimal.ZERO;
			BigDecimal totalAmount1 = BigDecimal.ZERO;
			BigDecimal totalAmount2 = BigDecimal.ZERO;
			BigDecimal installmentMonthlyCharge = BigDecimal.ZERO; 
			BigDecimal installmentMonthlyChargeCurrent = BigDecimal.ZERO; 
			BigDecimal demandcollected = BigDecimal.ZERO; 
			
			try {
				secondStartDate = formatter.parse(secondHalfStartDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Both halves come from the "Property Tax" module's installments. The first is found
			// at the start of currentFinancialYear and the second at 1 October of the starting
			// year.
			Installment installmentFirstHalf = installmentDao.getInsatllmentByModuleForGivenDate(
					moduleService.getModuleByName("Property Tax"), currentFinancialYear.getStartingDate());
			Installment installmentSecondHalf = installmentDao.getInsatllmentByModuleForGivenDate(
					moduleService.getModuleByName("Property Tax"), secondStartDate);
			
			// With no bill, all sums and the collected amount stay zero. The amounts then come
			// only from the rate table.
			if (egBill != null) {
				// Only a bill of type MANUAL is read line by line. For other types billObj stays
				// null, and the bill number and bill date parameters are left blank.
				if (egBill.getEgBillType() != null && egBill.getEgBillType().getCode() != null 
						&& egBill.getEgBillType().getCode().equals("MANUAL")) {
					billObj = egBill;
				}
				if (billObj != null && !billObj.getEgBillDetails().isEmpty()) {
					for(EgBillDetails billdet : billObj.getEgBillDetails()) {
						// A line counts only when its description contains "Water Charges" and its
						// purpose is "OTHERS".
						if(billdet != null && billdet.getDescription() != null &&
								billdet.getDescription().contains("Water Charges") && 
								billdet.getPurpose() != null && billdet.getPurpose().equals("OTHERS") ) {
							// The installment name is the text after "Water Charges -" and before
							// the first "#", trimmed. For example, "Water Charges - X#..." yields
							// "X". Lines without "#" are skipped entirely.
							String[] descriptionParts = billdet.getDescription().split("Water Charges -");
							if(billdet.getDescription().contains("#")) {
								String[] instDesc = descriptionParts[1].split("#");
								if(!instDesc[0].isEmpty() && instDesc[0].trim().equals(installmentFirstHalf.getDescription())) {
									// Credit amounts are summed, so several lines for the same
									// half add up.
									totalAmount1 = totalAmount1.add(billdet.getCrAmount());
								} 
								if(!instDesc[0].isEmpty() && instDesc[0].trim().equals(installmentSecondHalf.getDescription())) {
									totalAmount2 = totalAmount2.add(billdet.getCrAmount());
								} 
								// Any line whose installment is neither current half counts as
								// arrears, so all earlier periods are added together into
								// arrearTotal.
								if(!instDesc[0].isEmpty() && !instDesc[0].trim().equals(installmentSecondHalf.getDescription()) && !instDesc[0].trim().equals(installmentFirstHalf.getDescription())) {
									arrearTotal = arrearTotal.add(billdet.getCrAmount());
								} 
							}
						}
					}
				}
				
				// code for getting adjusted amount from demand details 
					
						EgDemand currentDemand = egBill.getEgDemand();
						// Only collections against the two current-half installments are summed.
						// Amounts collected against arrear installments are not subtracted later.
						if(currentDemand != null) {
							for(EgDemandDetails demdetails : currentDemand.getEgDemandDetails()) {
								if(demdetails != null && demdetails.getEgDemandReason() != null) {
									if(demdetails.getEgDemandReason().getEgInstallmentMaster().equals(installmentFirstHalf)) {
										demandcollected = demandcollected.add(demdetails.getAmtCollected());
									} else if(demdetails.getEgDemandReason().getEgInstallmentMaster().equals(installmentSecondHalf)) {
										demandcollected = demandcollected.add(demdetails.getAmtCollected());
									}
								}
							}
						}
			}
			
			if (waterConnectionDetails != null) {
				
				// The monthly rate goes through a double before becoming a BigDecimal. It is zero
				// when there is no rate or no monthly rate.
				installmentMonthlyCharge  = new BigDecimal(waterRatesDetails !=null && waterRatesDetails.getMonthlyRate() !=null ? waterRatesDetails.getMonthlyRate().doubleValue() : 0.00);
				
				if(waterRatesDetails == null) {
					LOGGER.debug("waterRatesDetails for connection is null + "+ waterConnectionDetails.getApplicationNumber());	
				}
				
				
				// Six months of the rate plus penalty2, which is still zero here. For example, a
				// monthly rate of 150 gives 900.
				BigDecimal secondinstallmentcharge = installmentMonthlyCharge.multiply(new BigDecimal(6)).add(penalty2);
				
				// A billed second half that is below six months of the rate, or exactly zero, is
				// raised to the rate-based figure. For example, billed 600 with a rate of 150
				// becomes 900.
				if(totalAmount2.compareTo(secondinstallmentcharge) < 0 || totalAmount2.equals(BigDecimal.ZERO) ) {
					totalAmount2 = secondinstallmentcharge;
				}
				//if the current year's first installment has an amount, the monthly charge is derived from it
				if(totalAmount1.compareTo(BigDecimal.ZERO) > 0) {
					// Rounding is HALF_UP, and the result keeps the scale of
					// totalAmount1. For example, 1200.00 / 6 gives 200.00 and 100.00 / 6 gives
					// 16.67. The monthly figure shown on the bill comes from what was actually
					// billed for the first half, not from the rate table.
					installmentMonthlyCharge = totalAmount1.divide(BigDecimal.valueOf(6), BigDecimal.ROUND_HALF_UP);
					installmentMonthlyChargeCurrent = totalAmount1.divide(BigDecimal.valueOf(6), BigDecimal.ROUND_HALF_UP);
				} else {
					// With no first-half billing, the monthly charge comes from the second half.
					// installmentMonthlyChargeCurrent then stays zero.
					installmentMonthlyCharge = totalAmount2.divide(BigDecimal.valueOf(6), BigDecimal.ROUND_HALF_UP);
				}
				
				// For example, arrears of 300, a first half of 900 and a second half of 900 give a
				// total of 2100.
				totalAmount = arrearTotal.add(totalAmount1).add(totalAmount2);
				
				// Net payable is the total minus collections. For example, 2100 - 900 = 1200. When
				// collections exceed the total, the check below sets it to zero. For example, 2500
				// collected against 2100 gives 0.
				if(demandcollected.equals(BigDecimal.ZERO)) {
					totalnetPayable = totalAmount;
				} else {
					totalnetPayable = totalAmount.subtract(demandcollected);
				}
								
				if(totalAmount.compareTo(demandcollected) < 0) {
					totalnetPayable = BigDecimal.ZERO;
				}
				
				
				
				reportParams.put("sectionAct", sectionAct);
				// The municipality name comes from the City row's preferences. The URL below uses
				// the first city from cityService instead.
				reportParams.put("cityName", city.getPreferences().getMunicipalityName());
				reportParams.put("cityUrl", cityService.findAll().get(0).getName().toLowerCase() + CDMA_AP_GOV_IN);
				reportParams.put("districtName", city.getDistrictName());
				reportParams.put("assessmentNumber", waterConnectionDetails.getConnection().getPropertyIdentifier());
				// Locality, ward, block and door number are blank when no assessment was found.
				reportParams.put("locality", assessmentDetails != null ? assessmentDetails.getBoundaryDetails().getLocalityName() : "");
				reportParams.put("revenueWard", assessmentDetails != null ? assessmentDetails.getBoundaryDetails().getWardName() : "");
				reportParams.put("block", assessmentDetails != null ? assessmentDetails.getBoundaryDetails().getBlockName() : "");
				reportParams.put("doorNo",assessmentDetails != null ? assessmentDetails.getHouseNo() : "");
				reportParams.put("consumerNo", waterConnectionDetails.getConnection().getConsumerCode());
				reportParams.put("oldConsumerNo", waterConnectionDetails.getConnection().getOldConsumerNumber());
				reportParams.put("consumerName", applicantName);
				reportParams.put("finyearDesc", financialYear != null && financialYear.getFinYearRange() != null ? financialYear.getFinYearRange() : "");
				// Each amount is set to scale 2 with HALF_UP before it is handed to the report.
				reportParams.put("arrarTotal", arrearTotal.setScale(2,BigDecimal.ROUND_HALF_UP));
				reportParams.put("installmentMonthlyCharge", installmentMonthlyCharge.setScale(2,BigDecimal.ROUND_HALF_UP));
				reportParams.put("installmentMonthlyChargeCurrent", installmentMonthlyChargeCurrent.setScale(2,BigDecimal.ROUND_HALF_UP));
				reportParams.put("totalAmount", totalAmount.setScale(2,BigDecimal.ROUND_HALF_UP));
				reportParams.put("demandBillNumber", billObj != null ? billObj.getBillNo() : "");
				// The bill's creation date is shown in the same dd/MM/yyyy format used to parse
				// the half-year date.
				reportParams.put("demandBillDate", billObj != null ? formatter.format(billObj.getCreateDate()) : "");
				reportParams.put("penalty1", penalty1.setScale(2,BigDecimal.ROUND_HALF_UP));
				reportParams.put("penalty2", penalty2.setScale(2,BigDecimal.ROUND_HALF_UP));
				reportParams.put("totalAmount1", totalAmount1.setScale(2,BigDecimal.ROUND_HALF_UP));
				reportParams.put("totalAmount2", totalAmount2.setScale(2,BigDecimal.ROUND_HALF_UP));
				reportParams.put("totalnetPayable", totalnetPayable.setScale(2,BigDecimal.ROUND_HALF_UP));
				reportParams.put("adjustamount", demandcollected.setScale(2,BigDecimal.ROUND_HALF_UP));
			}		
		}
		return reportParams;
	}
	
	/**
	 * Renders and stores a bill only when a matching bill exists. Without an active connection,
	 * the rate lookup and document save are skipped. In that case the report gets an empty
	 * parameter map and is never filed.
	 */
	@Transactional
	public void printDemandBill(String consumerCode) {

		ReportRequest reportRequest = null;
		WaterConnectionDetails waterConnectionDetails = waterConnectionDetailsService.findByConsumerCodeAndConnectionStatus(consumerCode,ConnectionStatus.ACTIVE);
		InputStream billPDF = null;
		ReportOutput reportOutput = new ReportOutput();	
		CFinancialYear financialYear = financialYearDAO.getFinancialYearByDate(new Date());	
		// The bill must be created on or after the start of the financial year that contains
		// today.
		Query billQuery = getBillForConsumerCode(consumerCode, financialYear.getStartingDate());
		List<EgBill> bills = billQuery.list();
		// The query sorts by bill id in descending order, so the first row is the newest
		// qualifying bill.
		EgBill egBill = !bills.isEmpty() ? bills.get(0) :null;
		WaterRatesDetails waterRatesDetails = null;
		if (waterConnectionDetails != null) {
			waterRatesDetails = connectionDemandService.getWaterRatesDetailsForDemandUpdate(waterConnectionDetails);
		}
		
		if (egBill != null) {
			LOGGER.debug("Bill Object with id= " +egBill.getId() + " for consumercode "+consumerCode);
			Map<String, Object> reportParams =prepareReportParams(egBill,financialYear,waterConnectionDetails,waterRatesDetails);
			reportRequest = new ReportRequest("waterChargesDemandBill", egBill, reportParams);		
			reportOutput = reportService.createReport(reportRequest);
			if (reportOutput != null && reportOutput.getReportOutputData() != null) {
				// billPDF stays null when the report gives no data. That null is still passed on
				// to the document save below.
				billPDF = new ByteArrayInputStream(reportOutput.getReportOutputData());				
			}
			if(waterConnectionDetails != null) {
				saveApplicationDocWithFileStore(egBill, waterConnectionDetails, billPDF);
			}
		} 
	}
	
	// Latest manual bill of the consumer in this financial year that has no stored document yet
	private Query getBillForConsumerCode(final String consumercode, final Date finDate) {
		// The joins require that the bill's demand is the connection's current (non-history)
		// demand. The bill must be an uncancelled water-tax bill, and the connection must be
		// active, non-metered and sanctioned in the water-tax application module.
		StringBuilder queryString = new StringBuilder();
		queryString.append("select distinct bill ").
		append("From EgBill bill,EgBillType billtype,EgDemand demand,WaterConnection conn, ")
		.append("WaterConnectionDetails connDet,EgwStatus status,WaterDemandConnection conndem ").
		append(" where billtype.id=bill.egBillType and billtype.code='MANUAL' and bill.consumerId = conn.consumerCode ").
		append(" and conn.id=connDet.connection and connDet.id=conndem.waterConnectionDetails ").
		append(" and demand.id=conndem.demand and demand.id=bill.egDemand and bill.consumerId = :consumercode ").
		append(" and bill.createDate >= :financialyearstartdate and bill.serviceCode='WT' ").
		append(" and demand.isHistory='N' and bill.is_Cancelled='N' and connDet.connectionType='NON_METERED' ").
		append(" and connDet.connectionStatus='ACTIVE' and connDet.status=status.id ").
		append(" and status.moduletype = :moduletype and status.code = :statuscode ")
		.append(" and not exists (select ad from ApplicationDocuments ad where ad.documentNumber=bill.billNo)")
		.append(" order by bill.id desc ");
		// The named parameters are bound here. The financial-year start is bound as a date, so
		// only its date part is compared.
		Query query = persistenceService
				.getSession().createQuery(queryString.toString())
				.setString("moduletype",
						"WATERTAXAPPLICATION")
				.setString("consumercode", consumercode)
				.setDate("financialyearstartdate", finDate)
				.setString("statuscode",
						"SANCTIONED");
		LOGGER.debug("query to get Single Bill Object for Consumercode="
				+ query.toString());
		return query;
	}
	
	@Transactional 
	public void saveApplicationDocWithFileStore(final EgBill egBill, final WaterConnectionDetails waterConnectionDetails, final InputStream fileStream) {
		ApplicationDocuments appDocuments = new ApplicationDocuments();
		Set<FileStoreMapper> filestoreSet = new HashSet<>();
		appDocuments.setDocumentNumber(egBill.getBillNo());
		appDocuments.setDocumentDate(egBill.getCreateDate());
		DocumentNames documentName = documentNamesService.findByApplicationTypeAndDocumentName(
				waterConnectionDetails.getApplicationType(), "DemandBill");
		if (documentName != null) {
			appDocuments.setDocumentNames(documentName);
			appDocuments.setCreatedDate(new Date());
			appDocuments.setWaterConnectionDetails(waterConnectionDetails);
			
			String fileName = appDocuments.getDocumentNumber() + ".pdf";
			FileStoreMapper fileStore = fileStoreService.store(fileStream,fileName,"application/pdf", "WTMS");
			filestoreSet.add(fileStore);
			appDocuments.setSupportDocs(filestoreSet);
			applicationDocumentsRepository.save(appDocuments);
		}
	}
	
	@Transactional
	public void bulkBillGeneration(final Integer modulo,final Integer billsCount) {
		Long jobStartTime = System.currentTimeMillis();
		Query query = getQuery(modulo,billsCount);
		int noOfBillsGenerated = 0;
		List<String> consumerNumberList = query.list();
		
		for (String consumerCode : consumerNumberList) {
			try {
				printDemandBill(consumerCode);
				noOfBillsGenerated++;
			} catch (Exception e) {
				LOGGER.error(" Error while generating  bill via BulkWaterConnBillGenerationJob Job "+ modulo.toString() + consumerCode, e);
			}
		}
		Long timeTaken = System.currentTimeMillis() - jobStartTime;
		// The elapsed time is reported in whole seconds, using integer division of milliseconds by
		// 1000.
		LOGGER.debug("Exiting from executeJob" + modulo + "executeJob" + modulo + " - " + noOfBillsGenerated + "/" + consumerNumberList.size() + " Bill(s) generated in "+ timeTaken / 1000 + " (secs)");
	}

	// Consumer codes with manual bills not yet stored as documents, partitioned by connection id for the given job
	private Query getQuery(final Integer modulo,final Integer billsCount) {
		StringBuilder queryString = new StringBuilder();
		queryString.append("select distinct bill.consumerId ").
				append("From EgBill bill,EgBillType billtype,EgDemand demand,WaterConnection conn, ").
				append("WaterConnectionDetails connDet,EgwStatus status,WaterDemandConnection conndem").
				append(" where billtype.id=bill.egBillType and billtype.code='MANUAL' and bill.consumerId = conn.consumerCode ").
				append(" and conn.id=connDet.connection ").
				append(" and connDet.id=conndem.waterConnectionDetails ").
				append("and demand.id=conndem.demand and demand.id=bill.egDemand ").
				append(" and demand.isHistory='N' and bill.is_Cancelled='N' and connDet.connectionType='NON_METERED' ").
				append(" and connDet.connectionStatus='ACTIVE' and connDet.status=status.id").
				append(" and status.moduletype = :moduletype ").
				append(" and status.code = :statuscode");
		
		queryString.append(" and not exists (select ad from ApplicationDocuments ad where ad.documentNumber=bill.billNo)");
		
		// Splits connections across jobs by id remainder. Jobs that pass distinct modulo values
		// from 0 to one less than QUARTZ_BULKBILL_JOBS get disjoint sets. For example, with N
		// jobs, modulo 2 takes ids 2, N+2, 2N+2 and so on.
		queryString.
				append(" and MOD(conn.id, ").append(WaterTaxConstants.QUARTZ_BULKBILL_JOBS)
				.append(") = :modulo ");
		
		Query query = persistenceService.getSession()
				.createQuery(queryString.toString())
				.setInteger("modulo", modulo)
				.setString("moduletype","WATERTAXAPPLICATION")
				.setString("statuscode", "SANCTIONED");
		// Caps how many consumer codes one run handles. The query has no order by, so the database
		// decides which codes fall within the cap.
		query.setMaxResults(billsCount);
		LOGGER.debug("query to get All consumernumbers where Bill is generated"
				+ query.toString());
		return query;
	}

	@Transactional
	public void generateBillForConsumercode(String consumerCode) {
		
		connectionDemandService.getInstallmentsForPreviousYear(new Date()).get("Previous 2nd Half");
		WaterConnectionDetails waterConnectionDetails = waterConnectionDetailsService.findByConsumerCodeAndConnectionStatus(consumerCode,ConnectionStatus.ACTIVE);
		// Current-year halves are looked up by the keys "Current 1st Half" and "Current 2nd Half".
		// Their ids are passed to the procedure.
		Installment currFirstHalf = propertyTaxUtil.getInstallmentsForCurrYear(new Date()).get("Current 1st Half");
		ProcedureCall procedureCall = null;
		Installment currSecondHalf = propertyTaxUtil.getInstallmentsForCurrYear(new Date()).get("Current 2nd Half");
		// The stored procedure is prepared only for a connection marked legacy. Other connections
		// go straight to the bill lookup.
		if( waterConnectionDetails != null && waterConnectionDetails.getLegacy())
		{
			procedureCall = entityQueryService.getSession().
					createStoredProcedureCall("wtmsbill_latestBill_RegeDemand_ConsumerCode");
			
			procedureCall.registerParameter("consumerCode", String.class,ParameterMode.IN);
			procedureCall.getParameterRegistration("consumerCode").bindValue(consumerCode);
			procedureCall.registerParameter("currFirstHalf", int.class,ParameterMode.IN);
			procedureCall.getParameterRegistration("currFirstHalf").bindValue(currFirstHalf.getId());
			procedureCall.registerParameter("currSecondHalf", int.class,ParameterMode.IN);
			procedureCall.getParameterRegistration("currSecondHalf").bindValue(currSecondHalf.getId());
		}
		
		ProcedureOutputs procedureOutputs = null;
		ResultSetOutput output = null;

		if(procedureCall != null)
		{
			// getOutputs executes the procedure, and getSingleResult reads its one result row.
			// This happens before the bill lookup below.
			procedureOutputs = procedureCall.getOutputs();
			output = (ResultSetOutput) procedureOutputs.getCurrent();
			output.getSingleResult();
		}
		
		EgBill egbill = getBillForDownloadPdfByConsumerCode(consumerCode);
		LOGGER.debug("single hscnumber Bill Object = " + (egbill != null ? egbill.getBillNo():null) + " for consumercode "+consumerCode);
		InputStream billPDF = null;
		ReportRequest reportRequest = null;
		ReportOutput reportOutput = new ReportOutput();
		
		CFinancialYear financialYear = financialYearDAO.getFinancialYearByDate(new Date());
		WaterRatesDetails waterRatesDetails = null;
		if (waterConnectionDetails != null) {
			waterRatesDetails = connectionDemandService.getWaterRatesDetailsForDemandUpdate(waterConnectionDetails);
		}
		
		if(egbill != null) {
			LOGGER.debug("single hscnumber Bill Object with id= " +egbill.getId() + " for consumercode "+consumerCode);
			Map<String, Object> reportParams = prepareReportParams(egbill,financialYear,waterConnectionDetails,waterRatesDetails);
			reportRequest = new ReportRequest("waterChargesDemandBill", egbill, reportParams);	
			reportOutput = reportService.createReport(reportRequest);
			if (reportOutput != null && reportOutput.getReportOutputData() != null) {
				billPDF = new ByteArrayInputStream(reportOutput.getReportOutputData());				
			}
			
			if(waterConnectionDetails != null) {
				// If any documents are found for this consumer and application type name, no new
				// one is saved. Repeated calls therefore do not keep adding documents.
				List<Long> fileStoreIdList = generateConnectionBillService.getDocuments(consumerCode, waterConnectionDetails.getApplicationType().getName());
				if(fileStoreIdList.isEmpty()) {
					saveApplicationDocWithFileStore(egbill, waterConnectionDetails, billPDF);
				}
			}
		}
	}
		
	/**
	 * Returns the newest uncancelled MANUAL water-tax bill on the active, sanctioned, non-metered
	 * connection's current demand, or null if there is none. Unlike getBillForConsumerCode, it has
	 * no financial-year or stored-document filter, so it can return a bill that already has a
	 * document.
	 */
	public EgBill getBillForDownloadPdfByConsumerCode(String consumerCode) {
		EgBill egBill = null;
		String query =  " select distinct bill From EgBill bill,EgBillType billtype,WaterConnection conn,WaterConnectionDetails connDet,"+
						"EgwStatus status,WaterDemandConnection conndem  , EgDemand demd"+
						" where billtype.id=bill.egBillType and billtype.code='MANUAL' and bill.consumerId = conn.consumerCode"+
						" and conn.id=connDet.connection and connDet.id=conndem.waterConnectionDetails "+
						" and demd.id=bill.egDemand and demd.id=conndem.demand and connDet.connectionType='NON_METERED'  and demd.isHistory = 'N'"+
						" and  bill.is_Cancelled='N' and bill.serviceCode='WT'  and connDet.connectionStatus='ACTIVE' and connDet.status=status.id"+
						" and status.moduletype='WATERTAXAPPLICATION'  and status.code='SANCTIONED' and conn.consumerCode =:consumerCode "+
						" order by bill.id desc";
		Query hibquery =  persistenceService
				.getSession().createQuery(query).setString("consumerCode", consumerCode);
		List<EgBill> bills = hibquery.list();		
		if(!bills.isEmpty()) {
			egBill = bills.get(0);
		}
		LOGGER.debug("query to get Bill for single consumernumber" + query + " for consumer No= " + consumerCode);
		return egBill;
	}
}
