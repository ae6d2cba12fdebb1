/*
 * Water connection known by its consumer code, linked to a property identifier and an older
 * consumer number.
 */
package org.almedor.wtms.application.entity;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class WaterConnection {
	@Id
	private Long id;
	private String consumerCode;
	private String propertyIdentifier;
	private String oldConsumerNumber;
}
