/*
 * Reads every city through the persistence context, ordered by id.
 */
package org.almedor.infra.admin.master.service;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.almedor.infra.admin.master.entity.City;
import org.springframework.stereotype.Service;

@Service
public class CityService {

	@PersistenceContext
	private EntityManager entityManager;

	public List<City> findAll() {
		// Gives an empty list, not null, when there are no cities; ordering by id keeps the result
		// order stable between calls.
		return entityManager.createQuery("from City order by id", City.class).getResultList();
	}
}
