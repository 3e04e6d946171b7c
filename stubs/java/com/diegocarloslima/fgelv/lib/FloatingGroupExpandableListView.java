// Stand-in for the floating-group list view (com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView):
// a plain ExpandableListView, whose group headers scroll with the list instead of floating.
package com.diegocarloslima.fgelv.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class FloatingGroupExpandableListView extends ExpandableListView {

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
