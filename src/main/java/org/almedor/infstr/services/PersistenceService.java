/*
 * getSession unwraps the Hibernate Session behind the injected entity manager, and find runs an
 * HQL string on that session.
 */
package org.almedor.infstr.services;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.hibernate.Session;

/**
 * Hands out the Hibernate session of the current transaction. The application declares it twice, as
 * "persistenceService" and "entityQueryService".
 */
public class PersistenceService {

	@PersistenceContext
	private EntityManager entityManager;

	public Session getSession() {
		return entityManager.unwrap(Session.class);
	}

	// First result of the HQL query, or null
	public Object find(final String query) {
		// setMaxResults(1) fetches at most one row; unless the query string has an order by, which
		// row comes first is undefined.
		List<?> results = getSession().createQuery(query).setMaxResults(1).list();
		return results.isEmpty() ? null : results.get(0);
	}
}
