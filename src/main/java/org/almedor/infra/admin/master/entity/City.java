/*
 * City master row, with its municipality name in the embedded preferences.
 */
package org.almedor.infra.admin.master.entity;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class City {
	@Id
	private Long id;
	private String name;
	private String grade;
	private String districtName;
	@Embedded
	private CityPreferences preferences;
}
