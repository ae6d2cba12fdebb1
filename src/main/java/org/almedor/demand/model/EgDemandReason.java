/*
 * Demand reason linked to one installment through egInstallmentMaster.
 */
package org.almedor.demand.model;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

import org.almedor.commons.Installment;

@Entity
@Getter
@Setter
public class EgDemandReason {
	@Id
	private Long id;
	@ManyToOne
	private Installment egInstallmentMaster;
}
