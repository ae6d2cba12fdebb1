/*
 * Works out the two half-year installments of the Property Tax module for the financial year that
 * holds a date, by chaining the module, financial year and installment lookups.
 */
package org.almedor.ptis.client.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.almedor.commons.Installment;
import org.almedor.commons.dao.FinancialYearDAO;
import org.almedor.commons.dao.InstallmentDao;
import org.almedor.infra.admin.master.entity.Module;
import org.almedor.infra.admin.master.service.ModuleService;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PropertyTaxUtil {

	@Autowired
	private FinancialYearDAO financialYearDAO;

	@Autowired
	private InstallmentDao installmentDao;

	@Autowired
	private ModuleService moduleService;

	// The two half-year "Property Tax" installments of the financial year that holds the date
	public Map<String, Installment> getInstallmentsForCurrYear(final Date date) {
		Module module = moduleService.getModuleByName("Property Tax");
		// The first half is the installment containing the financial year's starting date.
		Installment firstHalf = installmentDao.getInsatllmentByModuleForGivenDate(module,
				financialYearDAO.getFinancialYearByDate(date).getStartingDate());
		Map<String, Installment> installments = new HashMap<>();
		installments.put("Current 1st Half", firstHalf);
		// The second half is the installment containing the day after the first half ends: a first
		// half whose toDate is day D gives lookup day D plus one. Null is stored under this key
		// when no installment holds that day.
		installments.put("Current 2nd Half", installmentDao.getInsatllmentByModuleForGivenDate(module,
				DateUtils.addDays(firstHalf.getToDate(), 1)));
		return installments;
	}
}
