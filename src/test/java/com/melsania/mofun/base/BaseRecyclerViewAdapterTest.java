/*
 * Checks header support in BaseRecyclerViewAdapter. With one header view added, the adapter from
 * getHeaderAndFooterAdapter shows the header at position 0 and the data rows after it, while
 * convert still receives data positions starting at 0. Positions passed to the click listener
 * count the header, so callers subtract getHeadersCount to index the data list. The RecyclerView
 * is measured and laid out by hand at a fixed size so that children exist without a window; the
 * test then checks that notifyItemChangedWrapper and addLastItem, given data positions, update the
 * right rows.
 */
package com.melsania.mofun.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.melsania.mofun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseRecyclerViewAdapterTest {

    /**
     * Records every data position it binds and writes "name@position" into the row's button text,
     * so each row's text shows which position convert saw.
     */
    static class NamesAdapter extends BaseRecyclerViewAdapter<String> {
        final List<Integer> bound = new ArrayList<>();

        NamesAdapter(Context context, List<String> names) {
            super(context, names, R.layout.fragment_dialog_bottom_list_item);
        }

        @Override
        public void convert(GoalViewHolder holder, String item, int position) {
            bound.add(position);
            holder.setText(R.id.bottom_dialog_item_btn, item + "@" + position);
        }
    }

    /**
     * Exact 1080x1920 specs make the RecyclerView create and bind its children with no window
     * attached. It is called again after data changes so that the rows rebind.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /**
     * Casts the child straight to TextView, which relies on each row's root view being the text
     * view; child 0 is the header.
     */
    private static String text(RecyclerView rv, int child) {
        return ((TextView) rv.getChildAt(child)).getText().toString();
    }

    @Test
    public void headerShiftsRowsAndClicksCountTheHeader() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<>(Arrays.asList("ann", "bob", "cy"));
        NamesAdapter adapter = new NamesAdapter(context, names);
        TextView header = new TextView(context);
        header.setText("header");
        adapter.addHeaderView(header);

        RecyclerView rv = new RecyclerView(context);
        // With no item animator, changed rows are replaced at once, so child order matches adapter
        // order right after layout.
        rv.setItemAnimator(null);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter.getHeaderAndFooterAdapter());
        layout(rv);

        // One header plus three rows gives four children, and bound is [0, 1, 2]: data positions
        // with no header offset.
        assertEquals(4, rv.getChildCount());
        assertSame(header, rv.getChildAt(0));
        assertEquals(Arrays.asList(0, 1, 2), adapter.bound);
        assertEquals("bob@1", text(rv, 2));

        // Single-element arrays let the listener lambda store values that the test reads back.
        int[] clicked = {-1};
        View[] clickedView = {null};
        ViewGroup[] clickedParent = {null};
        adapter.setOnItemClickListener((holder, parent, itemView, position) -> {
            clicked[0] = position;
            clickedView[0] = itemView;
            clickedParent[0] = parent;
        });
        // Child 2 shows "bob": adapter position 2, minus one header, is data index 1.
        rv.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
        assertEquals("bob", names.get(clicked[0] - adapter.getHeadersCount()));
        assertSame(rv.getChildAt(2), clickedView[0]);
        assertSame(rv, clickedParent[0]);

        // Data-position notifications reach the wrapped rows, not the header.
        names.set(0, "amy");
        // 0 is a data position here; the wrapper shifts it to adapter position 1, so child 1
        // rebinds as "amy@0" and the header stays in place.
        adapter.notifyItemChangedWrapper(0);
        // "dee" becomes data index 3, shows as child 4 and reports click position 4.
        adapter.addLastItem("dee");
        layout(rv);
        assertEquals(5, rv.getChildCount());
        assertSame(header, rv.getChildAt(0));
        assertEquals("amy@0", text(rv, 1));
        assertEquals("dee@3", text(rv, 4));
        rv.getChildAt(4).performClick();
        assertEquals(4, clicked[0]);
    }
}
