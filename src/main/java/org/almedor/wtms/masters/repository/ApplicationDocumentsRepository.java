/*
 * Spring Data repository giving the standard save, find and delete operations for application
 * documents by id.
 */
package org.almedor.wtms.masters.repository;

import org.almedor.wtms.application.entity.ApplicationDocuments;
import org.springframework.data.jpa.repository.JpaRepository;

public interface ApplicationDocumentsRepository extends JpaRepository<ApplicationDocuments, Long> {
}
