/*
 * Finds the financial year whose starting and ending dates enclose a date, both ends inclusive.
 */
package org.almedor.commons.dao;

import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.almedor.commons.CFinancialYear;
import org.springframework.stereotype.Repository;

@Repository
public class FinancialYearDAO {

	@PersistenceContext
	private EntityManager entityManager;

	public CFinancialYear getFinancialYearByDate(final Date date) {
		// Returns null when no year covers the date; if ranges overlap, the first row returned
		// wins, in no defined order.
		return entityManager.createQuery("from CFinancialYear where startingDate <= :date and endingDate >= :date", CFinancialYear.class)
				.setParameter("date", date).getResultStream().findFirst().orElse(null);
	}
}
