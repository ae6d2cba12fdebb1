/*
 * One application record for a connection, with its type, usage, connection type, status and
 * legacy flag; a connection can have several.
 */
package org.almedor.wtms.application.entity;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

import org.almedor.commons.EgwStatus;
import org.almedor.wtms.masters.entity.ApplicationType;
import org.almedor.wtms.masters.entity.enums.ConnectionStatus;

@Entity
@Getter
@Setter
public class WaterConnectionDetails {
	@Id
	private Long id;
	@ManyToOne
	private WaterConnection connection;
	private String applicationNumber;
	@ManyToOne
	private ApplicationType applicationType;
	private String usageType;
	private String connectionType;
	/**
	 * Stored as the enum name, so renaming ACTIVE would no longer match existing rows.
	 */
	@Enumerated(EnumType.STRING)
	private ConnectionStatus connectionStatus;
	@ManyToOne
	private EgwStatus status;
	private Boolean legacy;
}
