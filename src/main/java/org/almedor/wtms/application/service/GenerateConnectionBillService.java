/*
 * Walks from application document through connection details to connection, filtering by consumer
 * code and application type name.
 */
package org.almedor.wtms.application.service;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

@Service
public class GenerateConnectionBillService {

	@PersistenceContext
	private EntityManager entityManager;

	// Ids of the files attached to the documents of the consumer's connection details of that application type
	public List<Long> getDocuments(final String consumerCode, final String applicationTypeName) {
		// The inner join on supportDocs drops documents without files; a document with two files
		// gives two ids, and nothing matching gives an empty list.
		return entityManager.createQuery("select doc.id from ApplicationDocuments ad join ad.supportDocs doc"
				+ " where ad.waterConnectionDetails.connection.consumerCode = :consumerCode"
				+ " and ad.waterConnectionDetails.applicationType.name = :applicationTypeName", Long.class)
				.setParameter("consumerCode", consumerCode).setParameter("applicationTypeName", applicationTypeName)
				.getResultList();
	}
}
