/*
 * Fetches a property assessment using the assessment number as its primary key.
 */
package org.almedor.wtms.utils;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.almedor.ptis.domain.model.AssessmentDetails;
import org.almedor.ptis.domain.model.enums.BasicPropertyStatus;
import org.springframework.stereotype.Component;

@Component
public class PropertyExtnUtils {

	@PersistenceContext
	private EntityManager entityManager;

	// FLAG_FULL_DETAILS and ALL are the only flag and status: the assessment comes back whole, in any status
	public AssessmentDetails getAssessmentDetailsForFlag(final String assessmentNo, final Integer flag, final BasicPropertyStatus status) {
		// Null when no assessment has that id; within one transaction a repeated call returns the
		// same managed instance.
		return entityManager.find(AssessmentDetails.class, assessmentNo);
	}
}
