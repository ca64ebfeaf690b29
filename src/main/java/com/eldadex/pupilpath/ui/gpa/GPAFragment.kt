/*
 * Hosts the GPA screen. It inflates the binding, then creates a fragment-scoped GPAViewModel. It
 * resets the colours and loading flag, attaches the view model to the layout, and starts the
 * fetch.
 */
package com.eldadex.pupilpath.ui.gpa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.eldadex.pupilpath.databinding.FragmentGpaBinding

class GPAFragment : Fragment() {

    lateinit var binding: FragmentGpaBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = FragmentGpaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewModel = ViewModelProvider(this).get(GPAViewModel::class.java)

        // Colour 0 is fully transparent, so both panels show no band colour until a response picks
        // one.
        viewModel.gpaBgcolor.set(0)
        viewModel.gradeBgColor.set(0)
        viewModel.isLoading.set(true)
        binding.viewModel = viewModel
        // The fetch starts only after binding.viewModel is set, so the layout observes results as
        // they arrive.
        viewModel.getGpaDetails(requireContext())

    }


}
