/*
 * Holds the full-details flag value passed to the assessment lookup.
 */
package org.almedor.ptis.domain.service.property;

public class PropertyExternalService {
	public static final Integer FLAG_FULL_DETAILS = 1;
}
