/*
 * Property status passed to the assessment lookup; its one value is ALL.
 */
package org.almedor.ptis.domain.model.enums;

public enum BasicPropertyStatus {
	ALL
}
