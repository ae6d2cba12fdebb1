/*
 * Reads the installments of the previous financial year and the water rate for a connection. The
 * previous year is reached by stepping one day back from the current year's start and reusing
 * PropertyTaxUtil's current-year lookup.
 */
package org.almedor.wtms.application.service;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.almedor.commons.Installment;
import org.almedor.commons.dao.FinancialYearDAO;
import org.almedor.ptis.client.util.PropertyTaxUtil;
import org.almedor.wtms.application.entity.WaterConnectionDetails;
import org.almedor.wtms.masters.entity.WaterRatesDetails;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConnectionDemandService {

	@PersistenceContext
	private EntityManager entityManager;

	@Autowired
	private FinancialYearDAO financialYearDAO;

	@Autowired
	private PropertyTaxUtil propertyTaxUtil;

	// The two half-year installments of the financial year before the one that holds the date
	public Map<String, Installment> getInstallmentsForPreviousYear(final Date date) {
		// The day before the year starts lies in the previous financial year when years are
		// contiguous: a year starting on day D gives lookup day D minus one.
		Map<String, Installment> previousYear = propertyTaxUtil.getInstallmentsForCurrYear(
				DateUtils.addDays(financialYearDAO.getFinancialYearByDate(date).getStartingDate(), -1));
		// Keys are renamed from Current to Previous, so this map and a current-year map never
		// share a key.
		Map<String, Installment> installments = new HashMap<>();
		installments.put("Previous 1st Half", previousYear.get("Current 1st Half"));
		installments.put("Previous 2nd Half", previousYear.get("Current 2nd Half"));
		return installments;
	}

	public WaterRatesDetails getWaterRatesDetailsForDemandUpdate(final WaterConnectionDetails waterConnectionDetails) {
		// The rate is chosen by usage type alone; null comes back when no rate row has that usage
		// type, and the first match wins in no defined order.
		return entityManager.createQuery("from WaterRatesDetails where usageType = :usageType", WaterRatesDetails.class)
				.setParameter("usageType", waterConnectionDetails.getUsageType()).getResultStream().findFirst().orElse(null);
	}
}
