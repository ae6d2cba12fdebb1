/*
 * Module master row; ModuleService looks one up by name.
 */
package org.almedor.infra.admin.master.entity;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class Module {
	@Id
	private Long id;
	private String name;
}
