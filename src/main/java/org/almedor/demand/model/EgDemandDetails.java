/*
 * One amount demanded under a reason within a demand, with how much of it has been collected.
 */
package org.almedor.demand.model;

import java.math.BigDecimal;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class EgDemandDetails {
	@Id
	private Long id;
	@ManyToOne
	private EgDemand egDemand;
	@ManyToOne
	private EgDemandReason egDemandReason;
	private BigDecimal amount;
	private BigDecimal amtCollected;
}
