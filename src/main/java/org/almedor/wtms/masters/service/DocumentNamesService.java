/*
 * Looks up the document name defined for an application type.
 */
package org.almedor.wtms.masters.service;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.almedor.wtms.masters.entity.ApplicationType;
import org.almedor.wtms.masters.entity.DocumentNames;
import org.springframework.stereotype.Service;

@Service
public class DocumentNamesService {

	@PersistenceContext
	private EntityManager entityManager;

	public DocumentNames findByApplicationTypeAndDocumentName(final ApplicationType applicationType, final String documentName) {
		// Both type and name must match; null when the type has no such name, and any one row when
		// duplicates exist, since there is no order.
		return entityManager.createQuery("from DocumentNames where applicationType = :applicationType"
				+ " and documentName = :documentName", DocumentNames.class)
				.setParameter("applicationType", applicationType).setParameter("documentName", documentName)
				.getResultStream().findFirst().orElse(null);
	}
}
