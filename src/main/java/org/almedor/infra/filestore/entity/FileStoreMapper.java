/*
 * Record of one stored file: the random store id naming it on disk, the original file name and the
 * content type.
 */
package org.almedor.infra.filestore.entity;

import javax.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class FileStoreMapper {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String fileStoreId;
	private String fileName;
	private String contentType;
}
