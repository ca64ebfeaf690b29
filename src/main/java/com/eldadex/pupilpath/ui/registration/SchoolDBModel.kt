/*
 * Stores one school as an ObjectBox entity; schoolId is unique, and id 0 marks a new row.
 */
package com.eldadex.pupilpath.ui.registration

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Unique

@Entity
data class SchoolDBModel(
    @Id
    var id: Long = 0L,
    var name: String? = null,
    @Unique
    var schoolId: String = ""
)
