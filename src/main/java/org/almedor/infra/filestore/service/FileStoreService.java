/*
 * store writes the stream to disk first and only then persists the mapper, all inside one
 * transaction.
 */
package org.almedor.infra.filestore.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.almedor.infra.filestore.entity.FileStoreMapper;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps files under <filestore.folder>/<moduleName>/<fileStoreId> and records each one as a FileStoreMapper.
 */
@Service
public class FileStoreService {

	@PersistenceContext
	private EntityManager entityManager;

	@Value("${filestore.folder}")
	private String folder;

	@Transactional
	public FileStoreMapper store(final InputStream fileStream, final String fileName, final String mimeType, final String moduleName) {
		FileStoreMapper fileStoreMapper = new FileStoreMapper();
		// The on-disk name is a random UUID rather than fileName, so two uploads with the same
		// name do not collide.
		fileStoreMapper.setFileStoreId(UUID.randomUUID().toString());
		fileStoreMapper.setFileName(fileName);
		fileStoreMapper.setContentType(mimeType);
		try {
			Path file = Paths.get(folder, moduleName, fileStoreMapper.getFileStoreId());
			// Creates the module folder on first use and does nothing when it already exists.
			Files.createDirectories(file.getParent());
			// Without copy options this throws if the target exists; the stream is read to its end
			// but not closed.
			Files.copy(fileStream, file);
		} catch (IOException e) {
			// Unchecked, so it leaves the transactional method as a runtime exception, which rolls
			// back, and the mapper is never persisted.
			throw new UncheckedIOException("File " + fileName + " could not be stored", e);
		}
		// Persisted only after the file is on disk.
		entityManager.persist(fileStoreMapper);
		return fileStoreMapper;
	}
}
