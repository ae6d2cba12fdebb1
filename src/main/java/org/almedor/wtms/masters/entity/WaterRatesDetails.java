/*
 * Monthly water rate for one usage type.
 */
package org.almedor.wtms.masters.entity;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class WaterRatesDetails {
	@Id
	private Long id;
	private String usageType;
	private Double monthlyRate;
}
