/*
 * Lists schools from a view model shared through the host activity and re-submits them to the
 * adapter each time allSchools emits. Each edit of the search box passes the whole current text to
 * filter, so the list changes only through allSchools. Picks go to the listener captured in
 * onAttach and cleared in onDetach.
 */
package com.eldadex.pupilpath.ui.registration

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldadex.pupilpath.R

/**
 * The school chooser of the registration and add-student screens: the schools stored in ObjectBox
 * (the host's SchoolPagedViewModel), filtered by name or id as the user types. A pick goes to the
 * host, which implements SchoolsSelectionListener.
 */
class SchoolSelectFragment : Fragment() {

    private var listener: SchoolsSelectionListener? = null

    interface SchoolsSelectionListener {
        fun onSchoolSelection(school: SchoolDBModel?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves listener null when the host does not implement the interface, so
        // taps then do nothing.
        listener = context as? SchoolsSelectionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        return inflater.inflate(R.layout.fragment_school_select, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the host and this fragment get the same instance, and its
        // filter outlives a rebuilt fragment view.
        val schoolModel = ViewModelProvider(requireActivity()).get(SchoolPagedViewModel::class.java)
        // The lambda reads listener at tap time, so a tap after onDetach is dropped.
        val adapter = SchoolAdapter { school -> listener?.onSchoolSelection(school) }
        val list = view.findViewById<RecyclerView>(R.id.school_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // Tying the observer to the view's lifecycle stops updates once the view is destroyed and
        // avoids a second observer when the view is rebuilt.
        schoolModel.allSchools.observe(viewLifecycleOwner) { adapter.submitList(it) }

        view.findViewById<EditText>(R.id.school_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                schoolModel.filter(s.toString())
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance() = SchoolSelectFragment()
    }
}
