/*
 * createReport compiles the template from source on every call, fills it, and exports the result
 * to PDF bytes. Any read or report-engine failure becomes an IllegalStateException naming the
 * template.
 */
package org.almedor.infra.reporting.engine;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.springframework.stereotype.Service;

/**
 * Renders the class-path template reports/templates/<reportTemplate>.jrxml as a PDF, filled with the
 * request's parameters and with the request's input as its one record.
 */
@Service
public class ReportService {

	public ReportOutput createReport(final ReportRequest reportRequest) {
		// The leading slash makes the path absolute on the class path rather than relative to this
		// class's package.
		try (InputStream template = getClass().getResourceAsStream(
				"/reports/templates/" + reportRequest.getReportTemplate() + ".jrxml")) {
			// Compiled on each call, not cached between calls.
			JasperPrint jasperPrint = JasperFillManager.fillReport(JasperCompileManager.compileReport(template),
					reportRequest.getReportParams(), new JRBeanCollectionDataSource(List.of(reportRequest.getReportInput())));
			ReportOutput reportOutput = new ReportOutput();
			reportOutput.setReportOutputData(JasperExportManager.exportReportToPdf(jasperPrint));
			return reportOutput;
		} catch (IOException | JRException e) {
			throw new IllegalStateException("Report " + reportRequest.getReportTemplate() + " could not be created", e);
		}
	}
}
