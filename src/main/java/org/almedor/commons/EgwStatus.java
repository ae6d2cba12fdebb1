/*
 * Status record identified by a module type and a code.
 */
package org.almedor.commons;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class EgwStatus {
	@Id
	private Long id;
	private String moduletype;
	private String code;
}
