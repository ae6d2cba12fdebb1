/*
 * One line of a bill, with a description, purpose and credit amount, and an id the database
 * generates.
 */
package org.almedor.demand.model;

import java.math.BigDecimal;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class EgBillDetails {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	@ManyToOne
	private EgBill egBill;
	private String description;
	private String purpose;
	private BigDecimal crAmount;
}
