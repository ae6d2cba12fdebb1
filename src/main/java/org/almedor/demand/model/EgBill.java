/*
 * Bill for a consumer, tied to a bill type and a demand, with its lines held by EgBillDetails.
 */
package org.almedor.demand.model;

import java.util.Date;
import java.util.List;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class EgBill {
	@Id
	private Long id;
	private String billNo;
	@ManyToOne
	private EgBillType egBillType;
	@ManyToOne
	private EgDemand egDemand;
	private String consumerId;
	private Date createDate;
	private String serviceCode;
	private String is_Cancelled;
	/**
	 * Inverse side: a line belongs to the bill through EgBillDetails.egBill, not by being added to
	 * this list.
	 */
	@OneToMany(mappedBy = "egBill")
	private List<EgBillDetails> egBillDetails;
}
