/*
 * Holds a template name, the single object the report is filled from, and its parameters, set once
 * by the all-arguments constructor.
 */
package org.almedor.infra.reporting.engine;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ReportRequest {
	private final String reportTemplate;
	private final Object reportInput;
	private final Map<String, Object> reportParams;
}
