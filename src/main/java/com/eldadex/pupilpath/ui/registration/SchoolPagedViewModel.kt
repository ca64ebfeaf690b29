/*
 * Keeps schools in ObjectBox and exposes them as a paged, filterable LiveData list. processSchools
 * upserts School objects on the IO dispatcher within viewModelScope. The factory builds an
 * ObjectBox data source from the current searchQuery. filter stores the new query and then
 * invalidates the live source, so the paged list asks the factory for a fresh source that uses it.
 */
package com.eldadex.pupilpath.ui.registration

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.eldadex.pupilpath.db.ObjectBox
import com.eldadex.pupilpath.ui.schools.School

import io.objectbox.android.ObjectBoxDataSource
import io.objectbox.exception.UniqueViolationException
import io.objectbox.kotlin.boxFor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SchoolPagedViewModel : ViewModel() {
    private val dataSource = FilterableSchoolDataSource()
    /**
     * Loads pages of 10 rows, and the builder calls the factory again each time the current source
     * is invalidated.
     */
    var schoolList: LiveData<PagedList<SchoolDBModel>> = LivePagedListBuilder(dataSource, 10).build()

    val allSchools: LiveData<PagedList<SchoolDBModel>> get() = schoolList

    fun processSchools(schools: ArrayList<School>) {
        viewModelScope.launch { addSchoolsToDB(schools) }
    }

    /**
     * A schoolId that is already stored keeps its row id, so its row is updated; others are new
     * rows (id 0). A schoolId twice in the list raises UniqueViolationException, which is logged
     * and not rethrown.
     */
    private suspend fun addSchoolsToDB(schools: ArrayList<School>) {
        withContext(Dispatchers.IO) {
            val schoolBox = ObjectBox.boxStore.boxFor<SchoolDBModel>()
            // Maps each stored schoolId to its row id, so if row 7 holds schoolId "A", an incoming
            // "A" is written back to row 7.
            val stored = schoolBox.all.associate { it.schoolId to it.id }
            val list = mutableListOf<SchoolDBModel>()
            schools.forEach {
                list += SchoolDBModel(id = stored[it.schoolId] ?: 0L, name = it.schoolName, schoolId = it.schoolId)
            }
            try {
                schoolBox.putBatched(list, 100)
            } catch (e: UniqueViolationException) {
                Log.e("SchoolVMProcessing", "Failure processing schools", e)
            }
        }
    }

    fun filter(queryText: String) {
        dataSource.search(queryText)
        schoolList.value?.dataSource?.invalidate()
    }

    class FilterableSchoolDataSource : DataSource.Factory<Int, SchoolDBModel>() {
        private val schoolBox = ObjectBox.boxStore.boxFor<SchoolDBModel>()
        var searchQuery = ""
        override fun create(): DataSource<Int, SchoolDBModel> {
            val queryBuilder = schoolBox.query()
            // An empty query lists every school; otherwise a row matches when its name or its
            // schoolId contains the text.
            val query = when (searchQuery.length > 0) {
                true -> queryBuilder.contains(SchoolDBModel_.name, searchQuery).or().contains(SchoolDBModel_.schoolId, searchQuery).build()
                false -> queryBuilder.build()
            }
            return ObjectBoxDataSource(query)
        }

        fun search(queryText: String) {
            // set the queryText
            searchQuery = queryText
        }

    }

}
