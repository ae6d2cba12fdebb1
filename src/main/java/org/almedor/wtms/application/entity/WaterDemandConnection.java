/*
 * Links a connection-details record to a demand; both sides are many-to-one, so either can appear
 * in many links.
 */
package org.almedor.wtms.application.entity;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

import org.almedor.demand.model.EgDemand;

@Entity
@Getter
@Setter
public class WaterDemandConnection {
	@Id
	private Long id;
	@ManyToOne
	private WaterConnectionDetails waterConnectionDetails;
	@ManyToOne
	private EgDemand demand;
}
