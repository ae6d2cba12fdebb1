/*
 * Property assessment keyed by its property id string, with embedded boundary details and owner
 * names kept in list order by an index column.
 */
package org.almedor.ptis.domain.model;

import java.util.List;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class AssessmentDetails {
	@Id
	private String propertyID;
	private String houseNo;
	@Embedded
	private BoundaryDetails boundaryDetails;
	@ElementCollection
	@OrderColumn
	private List<OwnerName> ownerNames;
}
