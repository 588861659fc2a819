/*
 * Supplies group definitions to a list or autocomplete view and narrows them by typed text. The
 * full source list stays untouched while a second reference holds what is currently shown. The
 * inner filter computes matches on Android's filter worker thread and publishes them by swapping
 * that reference and notifying observers, so getCount, getItem and getView read only the filtered
 * view.
 */
package de.talnodor.stendenroosterviewer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import de.talnodor.stendenrooster.schedule.object.GroupDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * - Filterable adapter for GroupDefinition selection
 *
 */
public class GroupDefinitionAdapter extends ArrayAdapter<GroupDefinition> implements Filterable{

    /**
     * Unfiltered source list, searched on every filter pass and restored when the typed text is
     * empty.
     */
    private List<GroupDefinition> groupDefinitions;
    /**
     * Currently displayed subset; starts as the same list object as groupDefinitions and is
     * replaced by each published filter result.
     */
    private List<GroupDefinition> viewableList;

    private GroupDefinitionFilter groupDefinitionFilter;

    public GroupDefinitionAdapter(Context context, int resource, List<GroupDefinition> objects) {
        super(context, resource, objects);
        groupDefinitions = objects;
        viewableList = objects;
        groupDefinitionFilter = new GroupDefinitionFilter();
    }

    @Override
    public int getCount() {
        return viewableList.size();
    }

    @Override
    public GroupDefinition getItem(int index) {
        return viewableList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is the position within the filtered view, so the same group can get a different
        // id after the text changes.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates the platform single-line row when no recycled view is given; text1 is that
            // layout's text view.
            view = inflater.inflate(android.R.layout.simple_list_item_1, null);
        }
        GroupDefinition def = viewableList.get(position);
        if (def != null) {
            TextView nameTextView = (TextView) view
                    .findViewById(android.R.id.text1);

            if (nameTextView != null) {
                nameTextView.setText(def.toString());
            }
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return groupDefinitionFilter;
    }

    private class GroupDefinitionFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            ArrayList<GroupDefinition> tempList = new ArrayList<GroupDefinition>();

            //constraint is the result from text you want to filter against.
            String constraintWithoutPeriods = constraint.toString().toLowerCase().replace(".","");
            // Matching ignores case and periods on both sides, so typing "ab12" matches a name
            // shown as "AB.12", and "ab.12" matches it too.
            if(constraint != null) {
                if(constraint.length() != 0) {
                    for (int i = 0; i < groupDefinitions.size(); i++) {
                        String groupDefinitionNameWithoutPeriods = groupDefinitions.get(i).toString().toLowerCase().replace(".", "");
                        if(groupDefinitionNameWithoutPeriods.contains(constraintWithoutPeriods)) {
                            tempList.add(groupDefinitions.get(i));
                        }
                    }
                    //following two lines is very important as publish result can only take FilterResults objects
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                } else {
                    // An empty constraint restores the whole source list instead of matching
                    // everything one by one.
                    filterResults.values = groupDefinitions;
                    filterResults.count = groupDefinitions.size();

                }
            }

            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; once the shown list is replaced, getCount and getItem reflect
            // the new match set at once.
            viewableList = (ArrayList<GroupDefinition>) results.values;
            notifyDataSetChanged();
        }
    }

}
