/*
 * Billing period of a module, from fromDate to toDate; InstallmentDao finds the one whose range
 * holds a given date.
 */
package org.almedor.commons;

import java.util.Date;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

import org.almedor.infra.admin.master.entity.Module;

@Entity
@Getter
@Setter
public class Installment {
	@Id
	private Integer id;
	private String description;
	@Temporal(TemporalType.DATE)
	private Date fromDate;
	@Temporal(TemporalType.DATE)
	private Date toDate;
	@ManyToOne
	private Module module;
}
