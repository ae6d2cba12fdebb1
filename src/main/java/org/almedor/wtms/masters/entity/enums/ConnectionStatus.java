/*
 * Connection status values, stored by name in WaterConnectionDetails.
 */
package org.almedor.wtms.masters.entity.enums;

public enum ConnectionStatus {
	ACTIVE
}
