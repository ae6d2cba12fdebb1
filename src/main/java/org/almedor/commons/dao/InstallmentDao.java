/*
 * Finds the installment of one module whose period contains a date, both bounds inclusive.
 */
package org.almedor.commons.dao;

import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.almedor.commons.Installment;
import org.almedor.infra.admin.master.entity.Module;
import org.springframework.stereotype.Repository;

@Repository
public class InstallmentDao {

	@PersistenceContext
	private EntityManager entityManager;

	public Installment getInsatllmentByModuleForGivenDate(final Module module, final Date date) {
		// Both conditions must hold; null comes back when no installment of that module covers the
		// date, and with overlapping periods the first row returned wins in no defined order.
		return entityManager.createQuery("from Installment where module = :module and fromDate <= :date and toDate >= :date", Installment.class)
				.setParameter("module", module).setParameter("date", date).getResultStream().findFirst().orElse(null);
	}
}
