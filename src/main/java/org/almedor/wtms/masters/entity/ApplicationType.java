/*
 * Application type master row, matched by name when documents are looked up.
 */
package org.almedor.wtms.masters.entity;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class ApplicationType {
	@Id
	private Long id;
	private String name;
}
