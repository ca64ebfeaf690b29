/*
 * Fragment base for mailbox tabs that must support text search and data loading.
 */
package com.eldadex.pupilpath.ui.mail;

import androidx.fragment.app.Fragment;

public abstract class BaseMailboxFragment extends Fragment {
    public abstract void search(String queryText);
    public abstract void getData();
}
