/*
 * Bill type master row, picked out by its code.
 */
package org.almedor.demand.model;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class EgBillType {
	@Id
	private Long id;
	private String code;
}
