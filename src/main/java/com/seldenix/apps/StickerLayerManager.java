/*
 * Keeps the drawing order and selection of sticker views in a FrameLayout in step with a list of
 * TextStyle records, matched by view id. Raising a sticker re-adds its view, then its child
 * records' views, at the end of the container so they draw on top. setSelectedSticker also moves
 * the raised record to the end of the list. createStickerInfo and updateStickerInfo copy a
 * sticker's image source, transform and size into a record. The list and container come from the
 * StickerHost given at construction and are fetched again on each call.
 */
package com.seldenix.apps;

import android.view.View;
import android.widget.FrameLayout;

import com.brivenia.photo.filter.sticker.view.StickerImageView;

import java.util.ArrayList;

public final class StickerLayerManager
{
    public StickerHost host;

    public StickerLayerManager(StickerHost stickerHost)
    {
        host = stickerHost;
    }

    // Moves the sticker with the given id and its linked stickers to the top of the layout.
    public static TextStyle bringStickerToFront(int id, FrameLayout container, ArrayList<TextStyle> infoList, Boolean select)
    {
        // An id of -1, a null container or a null or empty list returns null without changing
        // anything.
        if (id != -1 && container != null && infoList != null && !infoList.isEmpty())
        {
            View view = container.findViewById(id);
            if (view != null)
            {
                for (int k = 0; k < infoList.size(); k++)
                {
                    TextStyle info = infoList.get(k);
                    // Only the first record with this id is used; removing and re-adding its view
                    // puts it last among the children, so it draws on top.
                    if (info != null && info.id == id)
                    {
                        container.removeView(view);
                        container.addView(view);
                        // Children are raised after the parent in array order, so children [a, b]
                        // end as ..., parent, a, b and draw above it.
                        if (info.children != null)
                        {
                            TextStyle[] linkedStickers = info.children;
                            for (int l = 0; l < info.children.length; l++)
                            {
                                View linkedView = container.findViewById(linkedStickers[l].id);
                                container.removeView(linkedView);
                                container.addView(linkedView);
                            }
                        }
                        // This only ever selects; a false select leaves the view's selection as it
                        // was.
                        if (select)
                        {
                            view.setSelected(select);
                        }
                        // The matched record is returned so the caller can reorder the list; null
                        // means no record or no view for the id.
                        return info;
                    }
                }
            }
        }
        return null;
    }

    public static TextStyle createStickerInfo(StickerView sticker)
    {
        // Returns null when the sticker has no image view. New records start unlocked, visible and
        // selectable, with alpha 255.
        TextStyle info = null;
        StickerImageView imageView = sticker.getImageView();
        if (imageView != null)
        {
            info = new TextStyle();
            info.type = 11;
            info.id = sticker.getId();
            info.imageResId = imageView.getImageResource();
            info.imagePath = imageView.getImagePath();
            info.imagePathType = imageView.getImagePathType();
            info.rotation = sticker.getRotation();
            info.scaleX = sticker.getScaleX();
            info.scaleY = sticker.getScaleY();
            // getX and getY give the layout position plus translation.
            info.offsetX = sticker.getX();
            info.offsetY = sticker.getY();
            info.width = sticker.getWidth();
            info.height = sticker.getHeight();
            info.locked = false;
            info.visible = true;
            info.selectable = true;
            info.alpha = 255.0F;
            info.flipped = imageView.getFlipFlag();
            info.isMovable = sticker.isMovable();
            info.isEditable = sticker.isEditable();
        }
        return info;
    }

    /**
     * Overwrites in place the record at the given list index, which is not a sticker id; it must be
     * a valid index, and -1 means none.
     */
    public static void updateStickerInfo(StickerView sticker, ArrayList<TextStyle> infoList, int index)
    {
        // Nothing happens for an empty list, an index of -1 or a sticker without an image view.
        if (infoList == null || infoList.isEmpty() || index == -1)
        {
            return;
        }
        StickerImageView imageView = sticker.getImageView();
        if (imageView == null)
        {
            return;
        }
        // get throws if the index is out of range; a null record at that index is left as is.
        TextStyle info = infoList.get(index);
        if (info != null)
        {
            // Only the image source, transform and size are refreshed; locked, visible, alpha,
            // flip, movable and editable keep their earlier values.
            info.type = 11;
            info.id = sticker.getId();
            info.imageResId = imageView.getImageResource();
            info.imagePath = imageView.getImagePath();
            info.imagePathType = imageView.getImagePathType();
            info.rotation = sticker.getRotation();
            info.scaleX = sticker.getScaleX();
            info.scaleY = sticker.getScaleY();
            // These offsets are translation only, without the layout position that
            // createStickerInfo includes.
            info.offsetX = sticker.getTranslationX();
            info.offsetY = sticker.getTranslationY();
            info.width = sticker.getWidth();
            info.height = sticker.getHeight();
        }
    }

    /**
     * Selects only the sticker with the given id. With select true it is selected and raised. With
     * false, a selected sticker is just raised, and an unselected one is raised and selected.
     */
    public final void setSelectedSticker(int id, Boolean select)
    {
        TextStyle raised = null;
        ArrayList<TextStyle> infoList = host.getStickerInfoList();
        FrameLayout container = host.getStickerContainer();
        if (infoList != null && !infoList.isEmpty() && container != null)
        {
            View view = null;
            // Find the requested sticker's view and deselect all the others.
            for (int j = 0; j < infoList.size(); j++)
            {
                TextStyle info = infoList.get(j);
                // The matching record's view is kept and every other record's view is deselected,
                // so at most the requested sticker stays selected.
                if (info != null && info.id == id)
                {
                    view = container.findViewById(id);
                } else if (info != null)
                {
                    View other = container.findViewById(infoList.get(j).id);
                    if (other != null)
                    {
                        other.setSelected(false);
                    }
                }
            }
            if (view != null)
            {
                // In the first two branches the view is already selected, so bringStickerToFront
                // gets false. In the third it gets true, so the view is selected while being
                // raised.
                if (select)
                {
                    view.setSelected(select);
                    if (select)
                    {
                        raised = bringStickerToFront(id, container, infoList, false);
                    }
                } else if (view.isSelected())
                {
                    raised = bringStickerToFront(id, container, infoList, false);
                } else
                {
                    raised = bringStickerToFront(id, container, infoList, true);
                }
            }
            // Moving the raised record to the end matches its view now being last in the
            // container. remove(Object) takes out the first record equal to it.
            if (raised != null)
            {
                infoList.remove(raised);
                infoList.add(raised);
            }
        }
    }

    /**
     * Deselects every sticker view found for the host's records, and returns false in every case.
     * With no host, an empty list or no container it does nothing.
     */
    public final boolean clearSelection()
    {
        if (host != null)
        {
            ArrayList<TextStyle> infoList = host.getStickerInfoList();
            FrameLayout container = host.getStickerContainer();
            if (infoList != null && !infoList.isEmpty() && container != null)
            {
                for (int i = 0; i < infoList.size(); i++)
                {
                    // Null records are skipped, as are ids with no view in the container.
                    View view = infoList.get(i) == null ? null : container.findViewById(infoList.get(i).id);
                    if (view != null && view.isSelected())
                    {
                        view.setSelected(false);
                    }
                }
            }
        }
        return false;
    }
}
