/*
 * Adapts two parallel lists to an ExpandableListView: groups.get(i) is the header of group i and
 * children.get(i) holds its rows, so both lists need the same order and length. Group views show
 * the "G" value, and child views show only the part of "C" before the first '#'. Ids are plain
 * positions, and row views are reused through convertView.
 */
package com.allelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.allelix.intro.R;

import java.util.List;
import java.util.Map;

/**
 * School info groups: group title under "G", rows "title#content#time" under "C" (the title is shown).
 */
public class Adapter_ExpandableListView extends BaseExpandableListAdapter {
	private Context context;
	private List<Map<String, String>> groups;
	/**
	 * Indexed in step with groups: children.get(i) holds the rows of group i.
	 */
	private List<List<Map<String, String>>> children;

	public Adapter_ExpandableListView(Context context, List<Map<String, String>> groups,
			List<List<Map<String, String>>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; for example, the first child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A view is inflated only when none is offered for reuse; a reused view has its text
		// overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_father)).setText(groups.get(groupPosition).get("G"));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_children, parent, false);
		}
		// Only the text before the first '#' is shown, so "T#C#D" displays "T".
		String info = children.get(groupPosition).get(childPosition).get("C");
		((TextView) convertView.findViewById(R.id.tv_title)).setText(info.split("#")[0]);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows be selected, so child click listeners on the list can
		// fire.
		return true;
	}
}
