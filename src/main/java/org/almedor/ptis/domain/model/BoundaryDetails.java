/*
 * Locality, ward and block names, stored in the columns of the entity that embeds them.
 */
package org.almedor.ptis.domain.model;

import javax.persistence.Embeddable;

import lombok.Getter;
import lombok.Setter;

@Embeddable
@Getter
@Setter
public class BoundaryDetails {
	private String localityName;
	private String wardName;
	private String blockName;
}
