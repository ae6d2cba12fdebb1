/*
 * Finds the connection-details record of a consumer code that is in a given connection status.
 */
package org.almedor.wtms.application.service;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.almedor.wtms.application.entity.WaterConnectionDetails;
import org.almedor.wtms.masters.entity.enums.ConnectionStatus;
import org.springframework.stereotype.Service;

@Service
public class WaterConnectionDetailsService {

	@PersistenceContext
	private EntityManager entityManager;

	public WaterConnectionDetails findByConsumerCodeAndConnectionStatus(final String consumerCode, final ConnectionStatus connectionStatus) {
		// The status is bound as the enum, matching its string-mapped column; null comes back when
		// no record matches, and if several do, any one is returned since there is no order.
		return entityManager.createQuery("from WaterConnectionDetails where connection.consumerCode = :consumerCode"
				+ " and connectionStatus = :connectionStatus", WaterConnectionDetails.class)
				.setParameter("consumerCode", consumerCode).setParameter("connectionStatus", connectionStatus)
				.getResultStream().findFirst().orElse(null);
	}
}
