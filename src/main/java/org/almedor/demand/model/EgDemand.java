/*
 * Demand record whose per-reason amounts are held by EgDemandDetails through egDemand.
 */
package org.almedor.demand.model;

import java.util.List;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class EgDemand {
	@Id
	private Long id;
	private String isHistory;
	@OneToMany(mappedBy = "egDemand")
	private List<EgDemandDetails> egDemandDetails;
}
