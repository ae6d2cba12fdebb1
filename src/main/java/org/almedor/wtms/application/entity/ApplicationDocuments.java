/*
 * Document filed for a connection's application, with its number, dates, document name and the
 * stored files behind it.
 */
package org.almedor.wtms.application.entity;

import java.util.Date;
import java.util.Set;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

import org.almedor.infra.filestore.entity.FileStoreMapper;
import org.almedor.wtms.masters.entity.DocumentNames;

@Entity
@Getter
@Setter
public class ApplicationDocuments {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String documentNumber;
	private Date documentDate;
	@ManyToOne
	private DocumentNames documentNames;
	private Date createdDate;
	@ManyToOne
	private WaterConnectionDetails waterConnectionDetails;
	/**
	 * The link to FileStoreMapper rows goes through a join table, which
	 * GenerateConnectionBillService and the test query.
	 */
	@ManyToMany
	private Set<FileStoreMapper> supportDocs;
}
