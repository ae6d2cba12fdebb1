/*
 * Holds the bytes of a rendered report; ReportService fills it with PDF data.
 */
package org.almedor.infra.reporting.engine;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReportOutput {
	private byte[] reportOutputData;
}
