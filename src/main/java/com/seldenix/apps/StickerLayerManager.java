package com.seldenix.apps;

import android.view.View;
import android.widget.FrameLayout;

import com.brivenia.photo.filter.sticker.view.StickerImageView;

import java.util.ArrayList;

/**
 * Keeps sticker views in a FrameLayout and their TextStyle records in step: later children draw on
 * top, and the list order follows the child order.
 */
public final class StickerLayerManager
{
    public StickerHost host;

    public StickerLayerManager(StickerHost stickerHost)
    {
        host = stickerHost;
    }

    // Moves the sticker with the given id and its linked stickers to the top of the layout.
    public static TextStyle bringStickerToFront(int i, FrameLayout framelayout, ArrayList<TextStyle> arraylist, Boolean boolean1)
    {
        // Returns null when the id is -1, the container or list is missing or empty, no view has
        // the id, or no record carries it.
        if (i != -1 && framelayout != null && arraylist != null && !arraylist.isEmpty())
        {
            View view = framelayout.findViewById(i);
            if (view != null)
            {
                for (int k = 0; k < arraylist.size(); k++)
                {
                    TextStyle textstyle = arraylist.get(k);
                    if (textstyle != null && textstyle.id == i)
                    {
                        // Removing and re-adding makes the view the last child, which draws above
                        // all the others.
                        framelayout.removeView(view);
                        framelayout.addView(view);
                        if (textstyle.children != null)
                        {
                            TextStyle[] linkedStickers = textstyle.children;
                            // Linked stickers are moved after the main one, so they end up above
                            // it, in array order.
                            for (int l = 0; l < textstyle.children.length; l++)
                            {
                                View linkedView = framelayout.findViewById(linkedStickers[l].id);
                                framelayout.removeView(linkedView);
                                framelayout.addView(linkedView);
                            }
                        }
                        // This only ever selects; passing false leaves the current selection state
                        // untouched.
                        if (boolean1)
                        {
                            view.setSelected(boolean1);
                        }
                        return textstyle;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a fresh record of type 11 from the view's current state, and returns null if the
     * sticker has no image view.
     */
    public static TextStyle createStickerInfo(StickerView stickerview)
    {
        TextStyle textstyle1 = null;
        StickerImageView stickerimageview = stickerview.getImageView();
        TextStyle textstyle = textstyle1;
        if (stickerimageview != null)
        {
            int i = stickerview.getId();
            int j = stickerimageview.getImageResource();
            Object obj = stickerimageview.getImagePath();
            int k = stickerimageview.getImagePathType();
            float f = stickerview.getRotation();
            float f1 = stickerview.getScaleX();
            float f2 = stickerview.getScaleY();
            // getX and getY include the view's left and top as well as its translation.
            float f3 = stickerview.getX();
            float f4 = stickerview.getY();
            int l = stickerview.getWidth();
            int i1 = stickerview.getHeight();
            stickerimageview.getAlpha();
            boolean flag = stickerimageview.getFlipFlag();
            textstyle = new TextStyle();
            textstyle.type = 11;
            textstyle.id = i;
            textstyle.imageResId = j;
            textstyle.imagePath = ((String) (obj));
            textstyle.imagePathType = k;
            textstyle.rotation = f;
            textstyle.scaleX = f1;
            textstyle.scaleY = f2;
            textstyle.offsetX = f3;
            textstyle.offsetY = f4;
            textstyle.width = l;
            textstyle.height = i1;
            // New records always start unlocked, visible and selectable, with alpha 255.
            textstyle.locked = false;
            textstyle.visible = true;
            textstyle.selectable = true;
            textstyle.alpha = 255.0F;
            textstyle.flipped = flag;
            textstyle.isMovable = stickerview.isMovable();
            textstyle.isEditable = stickerview.isEditable();
        }
        return textstyle;
    }

    /**
     * Overwrites in place the record at list index i, which is not a sticker id; i must be a valid
     * index, and -1 means none.
     */
    public static void updateStickerInfo(StickerView stickerview, ArrayList<TextStyle> arraylist, int i)
    {
        if (arraylist == null || arraylist.isEmpty() || i == -1)
        {
            return;
        }
        StickerImageView stickerimageview = stickerview.getImageView();
        if (stickerimageview == null)
        {
            return;
        }
        TextStyle textstyle = arraylist.get(i);
        if (textstyle != null)
        {
            textstyle.type = 11;
            textstyle.id = stickerview.getId();
            textstyle.imageResId = stickerimageview.getImageResource();
            textstyle.imagePath = stickerimageview.getImagePath();
            textstyle.imagePathType = stickerimageview.getImagePathType();
            textstyle.rotation = stickerview.getRotation();
            textstyle.scaleX = stickerview.getScaleX();
            textstyle.scaleY = stickerview.getScaleY();
            // Unlike createStickerInfo, the position here is the translation only, without the
            // view's left and top.
            textstyle.offsetX = stickerview.getTranslationX();
            textstyle.offsetY = stickerview.getTranslationY();
            textstyle.width = stickerview.getWidth();
            textstyle.height = stickerview.getHeight();
        }
    }

    /**
     * Selects only the sticker with id i. With true it is selected and raised. With false, a
     * selected sticker is just raised, and an unselected one is raised and selected.
     */
    public final void setSelectedSticker(int i, Boolean boolean1)
    {
        TextStyle textstyle = null;
        ArrayList<TextStyle> arraylist = host.getStickerInfoList();
        FrameLayout framelayout = host.getStickerContainer();
        if (arraylist != null && !arraylist.isEmpty() && framelayout != null)
        {
            View view = null;
            // Find the requested sticker's view and deselect all the others.
            for (int j = 0; j < arraylist.size(); j++)
            {
                TextStyle textstyle1 = arraylist.get(j);
                if (textstyle1 != null && textstyle1.id == i)
                {
                    view = framelayout.findViewById(i);
                } else if (textstyle1 != null)
                {
                    // Every other sticker is deselected, including ones after the match.
                    View view1 = framelayout.findViewById(arraylist.get(j).id);
                    if (view1 != null)
                    {
                        view1.setSelected(false);
                    }
                }
            }
            if (view != null)
            {
                if (boolean1)
                {
                    view.setSelected(boolean1);
                    if (boolean1)
                    {
                        textstyle = bringStickerToFront(i, framelayout, arraylist, Boolean.valueOf(false));
                    }
                } else if (view.isSelected())
                {
                    textstyle = bringStickerToFront(i, framelayout, arraylist, Boolean.valueOf(false));
                } else
                {
                    textstyle = bringStickerToFront(i, framelayout, arraylist, Boolean.valueOf(true));
                }
            }
            // Moving the record to the end keeps the list order matching the child order after
            // raising.
            if (textstyle != null)
            {
                arraylist.remove(textstyle);
                arraylist.add(textstyle);
            }
        }
    }

    /**
     * Deselects every sticker view and always returns false.
     */
    public final boolean clearSelection()
    {
        if (host != null)
        {
            ArrayList<TextStyle> arraylist = host.getStickerInfoList();
            FrameLayout framelayout = host.getStickerContainer();
            if (arraylist != null && !arraylist.isEmpty() && framelayout != null)
            {
                for (int i = 0; i < arraylist.size(); i++)
                {
                    View view = arraylist.get(i) == null ? null : framelayout.findViewById(arraylist.get(i).id);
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
