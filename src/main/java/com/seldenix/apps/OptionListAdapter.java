/*
 * Binds a DialogBuilder's option items into RecyclerView rows, each holding a compound control and
 * a title. Each bind marks the position as disabled if it is listed, then checks and tints a radio
 * button for single choice or a check box for multiple choice. It also sets the title's text and
 * style, orders control and title for the alignment and layout direction, and assigns an item id.
 * The builder's params and selection are read again on every bind, so changes show after a rebind.
 * Clicks and long clicks on a row go through itemListener with the row's adapter position.
 */
package com.seldenix.apps;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.Gravity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivenia.photo.filter.sticker.R;

final class OptionListAdapter extends RecyclerView.Adapter
{

    /**
     * Set by the owner after construction; while it is null, clicks and long clicks are ignored.
     */
    OnItemActionListener itemListener;
    private final DialogBuilder dialogBuilder;
    private final int layoutRes;
    /**
     * Read once in the constructor, so later changes to params.alignment do not reach this
     * adapter.
     */
    private final ListItemAlignment alignment;

    OptionListAdapter(DialogBuilder dialogBuilder, int layoutRes)
    {
        this.dialogBuilder = dialogBuilder;
        this.layoutRes = layoutRes;
        alignment = dialogBuilder.params.alignment;
    }

    @TargetApi(17)
    private boolean isRtl()
    {
        // Below API 17 the layout direction is not read, so the list counts as left-to-right.
        return Build.VERSION.SDK_INT >= 17
               && dialogBuilder.getContextHolder().getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public final int getItemCount()
    {
        // A null item list shows as an empty list, so onBindViewHolder is never called for it.
        return dialogBuilder.params.items == null ? 0 : dialogBuilder.params.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                       int position)
    {
        OptionViewHolder holder = (OptionViewHolder) viewHolder;
        View itemView = holder.itemView;
        Integer[] disabledItems = dialogBuilder.params.disabledItems;
        // Set when this position is in the disabled list; it drives setEnabled below.
        boolean disabled;
        // Linear search; Integer.equals(position) autoboxes the position, so disabledItems {1, 3}
        // disables rows 1 and 3 only.
        if (disabledItems != null && disabledItems.length != 0)
        {
            int count = disabledItems.length;
            int k = 0;
            while (true)
            {
                if (k >= count)
                {
                    disabled = false;
                    break;
                }
                if (disabledItems[k].equals(position))
                {
                    disabled = true;
                    break;
                }
                k++;
            }
        } else
        {
            disabled = false;
        }
        // Radio buttons for single choice, check boxes for multiple choice.
        int listType = dialogBuilder.listType;
        // For any other list type the control is not touched and only the title is bound.
        if (listType == DialogBuilder.ListType.SINGLE)
        {
            RadioButton radioButton = (RadioButton) holder.control;
            // Single choice: only the row equal to params.checkedIndex is checked.
            boolean checked = dialogBuilder.params.checkedIndex == position;
            if (dialogBuilder.params.tintList != null)
            {
                WidgetTinter.tint(radioButton, dialogBuilder.params.tintList);
            } else
            {
                int tintColor = dialogBuilder.params.tintColor;
                int accentColor = ThemeUtil.resolveAccentColor(radioButton.getContext());
                // Without a tint list, a four-state list is built. Enabled and unchecked uses the
                // theme's colorControlNormal, enabled and checked uses tintColor, and both
                // disabled states use the accent color.
                WidgetTinter.tint(radioButton,
                                  new ColorStateList(new int[][]
                                                             {
                                                                     {android.R.attr.state_enabled, -android.R.attr.state_checked},
                                                                     {android.R.attr.state_enabled, android.R.attr.state_checked},
                                                                     {-android.R.attr.state_enabled, -android.R.attr.state_checked},
                                                                     {-android.R.attr.state_enabled, android.R.attr.state_checked}
                                                             }, new int[]{
                                                             ThemeUtil.resolveColor(radioButton.getContext(),
                                                                                    android.R.attr.colorControlNormal,
                                                                                    0),
                                                             tintColor, accentColor, accentColor
                                                             }));
            }
            radioButton.setChecked(checked);
            radioButton.setEnabled(!disabled);
        } else if (listType == DialogBuilder.ListType.MULTI)
        {
            CheckBox checkBox = (CheckBox) holder.control;
            // Multiple choice reads the builder's selectedIndices, so several rows can be checked
            // at once.
            boolean checked = dialogBuilder.selectedIndices.contains(position);
            if (dialogBuilder.params.tintList != null)
            {
                WidgetTinter.tint(checkBox, dialogBuilder.params.tintList);
            } else
            {
                WidgetTinter.tint(checkBox, dialogBuilder.params.tintColor);
            }
            checkBox.setChecked(checked);
            checkBox.setEnabled(!disabled);
        }
        holder.title.setText(dialogBuilder.params.items.get(position));
        holder.title.setTextColor(dialogBuilder.params.textColor);
        DialogBuilder.applyTextStyle(holder.title, dialogBuilder.params.textStyle);
        ViewGroup group = (ViewGroup) itemView;
        ((LinearLayout) group).setGravity(alignment.getGravity() | Gravity.CENTER_VERTICAL);

        // Reordering applies only to rows with exactly two children, the control and the title.
        if (group.getChildCount() == 2)
        {
            // END alignment in left-to-right with the control first: both views are removed and
            // re-added as title then control. The title's left and right padding are swapped to
            // follow the new order. A recycled row already reordered has the title at index 0, so
            // it fails this check and its padding is not swapped twice.
            if (alignment == ListItemAlignment.END && !isRtl()
                && (group.getChildAt(0) instanceof CompoundButton))
            {
                CompoundButton control = (CompoundButton) group.getChildAt(0);
                group.removeView(control);
                // After the control is removed, the title has shifted to index 0.
                TextView title = (TextView) group.getChildAt(0);
                group.removeView(title);
                title.setPadding(title.getPaddingRight(), title.getPaddingTop(),
                                 title.getPaddingLeft(), title.getPaddingBottom());
                group.addView(title);
                group.addView(control);
            } else if (alignment == ListItemAlignment.START && isRtl()
                       && (group.getChildAt(1) instanceof CompoundButton))
            {
                CompoundButton control = (CompoundButton) group.getChildAt(1);
                group.removeView(control);
                TextView title = (TextView) group.getChildAt(0);
                group.removeView(title);
                title.setPadding(title.getPaddingRight(), title.getPaddingTop(),
                                 title.getPaddingLeft(), title.getPaddingBottom());
                group.addView(control);
                group.addView(title);
            }
        }
        // Holders are recycled, so positions past itemIds get View.NO_ID rather than keeping a
        // previous row's id.
        if (dialogBuilder.params.itemIds != null)
        {
            // For example, an itemIds array of length 3 gives rows 0 to 2 those ids and row 3
            // NO_ID. While itemIds is null, row ids are left untouched.
            if (position < dialogBuilder.params.itemIds.length)
            {
                itemView.setId(dialogBuilder.params.itemIds[position]);
            } else
            {
                itemView.setId(View.NO_ID);
            }
        }
        // From API 21 the compound control's background is cleared on whichever side it sits, so
        // the control draws no background of its own.
        if (Build.VERSION.SDK_INT >= 21)
        {
            ViewGroup itemGroup = (ViewGroup) itemView;
            if (itemGroup.getChildCount() == 2)
            {
                if (itemGroup.getChildAt(0) instanceof CompoundButton)
                {
                    itemGroup.getChildAt(0).setBackground(null);
                } else if (itemGroup.getChildAt(1) instanceof CompoundButton)
                {
                    itemGroup.getChildAt(1).setBackground(null);
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType)
    {
        // The parent is passed only for its layout params; attachToRoot is false because the
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes,
                                                                     parent, false);
        // The builder's theme config is applied to each newly inflated row.
        ThemeUtil.applyTheme(view, dialogBuilder.getThemeConfig());
        return new OptionViewHolder(view, this);
    }

    interface OnItemActionListener
    {

        /**
         * Returns whether the action was handled; the value is only used for long clicks.
         */
        public boolean onItemAction(View view, int position, boolean longClick);
    }

    static final class OptionViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener
    {

        final OptionListAdapter adapter;
        final CompoundButton control;
        final TextView title;

        OptionViewHolder(View view, OptionListAdapter adapter)
        {
            super(view);
            // The control is cast to RadioButton or CheckBox later, depending on the list type.
            control = (CompoundButton) view.findViewById(R.id.md_control);
            title = (TextView) view.findViewById(R.id.md_title);
            this.adapter = adapter;
            view.setOnClickListener(this);
            // Long clicks are hooked only if a listener is set when the holder is created; setting
            // one later does not affect existing holders.
            if (adapter.dialogBuilder.params.itemLongClickListener != null)
            {
                view.setOnLongClickListener(this);
            }
        }

        @Override
        public final void onClick(View view)
        {
            // -1 is RecyclerView.NO_POSITION, returned while the holder is detached or its
            // position is pending; such clicks are dropped.
            if (adapter.itemListener != null && getAdapterPosition() != -1)
            {
                adapter.itemListener.onItemAction(view, getAdapterPosition(), false);
            }
        }

        @Override
        public final boolean onLongClick(View view)
        {
            // A dropped long click returns false, so the view treats the long press as not
            // consumed.
            boolean handled;
            if (adapter.itemListener != null && getAdapterPosition() != -1)
            {
                handled = adapter.itemListener.onItemAction(view, getAdapterPosition(),
                                                            true);
            } else
            {
                handled = false;
            }
            return handled;
        }
    }

}
