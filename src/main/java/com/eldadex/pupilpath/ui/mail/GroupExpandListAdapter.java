package com.eldadex.pupilpath.ui.mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.eldadex.pupilpath.ui.mail.group.Group;
import com.eldadex.pupilpath.ui.mail.group.GroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the recipient groups as headers with their members as children. filter narrows the
 * caller's own list in place, so the caller's positions always match what is shown.
 */
public class GroupExpandListAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final List<Group> groups;
    private final List<Group> allGroups;

    public GroupExpandListAdapter(Context context, List<Group> groups) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.allGroups = new ArrayList<>(groups);
    }

    /**
     * Keeps the groups whose title matches the query (with all their members) and, of the others,
     * the members whose title matches. isDeleting restarts from all groups; otherwise the shown
     * groups are narrowed further.
     */
    public void filter(String query, boolean isDeleting) {
        String lowerQuery = query.toLowerCase();
        List<Group> source = isDeleting || lowerQuery.isEmpty() ? allGroups : new ArrayList<>(groups);
        List<Group> result = new ArrayList<>();
        for (Group group : source) {
            Group full = fullGroup(group);
            if (full.getTitle().toLowerCase().contains(lowerQuery)) {
                result.add(full);
                continue;
            }
            List<GroupMember> members = new ArrayList<>();
            for (GroupMember member : group.getGroupMembers()) {
                if (member.getGroupTitle() != null && member.getGroupTitle().toLowerCase().contains(lowerQuery)) {
                    members.add(member);
                }
            }
            if (!members.isEmpty()) {
                result.add(new Group(members, group.getTitle(), group.getGroupType()));
            }
        }
        groups.clear();
        groups.addAll(result);
        notifyDataSetChanged();
    }

    private Group fullGroup(Group shown) {
        for (Group group : allGroups) {
            if (group.getTitle().equals(shown.getTitle()) && group.getGroupType().equals(shown.getGroupType())) {
                return group;
            }
        }
        return shown;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getGroupMembers().size();
    }

    @Override
    public Group getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public GroupMember getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getGroupMembers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getChild(groupPosition, childPosition).getGroupTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
