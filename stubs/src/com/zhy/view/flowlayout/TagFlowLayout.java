// Stand-in for com.zhy.view.flowlayout.TagFlowLayout (hongyangAndroid's flow layout library, not on
// Maven Central): a FlowLayout that shows a TagAdapter's views and reports a tap on a tag.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter tagAdapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    /**
     * Replaces the shown tags with one view per item of the adapter.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        // Adds tag views directly with no selection state; the real layout wraps each in a
        // checkable view and tracks selected tags.
        tagAdapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }
}
