/*
 * Name of a document kind, defined per application type.
 */
package org.almedor.wtms.masters.entity;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class DocumentNames {
	@Id
	private Long id;
	@ManyToOne
	private ApplicationType applicationType;
	private String documentName;
}
