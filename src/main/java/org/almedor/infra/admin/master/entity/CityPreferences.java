/*
 * Embedded part of City; its column lives in the city table.
 */
package org.almedor.infra.admin.master.entity;

import javax.persistence.Embeddable;

import lombok.Getter;
import lombok.Setter;

@Embeddable
@Getter
@Setter
public class CityPreferences {
	private String municipalityName;
}
