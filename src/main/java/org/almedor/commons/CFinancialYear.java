/*
 * Financial year row with an inclusive date range, which FinancialYearDAO matches a date against.
 */
package org.almedor.commons;

import java.util.Date;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class CFinancialYear {
	@Id
	private Long id;
	private String finYearRange;
	@Temporal(TemporalType.DATE)
	private Date startingDate;
	@Temporal(TemporalType.DATE)
	private Date endingDate;
}
