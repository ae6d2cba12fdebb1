/*
 * Looks up a module by its exact name.
 */
package org.almedor.infra.admin.master.service;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.almedor.infra.admin.master.entity.Module;
import org.springframework.stereotype.Service;

@Service
public class ModuleService {

	@PersistenceContext
	private EntityManager entityManager;

	public Module getModuleByName(final String name) {
		// Null when no module has the name; if several share it, any one is returned, since the
		// query has no order.
		return entityManager.createQuery("from Module where name = :name", Module.class)
				.setParameter("name", name).getResultStream().findFirst().orElse(null);
	}
}
